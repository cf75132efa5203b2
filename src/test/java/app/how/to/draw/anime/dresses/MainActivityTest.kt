/*
 * Drives MainActivity under Robolectric through its lists, step pager, tips, URI handling, ads,
 * rating dialog and drawer. buttons() idles the main looper and reads the Button rows of the
 * RecyclerView in main_container, and every click idles again so fragment transactions finish. Ad
 * calls are seen only as log lines tagged StartAppAd, counted by exact message. JUnit builds a new
 * instance per test, so each test gets a fresh activity.
 */
package app.how.to.draw.anime.dresses

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.codemybrainsout.ratingdialog.RatingDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup takes the activity through create, start and resume, so adsTimer is already set when a
     * test begins.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity: MainActivity = controller.get()

    /**
     * Runs tasks posted to the main looper, including delayed ones due within one second of
     * simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun buttons(): List<Button> {
        idle()
        // Only attached child views are counted, so rows scrolled out of view would be missing; a
        // row that is not a Button throws ClassCastException.
        val list = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.view as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) as Button }
    }

    private fun titles() = buttons().map { it.text.toString() }

    private fun click(title: String) {
        // first throws NoSuchElementException when no row carries the title, which fails the test
        // plainly.
        buttons().first { it.text == title }.performClick()
        idle()
    }

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    /** Robolectric draws nothing, so the drawer's closing animation is stepped here. */
    private fun settle(drawer: DrawerLayout) = repeat(50) {
        // Fifty 20 ms steps give the drawer one simulated second, and computeScroll moves its
        // scroller forward each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        drawer.computeScroll()
    }

    /**
     * Matches whole messages, so "showAd: no ad ready" is not counted as "showAd".
     */
    private fun adLogs(message: String) = ShadowLog.getLogsForTag("StartAppAd").count { it.msg == message }

    private fun waitForAdLogs(message: String, count: Int) {
        // Polls with idling and short sleeps for up to ten seconds of wall time, then asserts
        // equality, so a count that overshoots fails as well as one that never arrives.
        val end = System.currentTimeMillis() + 10_000
        while (adLogs(message) < count && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertEquals(count, adLogs(message))
    }

    @Test
    fun launchListsRootFoldersInOrderWithTheirTitles() {
        assertEquals(listOf("How to draw", "Tips"), titles())

        // After recreation the fragment manager holds just one fragment, so restoring does not
        // stack a second root list.
        controller.recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun categoryOpensNestedListAndBackReturnsToRoot() {
        click("How to draw")
        assertEquals(listOf("Evening dress", "Summer dress"), titles())
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        activity.onBackPressed()
        assertEquals(listOf("How to draw", "Tips"), titles())
    }

    @Test
    fun stepByStepPagesThroughStepImages() {
        click("How to draw")
        click("Evening dress")
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, activity.findViewById<TabLayout>(R.id.progresImageTabLayout)!!.tabCount)
        assertEquals(View.INVISIBLE, visibility(R.id.previousImageButton))
        assertEquals(View.VISIBLE, visibility(R.id.nextImageButton))

        activity.findViewById<View>(R.id.nextImageButton)!!.performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, visibility(R.id.previousImageButton))
        // On a middle step the banner shows and the sharing row is hidden; on the last step (index
        // 2 of 3) the two swap.
        assertEquals(View.VISIBLE, visibility(R.id.startAppBanner))
        assertEquals(View.GONE, visibility(R.id.shareSocLayout))

        activity.findViewById<View>(R.id.nextImageButton)!!.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(View.INVISIBLE, visibility(R.id.nextImageButton))
        assertEquals(View.GONE, visibility(R.id.startAppBanner))
        assertEquals(View.VISIBLE, visibility(R.id.shareSocLayout))

        activity.findViewById<View>(R.id.previousImageButton)!!.performClick()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun stepByStepWithOneImageShowsSharingAtOnce() {
        // The three-argument URI constructor takes scheme, scheme-specific part and fragment; with
        // one image the first page is also the last.
        activity.onUriSelected(URI(activity.getString(R.string.uri_schema_show_howdraw), "single", ""))
        idle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPager)!!.adapter!!.count)
        assertEquals(View.INVISIBLE, visibility(R.id.nextImageButton))
        assertEquals(View.GONE, visibility(R.id.startAppBanner))
        assertEquals(View.VISIBLE, visibility(R.id.shareSocLayout))
    }

    @Test
    fun tipShowsTitleBodyAndImageAndAnEmptyBodyHidesIt() {
        click("Tips")
        click("Folds")
        assertEquals("Folds", activity.findViewById<TextView>(R.id.tipDetailTitleTextView)!!.text)
        assertEquals(activity.getString(R.string.body_tips_1),
            activity.findViewById<TextView>(R.id.tipDetailBodyTextView)!!.text.toString())
        val image = activity.findViewById<ImageView>(R.id.tipDetailImageView)!!.drawable as BitmapDrawable
        assertEquals(240, image.bitmap.width)

        activity.onBackPressed()
        click("Outline")
        assertEquals("Outline", activity.findViewById<TextView>(R.id.tipDetailTitleTextView)!!.text)
        // Outline has an empty body, so the body view is GONE rather than showing blank text.
        assertEquals(View.GONE, visibility(R.id.tipDetailBodyTextView))
    }

    @Test
    fun otherSchemeOpensNothing() {
        activity.onUriSelected(URI("other", "content/howdraw", ""))
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(listOf("How to draw", "Tips"), titles())
    }

    @Test
    fun timerTaskAndMenuItemShowAnAdAndStartTheNextLoad() {
        // Launch loads one ad; running AdsTask directly skips waiting for the timer, and each show
        // is followed by a new load, so the load count climbs 1, 2, 3.
        waitForAdLogs("loadAd OFFERWALL", 1)
        activity.AdsTask().run()
        waitForAdLogs("showAd", 1)
        waitForAdLogs("loadAd OFFERWALL", 2)

        shadowOf(activity).clickMenuItem(R.id.ad_menu_item)
        waitForAdLogs("showAd", 2)
        waitForAdLogs("loadAd OFFERWALL", 3)
    }

    @Test
    fun adsTimerRunsOnlyWhileResumed() {
        // Reflection reads the private adsTimer field: set while resumed, null after pause, set
        // again on resume.
        val timer = MainActivity::class.java.getDeclaredField("adsTimer").apply { isAccessible = true }
        assertNotNull(timer.get(activity))
        controller.pause()
        assertNull(timer.get(activity))
        controller.resume()
        assertNotNull(timer.get(activity))
    }

    @Test
    fun lowRatingFeedbackIsMailedThroughAChooser() {
        idle()
        // After idling, the rating dialog is the latest dialog; a one-star rating with feedback
        // takes the low-rating path.
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(dialog.isShowing)
        dialog.ratingBarView.rating = 1F
        dialog.findViewById<EditText>(R.id.dialog_rating_feedback)!!.setText("More dresses")
        dialog.formSumbitTextView.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf(activity.getString(R.string.email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(activity.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("More dresses", email.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun selectingADrawerItemClosesTheDrawer() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Opening without animation makes the drawer open at once, so only the close needs settle.
        drawer.openDrawer(GravityCompat.START, false)
        activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.ad_menu_item, 0)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun backClosesTheDrawerPopsDeeperScreensAndLeavesFromTheRoot() {
        click("Tips")
        activity.onBackPressed()
        // Popping Tips logs no onBackPressed, so a pop does not reach the ad SDK.
        assertEquals(0, adLogs("onBackPressed"))
        assertEquals(listOf("How to draw", "Tips"), titles())

        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Back with the drawer open closes the drawer and keeps the activity.
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        // The count of two covers the drawer-closing press and this root press together, after
        // which the activity finishes.
        assertEquals(2, adLogs("onBackPressed"))
        assertTrue(activity.isFinishing)
    }
}
