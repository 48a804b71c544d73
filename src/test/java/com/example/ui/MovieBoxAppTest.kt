/*
 * Drives the app through its Compose screens on a Robolectric device. The test browses to a movie,
 * checks its default audio track, favourites it and confirms the row in the Room database, and
 * opens then closes the player. It then starts a download and visits the Downloads and Settings
 * tabs. The MovieViewModel is taken from the activity, so the assertions can read its state next
 * to what is on screen. Each step waits for its text to appear before clicking, because loading
 * happens asynchronously.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.download.MovieDownloadService
import com.example.data.download.OfflineDownloads
import com.example.data.local.MovieDatabase
import com.example.data.notifications.ContentNotifications
import com.example.ui.viewmodel.MovieViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so that the whole home list (trending, then favourites) is composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class MovieBoxAppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Polls for up to 15 seconds until at least `times` nodes show the text, and fails the test if
     * that never happens.
     */
    private fun await(text: String, times: Int = 1) = rule.waitUntil(15_000) { count(text) >= times }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun browseFavouritePlayDownloadAndSettings() {
        val activity = rule.activity
        // Asking the provider of the same activity returns the instance the screens already use,
        // not a new one.
        val viewModel = ViewModelProvider(activity)[MovieViewModel::class.java]
        await("Northern Lights Station")

        click("The Silent Harbor")
        await("English (Original)")
        assertEquals("English (Original)", viewModel.selectedAudio?.name)

        click("Add to favourites")
        await("Remove favourite")
        val favourites = runBlocking { MovieDatabase.getDatabase(activity).movieDao().getAllFavorites().first() }
        assertEquals(listOf("1001"), favourites.map { it.id })

        click("Play")
        await("Close")
        assertTrue(viewModel.playInfo!!.streamList.size >= 2)
        // Back closes only the player. The detail screen stays, which the reappearing "Remove
        // favourite" shows, and playInfo is cleared.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        await("Remove favourite")
        assertNull(viewModel.playInfo)

        click("Download")
        await("720p (3 KB)")
        click("720p (3 KB)")
        rule.waitForIdle()
        // Robolectric records the service start; run it as Android would.
        shadowOf(activity.application).nextStartedService?.let {
            // The start command passes no flags and start id 1.
            Robolectric.buildService(MovieDownloadService::class.java, it).create().startCommand(0, 1)
        }
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        await("Favourites")
        // After leaving the detail screen, the home list shows the title twice: once among
        // trending and once under favourites.
        assertEquals(2, count("The Silent Harbor"))

        click("Downloads")
        // Idling the main looper on each poll lets work posted by the download service finish. The
        // tab should then list the movie once, with one Remove button.
        rule.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            count("The Silent Harbor") == 1 && count("Remove") == 1
        }

        click("Settings")
        // The assertion only holds if the Wi-Fi-only switch was on before this tap.
        click("Download over Wi-Fi only")
        assertFalse(OfflineDownloads.isWifiOnly(activity))
        click("New movie notifications")
        click("New episode notifications")
        // One tap each turns both notification preferences on, so each must start off.
        assertTrue(ContentNotifications.isMoviesEnabled(activity) && ContentNotifications.isEpisodesEnabled(activity))
    }
}
