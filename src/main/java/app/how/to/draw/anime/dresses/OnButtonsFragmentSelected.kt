/*
 * Lets a fragment pass a chosen URI to its host, which opens the matching screen.
 */
package app.how.to.draw.anime.dresses

import java.net.URI

interface OnButtonsFragmentSelected {
    fun onUriSelected(uri: URI)
}
