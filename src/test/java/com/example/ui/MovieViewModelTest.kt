/*
 * Tests MovieViewModel directly against a LocalMovieBoxServer started on port 3000. It also tests
 * the defaultAudioResource choice rule on its own. Loading finishes through work posted to the
 * main looper, so until() repeatedly drains that looper and sleeps until a condition holds.
 */
package com.example.ui

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.MovieSubject
import com.example.data.model.ResourceDetector
import com.example.data.network.LocalMovieBoxServer
import com.example.ui.viewmodel.MovieViewModel
import com.example.ui.viewmodel.Tab
import com.example.ui.viewmodel.defaultAudioResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MovieViewModelTest {
    /**
     * Checks up to 750 times with a 20 ms sleep between checks, which is roughly 15 seconds plus
     * idle time, then fails.
     */
    private fun until(condition: () -> Boolean) {
        repeat(750) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition never held")
    }

    @Test fun backClosesPlayerThenDialogThenDetailThenTab() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = LocalMovieBoxServer(app, 3000).also { it.start() }
        // Stopping the server in finally keeps a failed assertion from leaving it running for
        // later tests.
        try {
            val viewModel = MovieViewModel(app)
            // Starting on Settings lets the last back presses show the tab falling back to Home.
            viewModel.tab = Tab.Settings
            viewModel.openDetail(MovieSubject("1001", "The Silent Harbor", ""))
            until { viewModel.selectedAudio != null }
            // Requesting a download and playback back to back leaves both the download choice and
            // the player open at the same time.
            viewModel.startDownload(null)
            viewModel.play(null)
            until { viewModel.playInfo != null && viewModel.pendingDownload != null }

            // Each handleBack call closes one layer, in this order: player, pending download,
            // detail, then a non-Home tab. It returns false once nothing is left to close.
            assertTrue(viewModel.handleBack())
            assertNull(viewModel.playInfo)
            assertNotNull(viewModel.pendingDownload)
            assertTrue(viewModel.handleBack())
            assertNull(viewModel.pendingDownload)
            assertNotNull(viewModel.detail)
            assertTrue(viewModel.handleBack())
            assertNull(viewModel.detail)
            assertEquals(Tab.Settings, viewModel.tab)
            assertTrue(viewModel.handleBack())
            assertEquals(Tab.Home, viewModel.tab)
            assertFalse(viewModel.handleBack())
        } finally {
            server.stop()
        }
    }

    @Test fun defaultAudioPrefersOriginalThenNotHindiThenFirst() {
        // Each ResourceDetector gets the same name for both of its arguments.
        fun pick(vararg names: String) = defaultAudioResource(names.map { ResourceDetector(it, it) })?.name
        // A name marked original, here in capitals, wins even when it is listed last.
        assertEquals("English (ORIGINAL)", pick("Hindi", "Tamil", "English (ORIGINAL)"))
        // The first two entries are passed over, and Tamil, the first remaining name, is chosen.
        assertEquals("Tamil", pick("Hindi", "हिंदी डब", "Tamil"))
        // When every name is Hindi, the first one is returned.
        assertEquals("Hindi 5.1", pick("Hindi 5.1", "HINDI"))
        assertNull(pick())
    }
}
