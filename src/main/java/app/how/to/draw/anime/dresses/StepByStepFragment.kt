/*
 * Shows a drawing lesson as swipeable pages of images read from one asset folder. setArguments
 * picks the folder, onCreateView lists the image files there, orders them with StringComparator
 * and decodes each into a Bitmap, and onViewCreated hands those bitmaps to a SlideAdapter on the
 * ViewPager. The page listener then toggles the arrows, the banner and the share layout for the
 * first, middle and last page, while a lesson with fewer than two images shows the share layout at
 * once.
 */
package app.how.to.draw.anime.dresses

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import com.startapp.android.publish.ads.banner.Banner

class StepByStepFragment : Fragment() {
    /**
     * Filled only by setArguments, so arguments must be set before the view is created or reading
     * this lateinit field throws.
     */
    private lateinit var pathAssets: String
    /**
     * Holds every decoded step image in memory at once, in sorted file order.
     */
    private lateinit var imageValues: Array<Bitmap>
    private lateinit var sliderAdapter: SlideAdapter

    private val changeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // For five pages, count-1 is 4: position 0 hides previous, positions 1 to 3 show both
        // arrows, and position 4 hides next and the banner and shows the share layout.
        override fun onPageSelected(position: Int) {
            when {
                position <= 0 -> {
                    // First fragment
                    requireView().findViewById<ImageButton>(R.id.previousImageButton)!!.visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.nextImageButton)!!.visibility = View.VISIBLE
                    requireView().findViewById<Banner>(R.id.startAppBanner)!!.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.shareSocLayout)!!.visibility = View.GONE
                }
                // The strict less-than sends only the final index to the else branch.
                position < sliderAdapter.count-1 -> {
                    // Simple fragment
                    requireView().findViewById<ImageButton>(R.id.previousImageButton)!!.visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.nextImageButton)!!.visibility = View.VISIBLE
                    requireView().findViewById<Banner>(R.id.startAppBanner)!!.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.shareSocLayout)!!.visibility = View.GONE

                }
                else -> {
                    // Last fragment
                    requireView().findViewById<ImageButton>(R.id.previousImageButton)!!.visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.nextImageButton)!!.visibility = View.INVISIBLE
                    requireView().findViewById<Banner>(R.id.startAppBanner)!!.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.shareSocLayout)!!.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val assets = activity?.resources?.assets
        // Matching is a case-sensitive substring test, so "a.jpg" passes but "A.JPG" does not, and
        // any name containing those letters anywhere also passes.
        val imagesAssets = assets?.list(pathAssets)?.filter {
            it.contains("jpg") || it.contains("png") || it.contains("gif")
        }?.toTypedArray()
        // Page order is whatever StringComparator gives, not the raw order of the asset list.
        imagesAssets?.sortWith(StringComparator)
        // use closes each asset stream after its bitmap is decoded; if the folder listing is null,
        // imageValues stays unassigned.
        imagesAssets?.let { imageValues = Array(it.size) { i -> assets!!.open("$pathAssets/${it[i]}").use { BitmapFactory.decodeStream(it) } } }
        return inflater.inflate(R.layout.fragment_step_by_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be a MainActivity or this cast throws.
        sliderAdapter = SlideAdapter(imageValues, activity as MainActivity)
        requireView().findViewById<ViewPager>(R.id.viewPager)!!.adapter = sliderAdapter

        // With zero or one image there is nothing to page through, so the arrows and listener are
        // not wired and the end-of-lesson state is shown right away.
        if(imageValues.size < 2){
            requireView().findViewById<ImageButton>(R.id.nextImageButton)!!.visibility = View.INVISIBLE
            requireView().findViewById<Banner>(R.id.startAppBanner)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.shareSocLayout)!!.visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<Banner>(R.id.startAppBanner)!!.visibility = View.VISIBLE

            requireView().findViewById<ImageButton>(R.id.nextImageButton)!!.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    requireView().findViewById<ViewPager>(R.id.viewPager)!!.currentItem = requireView().findViewById<ViewPager>(R.id.viewPager)!!.currentItem + 1
                }
            })


            requireView().findViewById<ImageButton>(R.id.previousImageButton)!!.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    requireView().findViewById<ViewPager>(R.id.viewPager)!!.currentItem = requireView().findViewById<ViewPager>(R.id.viewPager)!!.currentItem - 1
                }
            })


            requireView().findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(changeListener)

            // The TabLayout takes its tabs from the ViewPager's pages, so it acts as a step
            // progress strip.
            requireView().findViewById<TabLayout>(R.id.progresImageTabLayout)!!.setupWithViewPager(requireView().findViewById(R.id.viewPager))
        }

    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Falls back to DEFAULT_PATH when the bundle is null or has no string under KEY_PATH.
        pathAssets = args?.getString(KEY_PATH) ?: DEFAULT_PATH
    }

    companion object {
        const val KEY_PATH = "path_images"
        const val DEFAULT_PATH = "content/howdraw/1"
    }
}
