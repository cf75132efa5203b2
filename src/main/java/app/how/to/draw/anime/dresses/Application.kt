/*
 * Runs once when the process starts: it stores the application context, turns on AppMetrica with
 * the key from string resources and automatic activity tracking, then loads config.properties from
 * assets into one shared Properties object.
 */
package app.how.to.draw.anime.dresses

import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.util.Properties

class Application : android.app.Application() {

    companion object {
        lateinit var appContext: Context
        /**
         * Both fields are set only in onCreate, so reading them before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var properties: Properties
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        val configBuilder = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_key))

        val config = configBuilder.build()

        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        properties = Properties()
        appContext.assets.open("config.properties").use {
            properties.load(it)
        }
    }
}
