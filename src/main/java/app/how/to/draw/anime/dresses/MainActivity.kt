/*
 * Runs the app's single screen: every list, step-by-step and tip view is a fragment swapped into
 * one container. Fragments report a pick through onUriSelected as a URI; its scheme selects the
 * next fragment and its scheme-specific part is the asset path that fragment gets. onCreate sets
 * up StartApp ads before the layout: the splash shows first, and the rating dialog opens once it
 * hides. An interstitial loads on a background pool into a Deferred, and a Timer running from
 * onResume to onPause shows it each ADS_PERIOD and starts the next load. Top-level helpers read
 * string resources named by asset files and convert view heights to dp.
 */
package app.how.to.draw.anime.dresses

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.codemybrainsout.ratingdialog.RatingDialog
import com.startapp.android.publish.ads.splash.SplashConfig
import com.startapp.android.publish.ads.splash.SplashHideListener
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.common.model.AdPreferences

import java.net.URI
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async

class MainActivity :
    AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnButtonsFragmentSelected {
    /**
     * The three scheme strings come from resources, and a URI whose scheme matches none of them
     * does nothing. Each branch replaces the container's fragment and adds a back stack entry, so
     * Back returns to the previous screen.
     */
    override fun onUriSelected(uri: URI) {
        when (uri.scheme) {
            getString(R.string.uri_schema_show_list_button) -> {
                val args = Bundle()
                // The keys hold the list layout, the item layout, the button id and the asset
                // path, in the same order initActivity uses.
                args.putInt(KEY_ID_LAYOUT_FRAGMENT, R.layout.fragment_button_list)
                args.putInt(KEY_ID_LAYOUT_ITEM, R.layout.fragment_item_button)
                args.putInt(KEY_ID_BUTTON, R.id.item_button)
                args.putString(KEY_PATH, uri.schemeSpecificPart)
                val listFragment = ButtonListFragment()
                listFragment.arguments = args
                this.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_container, listFragment)
                    .addToBackStack(null)
                    .commit()
            }
            getString(R.string.uri_schema_show_howdraw) -> {
                val args = Bundle()
                // A new instance is made for every step-by-step URI and kept in the field.
                this.stepByStepFragment = StepByStepFragment()
                args.putString(StepByStepFragment.KEY_PATH, uri.schemeSpecificPart)
                this.stepByStepFragment.arguments = args
                this.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_container, this.stepByStepFragment)
                    .addToBackStack(null)
                    .commit()
            }
            getString(R.string.uri_schema_show_tips) -> {
                val args = Bundle()
                args.putString(DetailedTipFragment.key_path_bundle, uri.schemeSpecificPart)
                // Unlike the other branches, this one reuses the single instance created with the
                // activity and gives it new arguments each time.
                this.detailedTipFragment.arguments = args
                this.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_container, this.detailedTipFragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initAd runs first because it assigns interstitialAd and interstitialAdDownloader, which
        // the timer started in onResume and onSaveInstanceState both use.
        initAd(savedInstanceState)
        initActivity(savedInstanceState)
    }

    private fun initActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<NavigationView>(R.id.nav_view)!!.setNavigationItemSelectedListener(this)
        val listFragment = ButtonListFragment()
        val args = Bundle()
        args.putInt(KEY_ID_LAYOUT_FRAGMENT, R.layout.fragment_startitem_list)
        args.putInt(KEY_ID_LAYOUT_ITEM, R.layout.fragment_startitem)
        args.putInt(KEY_ID_BUTTON, R.id.startItemButton)
        // The root asset path is read from the application properties under the key root_asset.
        args.putString(KEY_PATH, Application.properties.getProperty("root_asset"))
        listFragment.arguments = args
        // The root list is added without a back stack entry, so a back stack count of zero means
        // the root is showing. After a recreation the restored fragments are kept.
        if (savedInstanceState == null) this.supportFragmentManager
            .beginTransaction()
            .add(R.id.main_container, listFragment)
            .commit()
    }

    private fun initAd(savedInstanceState:Bundle?) {
        StartAppSDK.init(this, getString(R.string.startapp_key), false)
        StartAppSDK.setUserConsent(this,
            "pas",
            System.currentTimeMillis(),
            true)
        // Automatic interstitials are turned off, and this class shows them itself through the
        // timer and the menu item.
        StartAppAd.disableAutoInterstitial()

        StartAppAd.showSplash(this, savedInstanceState,
            SplashConfig().setTheme(SplashConfig.Theme.GLOOMY),
            AdPreferences(), object: SplashHideListener {
                override fun splashHidden() {
                    // The rating dialog is only offered after the splash ad has been hidden.
                    showRateSystem()
                }
            }
        )
        this.interstitialAd = StartAppAd(this)
        loadAds()
    }

    /**
     * Runs on the Timer's own thread rather than the UI thread, and only hands off to
     * showInterstitialAd.
     */
    inner class AdsTask : TimerTask() {
        override fun run() {
            showInterstitialAd()
        }
    }

    fun loadAds() {
        // Each call replaces the Deferred, so showInterstitialAd always waits on the most recent
        // load.
        this.interstitialAdDownloader = async(CommonPool) {
            this@MainActivity.interstitialAd.loadAd(StartAppAd.AdMode.OFFERWALL)
        }
    }

    private var adsTimer: Timer? = null

    private fun initAdsTimer() {
        this.adsTimer = Timer()
        // Because ADS_PERIOD is 60000 ms, the first ad comes one minute after resume and then one
        // follows every minute.
        this.adsTimer!!.schedule(AdsTask(), ADS_PERIOD, ADS_PERIOD)
    }

    private fun stopAdsTimer() {
        // Cancel and purge drop pending tasks. Setting the field to null makes the next onResume
        // create a fresh Timer, since a cancelled Timer cannot schedule again.
        this.adsTimer?.cancel()
        this.adsTimer?.purge()
        this.adsTimer = null
    }

    private val detailedTipFragment = DetailedTipFragment()
    private fun openFragment(fragment: Fragment) {
        this.supportFragmentManager
            .beginTransaction()
            .replace(R.id.main_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showRateSystem() {
        RatingDialog.Builder(this)
            .threshold(3F)
            .playstoreUrl(getString(R.string.google_play_ref))
            .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                // The text from the dialog's feedback form is sent by email to the address in
                // R.string.email, under the subject in R.string.email_subject. The feedback may be
                // null and is put in as it is.
                override fun onFormSubmitted(feedback: String?) {
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.type = "plain/text"
                    emailIntent.data =
                        Uri.parse("mailto:")
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL, arrayOf<String>(getString(
                          R.string.email))
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT, getString(
                          R.string.email_subject)
                    )
                    emailIntent.putExtra(Intent.EXTRA_TEXT, feedback)

                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            "Choose app for send email"
                        )
                    )
                }

            }).build().show()
    }

    override fun onBackPressed() {
        // A back stack count of zero means the root list is showing, and only then is StartApp's
        // back handling called, before the drawer check and the default Back.
        if (this.supportFragmentManager.backStackEntryCount == 0)
            StartAppAd.onBackPressed(this)
        if (findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    private fun showInterstitialAd() {
        // Waits off the UI thread for the pending load and queues the show on the UI thread. It
        // then starts the next load at once, without waiting for the ad to close.
        async(CommonPool) {
            this@MainActivity.interstitialAdDownloader.await()
            async(UI) {
                this@MainActivity.interstitialAd.showAd()
            }
            this@MainActivity.loadAds()
        }
    }
    override fun onPause() {
        // The timer is stopped here and started again in onResume, so no timed ads fire while the
        // activity is in the background.
        this.stopAdsTimer()
        super.onPause()
    }

    override fun onResume() {
        this.initAdsTimer()
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.ad_menu_item -> {
            // Shows an interstitial on demand, through the same wait, show and reload path the
            // timer uses.
            showInterstitialAd()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The selected item is not acted on: the drawer closes, and returning true marks the item
        // as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(
          GravityCompat.START
        )
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The ad object saves and restores its own state along with the activity's.
        this.interstitialAd.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        this.interstitialAd.onRestoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    private var stepByStepFragment = StepByStepFragment()

    private lateinit var interstitialAdDownloader: Deferred<Unit>

    private lateinit var interstitialAd: StartAppAd
}

/**
 * In milliseconds, used as both the first delay and the repeat period of the ads timer.
 */
internal const val ADS_PERIOD:Long = 60000
/**
 * Looks up a string resource by name at run time. getIdentifier returns 0 for an unknown name, and
 * getString then throws Resources.NotFoundException.
 */
fun getStringByName(activity: Activity, name:String):String {
    val res = activity.resources
    return res.getString(res.getIdentifier(name,"string",
        activity.packageName))
}

/**
 * The whole asset file is taken as the resource name, decoded with the platform default charset
 * and not trimmed.
 */
fun Activity.getStringByPath(path:String):String {
    return getStringByName(this, this.assets.open(path).use {inp ->
        String(inp.readBytes())
    })
}

/**
 * Multiplying before dividing keeps integer precision. For example, a height of 300 px at 480 dpi
 * gives 300 * 160 / 480 = 100 dp, and any fraction is dropped.
 */
fun View.getHeightInDp():Int {
    val displayMetric = this.context.resources.displayMetrics
    return this.height * DisplayMetrics.DENSITY_DEFAULT / displayMetric.densityDpi
}

/**
 * Throws while the fragment has no view, that is, before onCreateView returns one or after
 * onDestroyView.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
