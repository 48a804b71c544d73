package com.example.ui.screens

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Global singleton that keeps one Rewarded Ad ready at all times.
 *
 * Call RewardedAdHelper.load(context) to pre-fetch the next ad.
 * Call RewardedAdHelper.show(activity, onReward, onClosed)
 * to display whatever is currently loaded.
 */
object RewardedAdHelper {

    private const val AD_UNIT = "ca-app-pub-0000000000000000/0000000000"

    private var rewarded: RewardedAd? = null

    private var loading = false

    /** Start fetching the next rewarded ad. No-op if already loading or already loaded. */
    fun load(context: Context) {
        // Only one request at a time and at most one cached ad; repeated calls are ignored until
        // the current ad is consumed.
        if (loading || rewarded != null) return
        loading = true
        val req = AdRequest.Builder().build()
        RewardedAd.load(
            context, AD_UNIT, req,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewarded = ad; loading = false
                }
                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewarded = null; loading = false
                }
            }
        )
    }

    /**
     * Show the currently loaded ad.
     * [onReward] is called only if the user earned the reward (watched the full ad).
     * [onClosed] is called regardless (ad dismissed, failed to show, or no ad loaded).
     */
    fun show(activity: Activity?, onReward: () -> Unit, onClosed: () -> Unit) {
        // With no activity nothing is shown or loaded, but onClosed still fires so the caller is
        // not left waiting.
        val target = activity ?: run { onClosed(); return }
        val ad = rewarded ?: run {
            // no ad ready — try loading one for next time, complete silently
            load(target)
            onClosed()
            return
        }
        // Cleared before showing so one ad is never shown twice, and so the load() calls below
        // aren't blocked by the non-null guard.
        rewarded = null

        // Set before show() so dismissal and show failure both reach onClosed.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                load(target)   // pre-fetch the next ad
                onClosed()
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                load(target)
                onClosed()
            }
        }
        // onReward comes only from the earned-reward listener; onClosed still follows on
        // dismissal, so a rewarded view fires both.
        ad.show(target) { onReward() }
    }
}
