// Stand-in for Google Mobile Ads (not served by any registry here): only the members that the
// app's ad helpers and MainActivity call. No ad network is reached; ads load at once, show nothing
// but a log line, close at once and earn no reward.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    /** Initialisation completes at once. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

/** What every stand-in ad does when shown: logs it, then reports it dismissed at once. */
internal fun showStandIn(kind: String, adUnitId: String, callback: FullScreenContentCallback?) {
    Log.i("MobileAdsStandIn", "$kind ad $adUnitId shown")
    callback?.onAdDismissedFullScreenContent()
}
