/*
 * Tests the new-content notification checks. The two toggles in ContentNotifications schedule and
 * cancel the unique periodic and baseline work. NewContentWorker, run directly, first stores
 * snapshots of trending movie ids and of each favourite show's episodes. A later run then posts
 * one summary notification for whatever is missing from those snapshots.
 */
package com.example.data.notifications

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.local.FavoriteEntity
import com.example.data.local.MovieDatabase
import com.example.data.preferences.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewContentWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is a getter, so each read fetches the currently posted notifications.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before fun setUp() {
        // The synchronous executor makes enqueue and cancel finish before states reads them.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The permission is granted so that a missing permission cannot be why nothing gets
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Builds and runs the worker directly, outside WorkManager, so it runs even while its unique
     * work is cancelled.
     */
    private fun run() = runBlocking { TestListenableWorkerBuilder<NewContentWorker>(app).build().doWork() }

    private fun states(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().map { it.state }

    @Test fun togglesScheduleAndCancelTheChecks() {
        ContentNotifications.setMoviesEnabled(app, true)
        ContentNotifications.setEpisodesEnabled(app, true)
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states("decan_movie_content_notifications"))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states("decan_movie_content_notification_baseline"))

        // An API that does not answer makes the run retry.
        PreferencesManager(app).mockHost = "http://127.0.0.1:1/"
        // The worker cannot reach an API on port 1 of localhost, and that failure must end the run
        // with retry.
        assertEquals(ListenableWorker.Result.retry(), run())

        ContentNotifications.setMoviesEnabled(app, false)
        // Episodes are still enabled, so the periodic check stays enqueued.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states("decan_movie_content_notifications"))
        ContentNotifications.setEpisodesEnabled(app, false)
        assertEquals(listOf(WorkInfo.State.CANCELLED), states("decan_movie_content_notifications"))
        assertEquals(listOf(WorkInfo.State.CANCELLED), states("decan_movie_content_notification_baseline"))
        // With both toggles off, the run succeeds and posts nothing even though the host is still
        // unreachable.
        assertEquals(ListenableWorker.Result.success(), run())
        assertTrue(posted.isEmpty())
    }

    @Test fun firstRunStoresSnapshotsAndALaterRunPostsWhatIsNew() = runBlocking {
        ContentNotifications.setMoviesEnabled(app, true)
        ContentNotifications.setEpisodesEnabled(app, true)
        // Only a favourite show's episodes are part of the snapshot, so this favourite puts 2001's
        // episodes into it.
        MovieDatabase.getDatabase(app).movieDao()
            .insertFavorite(FavoriteEntity("2001", "Northern Lights Station", "", true, "8.1", "2023"))

        assertEquals(ListenableWorker.Result.success(), run())
        assertTrue(posted.isEmpty())
        val snapshots = ContentNotifications.preferences(app)
        assertEquals(setOf("1001", "1002", "1003", "1004"), snapshots.getStringSet("trending_movie_ids", null))
        // Episode keys are season:episode, so 2001 has three episodes in season 1 and two in
        // season 2.
        assertEquals(setOf("1:1", "1:2", "1:3", "2:1", "2:2"), snapshots.getStringSet("episodes_2001", null))

        // The snapshot lacks one catalog movie and one episode of the favourite show.
        snapshots.edit {
            putStringSet("trending_movie_ids", setOf("1001", "1002", "1003"))
            putStringSet("episodes_2001", setOf("1:1", "1:2", "1:3", "2:1"))
        }
        assertEquals(ListenableWorker.Result.success(), run())
        val notification = posted.single()
        val lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() }
        // The lines name exactly what the edited snapshot lacks: movie 1004 and episode 2:2.
        assertEquals(listOf("Movie: Iron Orchard", "Episode: Northern Lights Station • S2 E2: Polar Night"), lines)
        assertEquals("1 new movie • 1 new episode", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())

        // Nothing new since: nothing more is posted.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        assertEquals(ListenableWorker.Result.success(), run())
        assertTrue(posted.isEmpty())
    }
}
