package com.example.data.download

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource

/**
 * Data sources that send the cookie stored by OfflineDownloads.enqueue for the request's host,
 * else the global one, else [fallbackCookie]; no Cookie header when all are blank.
 */
class CookieAwareDataSourceFactory(
    context: Context,
    private val upstream: DefaultHttpDataSource.Factory,
    private val fallbackCookie: String = ""
) : DataSource.Factory {
    private val cookies = context.applicationContext
        .getSharedPreferences(OfflineDownloads.COOKIE_PREFS, Context.MODE_PRIVATE)

    override fun createDataSource(): DataSource {
        val source = upstream.createDataSource()
        return object : DataSource by source {
            override fun open(dataSpec: DataSpec): Long {
                val cookie = cookieFor(dataSpec.uri.host)
                return source.open(
                    if (cookie.isBlank()) dataSpec else dataSpec.withAdditionalHeaders(mapOf("Cookie" to cookie))
                )
            }
        }
    }

    private fun cookieFor(host: String?): String =
        listOf(host?.let { cookies.getString(it, null) }, cookies.getString(GLOBAL_COOKIE_KEY, null), fallbackCookie)
            .firstOrNull { !it.isNullOrBlank() }
            .orEmpty()
}
