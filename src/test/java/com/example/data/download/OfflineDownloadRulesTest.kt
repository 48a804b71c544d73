/*
 * Checks the download rules that need no finished download. These are which cookie a
 * CookieAwareDataSourceFactory source sends, how OfflineDownloads.enqueue validates URLs, names
 * requests, picks MIME types and stores cookies, and how the Wi-Fi-only setting maps to manager
 * requirements.
 */
package com.example.data.download

import android.app.Application
import android.net.Uri
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.test.core.app.ApplicationProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Apart from OfflineDownloadsTest: the download manager is one per process, bound to its first Application. */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val metadata = OfflineDownloadMetadata("2001", "Northern Lights Station", "", true, 1, 2, "720p")

    @Test fun cookieComesFromTheHostThenGlobalThenFallback() {
        MockWebServer().use { web ->
            repeat(4) { web.enqueue(MockResponse().setBody("x")) }
            val target = web.url("/clip.mp4").toString()
            fun sentCookie(fallback: String): String? {
                val source = CookieAwareDataSourceFactory(app, DefaultHttpDataSource.Factory(), fallback).createDataSource()
                source.open(DataSpec(Uri.parse(target)))
                source.close()
                return web.takeRequest().getHeader("Cookie")
            }
            // An empty fallback with no stored cookie sends no Cookie header at all.
            assertNull(sentCookie(""))
            assertEquals("fallback=1", sentCookie("fallback=1"))
            val cookies = app.getSharedPreferences(OfflineDownloads.COOKIE_PREFS, 0)
            // commit writes synchronously, so the next source already sees the value. Per-host
            // entries are keyed by the bare host name.
            cookies.edit().putString(GLOBAL_COOKIE_KEY, "global=1").commit()
            assertEquals("global=1", sentCookie("fallback=1"))
            cookies.edit().putString(web.hostName, "host=1").commit()
            assertEquals("host=1", sentCookie("fallback=1"))
        }
    }

    @Test fun enqueueChecksUrlsAndNamesRequests() {
        assertThrows(IllegalArgumentException::class.java) { OfflineDownloads.enqueue(app, "ftp://host/a.mp4", "", metadata) }
        // An http URL with no host is refused even when a cookie is given.
        assertThrows(IllegalArgumentException::class.java) { OfflineDownloads.enqueue(app, "http:a.mp4", "c=1", metadata) }

        val hls = "https://cdn.test/show/master.m3u8?token=1"
        OfflineDownloads.enqueue(app, hls, "c=1", metadata)
        val movie = "https://cdn.test/movie.mpd"
        OfflineDownloads.enqueue(app, movie, "", metadata.copy(isTvShow = false))
        // Drains the started-service intents in order, so the HLS request comes first.
        val requests = generateSequence { shadowOf(app).nextStartedService }
            .map { it.getParcelableExtra<DownloadRequest>("download_request")!! }.toList()
        // An id is the content id, then _s<season>_e<episode> for a show, then the URL's hashCode
        // in unsigned hex. toUInt keeps a negative hash from adding a minus sign. The movie copy
        // has no season part.
        assertEquals(listOf("2001_s1_e2_" + hls.hashCode().toUInt().toString(16), "2001_" + movie.hashCode().toUInt().toString(16)),
            requests.map { it.id })
        // The MIME type follows the extension even when a query string comes after it.
        assertEquals(listOf(MimeTypes.APPLICATION_M3U8, MimeTypes.APPLICATION_MPD), requests.map { it.mimeType })
        // The later enqueue with an empty cookie for the same host leaves c=1 in place.
        assertEquals("c=1", app.getSharedPreferences(OfflineDownloads.COOKIE_PREFS, 0).getString("cdn.test", null))

        // The Wi-Fi-only setting switches what the manager requires.
        assertTrue(OfflineDownloads.manager(app).requirements.isUnmeteredNetworkRequired)
        OfflineDownloads.setWifiOnly(app, false)
        assertFalse(OfflineDownloads.manager(app).requirements.isUnmeteredNetworkRequired)
        assertTrue(OfflineDownloads.manager(app).requirements.isNetworkRequired)
    }
}
