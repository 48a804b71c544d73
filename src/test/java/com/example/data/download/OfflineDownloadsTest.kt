/*
 * Runs downloads end to end through MovieDownloadService against the local server on port 3000.
 * One download must queue while paused, stop with a reason, complete, and then play from the cache
 * once the server is down. A second download fails with the server stopped, completes on retry and
 * is then removed. Robolectric runs neither started services nor the main looper on its own, so
 * the test does both by hand.
 */
package com.example.data.download

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.offline.Download
import androidx.test.core.app.ApplicationProvider
import com.example.data.network.LocalMovieBoxServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val metadata = OfflineDownloadMetadata("2001", "Northern Lights Station", "", true, 1, 2, "720p")
    private val url = "http://127.0.0.1:3000/media/sample.mp4?quality=720p"

    /** Runs every intent that OfflineDownloads sent through the service, as Android would. */
    private val service by lazy { Robolectric.buildService(MovieDownloadService::class.java).create() }
    /**
     * Drains the queued start intents in order. The single lazily built service handles every one
     * of them.
     */
    private fun deliver() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            service.withIntent(intent).startCommand(0, 1)
        }
    }

    /**
     * Polls up to 800 rounds 50 ms apart, about 40 s, and returns the first match. The stop reason
     * must match as well as the state. It defaults to none, so a stopped download is found only
     * when its reason is given.
     */
    private fun awaitState(id: String, vararg states: Int, stopReason: Int = Download.STOP_REASON_NONE): Download {
        repeat(800) {
            deliver()
            // Idling the main looper lets the callbacks posted there run, so the downloads list
            // can update.
            shadowOf(Looper.getMainLooper()).idle()
            OfflineDownloads.downloads.value.find { it.request.id == id }
                ?.takeIf { it.state in states && it.stopReason == stopReason }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("download $id never reached ${states.toList()}: ${OfflineDownloads.downloads.value.map { it.state }}")
    }

    @Test fun downloadRunsThroughTheServiceAndPlaysFromTheCache() {
        val server = LocalMovieBoxServer(app, 3000).also { it.start() }
        // The device is on a validated Wi-Fi network, which the default Wi-Fi-only setting needs.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // Paused downloads wait in the queue; a stop reason holds one back until it is cleared.
        OfflineDownloads.pauseAll(app)
        OfflineDownloads.enqueue(app, url, "", metadata)
        // Uses the same id rule as enqueue: the content id, season and episode, then the URL's
        // hashCode in unsigned hex.
        val id = "2001_s1_e2_" + url.hashCode().toUInt().toString(16)
        awaitState(id, Download.STATE_QUEUED)
        OfflineDownloads.pause(app, id)
        awaitState(id, Download.STATE_STOPPED, stopReason = 1)
        OfflineDownloads.resumeAll(app)
        // Both holds must be lifted. resumeAll clears the global pause, and resume clears this
        // download's stop reason.
        OfflineDownloads.resume(app, id)
        val done = awaitState(id, Download.STATE_COMPLETED)
        assertEquals(metadata, OfflineDownloads.metadata(done.request))

        // With the server gone, the bytes come from the cache.
        server.stop()
        val expected = app.assets.open("media/sample.mp4").use { it.readBytes() }
        val source = OfflineDownloads.cacheDataSourceFactory(app).createDataSource()
        source.open(DataSpec(Uri.parse(url)))
        val bytes = DataSourceUtil.readToEnd(source)
        source.close()
        assertArrayEquals(expected, bytes)

        // A download that failed while the server was down completes on retry; removing drops it.
        val other = "http://127.0.0.1:3000/media/sample.mp4?quality=480p"
        OfflineDownloads.enqueue(app, other, "", metadata.copy(quality = "480p"))
        // This URL differs from url only in its quality parameter, so it gets a different hash and
        // id.
        val otherId = "2001_s1_e2_" + other.hashCode().toUInt().toString(16)
        val failed = awaitState(otherId, Download.STATE_FAILED)
        server.start()
        OfflineDownloads.retry(app, failed.request)
        awaitState(otherId, Download.STATE_COMPLETED)
        OfflineDownloads.remove(app, otherId)
        // About 2 s of pumping lets the removal finish. Nothing is awaited here, since a removed
        // download leaves the list.
        repeat(100) { deliver(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf(id), OfflineDownloads.downloads.value.map { it.request.id })
        server.stop()
    }
}
