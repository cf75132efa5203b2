/*
 * Shows one drawing tip. Its title and optional body come from string resources named after the
 * asset path, and its picture is image.jpg inside that asset folder. The path arrives via
 * setArguments under key_path_bundle and falls back to "1" when the bundle or the key is missing.
 * onCreateView then fills the whole layout in one pass.
 */
package app.how.to.draw.anime.dresses

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

private const val FILE_NAME_TITLE = "title.txt"
private const val FILE_NAME_BODY = "body.txt"
private const val FILE_NAME_IMAGE = "image.jpg"

class DetailedTipFragment : Fragment() {

    companion object {
        const val key_path_bundle = "path_assets"
    }

    private lateinit var pathAssets: String

    private val defaultPath = "1"

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // setArguments must run before onCreateView, or pathAssets is still unset when it is read.
        pathAssets = (args?.getString(key_path_bundle)) ?: defaultPath
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val viewGroup = inflater.inflate(R.layout.fragment_detailedtip, container, false)
        val assetManager = activity?.resources?.assets

        // With no activity, the inflated layout is returned without any text or image.
        assetManager?.let {
            val pathRootAsset = Application.properties.getProperty("root_asset")
            // For root_asset "root" and the path "root/3/2", this gives "title_3_2", and the body
            // below uses "body_3_2".
            val titleRes = "title" + pathAssets.removePrefix(pathRootAsset).replace('/', '_')

            viewGroup.findViewById<TextView>(R.id.tipDetailTitleTextView)!!.text =
                getStringByName(activity!!, titleRes)

            val bodyRes = "body" + pathAssets.removePrefix(pathRootAsset).replace('/', '_')
            val bodyString = getStringByName(activity!!, bodyRes)
            // An empty body string hides the body view completely, so it takes up no space.
            if (bodyString == "") {
                viewGroup.findViewById<TextView>(R.id.tipDetailBodyTextView)!!.visibility =
                    View.GONE
            } else {
                viewGroup.findViewById<TextView>(R.id.tipDetailBodyTextView)!!.text = bodyString
            }

            val imageView = viewGroup.findViewById<ImageView>(R.id.tipDetailImageView)!!

            // open throws when the folder has no image.jpg; use closes the stream once decoding
            // finishes.
            val bitmap = assetManager.open("$pathAssets/$FILE_NAME_IMAGE").use {
                BitmapFactory.decodeStream(it)
            }

            imageView.setImageBitmap(bitmap)
        }

        return viewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }


}
