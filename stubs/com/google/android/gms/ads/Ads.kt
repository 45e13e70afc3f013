// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the called members
// only. No ad is ever served: every load reports that none is available.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) = onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

/** An empty banner: with no ad in it, it takes no room and shows nothing. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
