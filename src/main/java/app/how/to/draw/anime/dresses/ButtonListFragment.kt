/*
 * Shows one button for each subfolder of an asset directory in a RecyclerView, and tapping a
 * button hands that folder's URI to the host. The fragment layout, the item layout, the button id
 * and the asset path arrive through setArguments under the KEY_ constants. onCreateView lists and
 * sorts the folders and finds each one's title and URI scheme through string resources. It then
 * passes both arrays and the host listener to ButtonRecyclerViewAdapter. The host, checked in
 * onAttach, must implement OnButtonsFragmentSelected.
 */
package app.how.to.draw.anime.dresses

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.net.URI

const val KEY_ID_LAYOUT_FRAGMENT = "1"
const val KEY_ID_LAYOUT_ITEM = "2"
const val KEY_ID_BUTTON = "3"
const val KEY_PATH = "4"

private const val TITLE_FILE_NAME = "title.txt"
private const val SCHEME_FILE_NAME = "scheme.txt"

class ButtonListFragment : Fragment() {

    private var idLayoutFragment: Int = 0
    private var idLayoutItem: Int = 0
    private var idButton: Int = 0

    private lateinit var path: String

    private var listener: OnButtonsFragmentSelected? = null

    private lateinit var titleArray : Array<String>

    private lateinit var uriArray: Array<URI>

    /**
     * Called with a null bundle, this leaves path unset, and onCreateView then throws; a bundle
     * with no KEY_PATH string fails at the !! instead.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.let {
            idLayoutFragment = it.getInt(KEY_ID_LAYOUT_FRAGMENT)
            idLayoutItem = it.getInt(KEY_ID_LAYOUT_ITEM)
            idButton = it.getInt(KEY_ID_BUTTON)
            path = it.getString(KEY_PATH)!!
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(idLayoutFragment, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            val assetManager = activity?.resources?.assets

            // Only names without a dot are kept, so files such as images and text files drop out
            // and folders remain.
            val list = assetManager?.list(path)
                ?.filter { !it.contains('.') }
                ?.toTypedArray()

            list?.sortWith(StringComparator)

            list?.let {
                val listFolders = list.map {
                    "$path/$it"
                }

                // The resource name is the folder path with the root_asset prefix removed and
                // slashes turned into underscores: with root_asset "root", "root/a/b" becomes
                // "title_a_b".
                titleArray = listFolders.map {
                    getStringByName(
                        activity!!,
                        "title" + it.removePrefix(Application.properties.getProperty("root_asset")).replace('/', '_')
                    )
                }.toTypedArray()

                // The scheme is the string resource whose name is stored in config.properties
                // under "<folder path>/schema", and the folder path is the scheme-specific part.
                uriArray = listFolders.map {
                    URI(
                        getStringByName(
                            activity!!, Application.properties.getProperty("$it/schema")),
                        it,
                        ""
                    )
                }.toTypedArray()

                // When the asset listing returns null, no layout manager or adapter is set, and
                // the list stays empty.
                with(view) {
                    layoutManager = CenteringLinearLayout(view.context)

                    adapter = ButtonRecyclerViewAdapter(
                        titleArray,
                        uriArray,
                        listener,
                        idLayoutItem,
                        idButton
                    )

                }
            }
        }
        return view
    }

    /**
     * Any host that does not implement OnButtonsFragmentSelected stops the attach with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnButtonsFragmentSelected) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnButtonsFragmentSelected")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


}
