/*
 * Stores two opt-in flags, one for new movies and one for new episodes, in private
 * SharedPreferences and keeps the WorkManager schedule for NewContentWorker matching them. Each
 * setter writes its flag and then calls updateSchedule. updateSchedule cancels both unique works
 * when both flags are off. Otherwise it enqueues a one-time run and a six-hour periodic run, each
 * needing a connected network. preferences opens a second store, separate from the flags.
 */
package com.example.data.notifications

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object ContentNotifications {
    const val CHANNEL_ID = "decan_movie_new_content"

    private const val SETTINGS = "content_notification_settings"
    private const val MOVIES_KEY = "new_movies"
    private const val EPISODES_KEY = "new_episodes"
    private const val UNIQUE_WORK = "decan_movie_content_notifications"
    private const val BASELINE_WORK = "decan_movie_content_notification_baseline"

    /**
     * Both flags default to false when never written, so nothing is scheduled until the user turns
     * one on.
     */
    fun isMoviesEnabled(context: Context): Boolean =
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getBoolean(MOVIES_KEY, false)

    fun isEpisodesEnabled(context: Context): Boolean =
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getBoolean(EPISODES_KEY, false)

    /**
     * apply writes to disk asynchronously but updates the in-memory values at once, so
     * updateSchedule reads the new flag right away.
     */
    fun setMoviesEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .edit().putBoolean(MOVIES_KEY, enabled).apply()
        updateSchedule(context)
    }

    fun setEpisodesEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .edit().putBoolean(EPISODES_KEY, enabled).apply()
        updateSchedule(context)
    }

    fun updateSchedule(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // Work is cancelled only when both flags are off; with either flag on, both works stay
        // scheduled.
        if (!isMoviesEnabled(context) && !isEpisodesEnabled(context)) {
            workManager.cancelUniqueWork(UNIQUE_WORK)
            workManager.cancelUniqueWork(BASELINE_WORK)
            return
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // With KEEP, an unfinished run under this name turns this call into a no-op, so toggling
        // flags does not stack baseline runs.
        workManager.enqueueUniqueWork(
            BASELINE_WORK,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<NewContentWorker>()
                .setConstraints(constraints)
                .build()
        )
        // KEEP leaves an existing periodic schedule as it is, so changing the interval or
        // constraints here does not reach work that is already enqueued.
        val request = PeriodicWorkRequestBuilder<NewContentWorker>(6, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()
        workManager.enqueueUniquePeriodicWork(
            UNIQUE_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }

    /**
     * This store is separate from SETTINGS, so clearing the flags does not touch it.
     */
    internal fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("decan_movie_content_state", Context.MODE_PRIVATE)
}
