// Stand-in for the StartApp ad SDK, which no registry serves: it shows no real ads and only logs
// under the tag StartAppAd what it would load and show.
package com.startapp.android.publish.adsCommon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.startapp.android.publish.ads.splash.SplashConfig
import com.startapp.android.publish.ads.splash.SplashHideListener
import com.startapp.android.publish.common.model.AdPreferences

private const val TAG = "StartAppAd"
private const val KEY_READY = "startapp_ad_ready"

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {}
}

class StartAppAd(context: Context) {

    enum class AdMode { OFFERWALL }

    @Volatile
    private var ready = false

    fun loadAd(mode: AdMode) {
        Log.i(TAG, "loadAd $mode")
        ready = true
    }

    fun showAd() {
        Log.i(TAG, if (ready) "showAd" else "showAd: no ad ready")
        ready = false
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_READY, ready)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        ready = savedInstanceState.getBoolean(KEY_READY)
    }

    companion object {
        fun disableAutoInterstitial() {}

        /** There is no splash to show: it is gone as soon as the main thread is free. */
        fun showSplash(activity: Activity, savedInstanceState: Bundle?, config: SplashConfig,
                       preferences: AdPreferences, listener: SplashHideListener) {
            Handler(Looper.getMainLooper()).post { listener.splashHidden() }
        }

        fun onBackPressed(context: Context) {
            Log.i(TAG, "onBackPressed")
        }
    }
}
