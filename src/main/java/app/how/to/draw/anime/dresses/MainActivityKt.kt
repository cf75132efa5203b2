@file:JvmName("MainActivityKt")

package app.how.to.draw.anime.dresses

import android.app.Activity
import android.util.DisplayMetrics
import android.support.v4.app.Fragment
import android.view.View

/**
 * This is in milliseconds: 60000 ms is one minute.
 */
internal const val ADS_PERIOD:Long = 60000
fun getStringByName(activity: Activity, name:String):String {
    val res = activity.resources
    // getIdentifier returns 0 for an unknown name, and getString(0) then throws
    // Resources.NotFoundException.
    return res.getString(res.getIdentifier(name,"string",
        activity.packageName))
}

fun Activity.getStringByPath(path:String):String {
    // The whole file content, including any trailing newline, is used as the resource name.
    return getStringByName(this, this.assets.open(path).use {inp ->
        String(inp.readBytes())
    })
}

fun View.getHeightInDp():Int {
    val displayMetric = this.context.resources.displayMetrics
    // The value is truncated. For example, 480 px at 480 dpi gives 480*160/480 = 160 dp.
    return this.height * DisplayMetrics.DENSITY_DEFAULT / displayMetric.densityDpi
}

fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
