package com.example

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Pre-loads and shows AdMob Interstitial Ads.
 * Uses Google's test unit ID.
 */
object InterstitialAdHelper {

    // Test interstitial unit
    private const val TEST_AD_UNIT = "ca-app-pub-3940256099942544/1033173712"

    private var ad: InterstitialAd? = null
    private var loading = false

    fun load(context: Context) {
        // At most one request in flight and one cached ad; extra calls return early.
        if (loading || ad != null) return
        loading = true
        InterstitialAd.load(
            context,
            TEST_AD_UNIT,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(loaded: InterstitialAd) {
                    ad = loaded
                    loading = false
                }
                // Resetting loading lets the next show() or load() retry; failures are not retried
                // automatically.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    ad = null
                    loading = false
                }
            }
        )
    }

    /**
     * Shows the pre-loaded ad if available, otherwise starts loading one.
     * The next ad is loaded once the shown one is dismissed or fails to show.
     */
    fun show(activity: Activity) {
        val toShow = ad
        if (toShow == null) {
            load(activity)   // reload if not ready
            return
        }
        // Cleared before showing so an ad is never shown twice and load() is not blocked by it.
        ad = null
        toShow.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                load(activity)  // preload next immediately after dismiss
            }
            // Also reloads on show failure, since the cleared ad cannot be reused.
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                load(activity)
            }
        }
        toShow.show(activity)
    }
}
