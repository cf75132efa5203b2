/*
 * A vertical LinearLayoutManager that adds equal top and bottom padding when the items are shorter
 * than the RecyclerView, so that they sit centered. The padding is worked out during child
 * measurement and served through the padding getters.
 */
package app.how.to.draw.anime.dresses

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class CenteringLinearLayout(context: Context) : LinearLayoutManager(context) {

    private var newPaddingTop: Int = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
    }

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        super.measureChildWithMargins(child, widthUsed, heightUsed)

        // The first child's height is taken for every item. For a height of 1000 and 3 items of
        // 200, the total is 600, and the padding is (1000 - 600) / 2 = 200.
        val firstChild = getChildAt(0)

        if (firstChild != null) {
            val allItemHeight = firstChild.measuredHeight * itemCount
            // If the items fill or overflow the view, the padding from the last time they fit
            // stays in place.
            if (height > allItemHeight) {
                newPaddingTop = (height - allItemHeight) / 2
            }
        }

    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

    /**
     * The RecyclerView's own top padding is ignored and replaced by the computed value.
     */
    override fun getPaddingTop(): Int {
        return newPaddingTop
    }

    override fun getPaddingBottom(): Int {
        // Bottom padding matches the top, which keeps the block centered.
        return paddingTop
    }
}
