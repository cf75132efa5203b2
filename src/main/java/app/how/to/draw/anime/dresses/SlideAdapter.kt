/*
 * Builds one ImageView per bitmap on demand, adds it to the pager's container and removes it when
 * the pager lets it go.
 */
package app.how.to.draw.anime.dresses

import android.graphics.Bitmap
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The step-by-step pager: one page showing each step image, in the order given.
 */
class SlideAdapter(private val images: Array<Bitmap>, private val activity: MainActivity) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * The view returned from instantiateItem is itself the page key, so identity is the match.
     */
    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(activity)
        imageView.setImageBitmap(images[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }
}
