/*
 * Binds parallel title and URI arrays to buttons. Each row inflates the given item layout and
 * finds its button by id. It shows the title and keeps the matching URI in the button's tag. One
 * shared click listener reads that tag back and passes it to the listener, if there is one.
 */
package app.how.to.draw.anime.dresses

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import java.net.URI

class ButtonRecyclerViewAdapter(
        private val titlesArray: Array<String>,
        private val uriArray: Array<URI>,
        private val listener: OnButtonsFragmentSelected?,
        private val idView : Int,
        private val idButton: Int
) : RecyclerView.Adapter<ButtonRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item= v.tag as URI
            listener?.onUriSelected(item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(idView, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.button.text = titlesArray[position]
        holder.button.tag = uriArray[position]

        with(holder.button) {
            setOnClickListener(mOnClickListener)
        }
    }

    /**
     * The count comes from titlesArray alone, so uriArray must be at least as long, or binding
     * throws.
     */
    override fun getItemCount(): Int = titlesArray.size

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails as soon as a holder is made if the item layout has no Button with idButton.
         */
        val button = view.findViewById<Button>(idButton)!!
    }
}
