// Stand-in for the StartApp ad SDK's banner, which no registry serves: a plain labelled bar.
package com.startapp.android.publish.ads.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class Banner(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
    }
}
