// Stand-in for the StartApp ad SDK's splash settings, which no registry serves.
package com.startapp.android.publish.ads.splash

class SplashConfig {

    enum class Theme { GLOOMY }

    fun setTheme(theme: Theme): SplashConfig = this
}

interface SplashHideListener {
    fun splashHidden()
}
