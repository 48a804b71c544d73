// Stand-in for Google Mobile Ads initialisation (see com.google.android.gms.ads.MobileAds here).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
