/*
 * Runs as a background job that checks whether new movies have appeared on the trending list, or
 * new episodes have appeared for TV shows in favorites or history, since the last run, and posts
 * one summary notification. doWork can start a local mock server on port 3000 when the configured
 * host is loopback. It then fetches the first trending page and one detail response per show, and
 * compares the results with string-set snapshots kept in preferences. It writes the new snapshots
 * and passes any new items to postSummary. A run with no saved snapshot only records a baseline,
 * and a bad response or exception makes WorkManager retry the job.
 */
package com.example.data.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.MainActivity
import com.example.R
import com.example.data.local.MovieDatabase
import com.example.data.network.LocalMovieBoxServer
import com.example.data.network.MovieBoxRetrofitClient
import com.example.data.preferences.PreferencesManager
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Compares the trending movies and the episodes of followed shows with the last saved
 * snapshots and posts a summary notification for anything new.
 */
class NewContentWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Returns success at once when both kinds of notification are off, so no network or database
     * work is done.
     */
    override suspend fun doWork(): Result {
        if (!ContentNotifications.isMoviesEnabled(applicationContext) &&
            !ContentNotifications.isEpisodesEnabled(applicationContext)
        ) return Result.success()

        // Set only when this run started the server, so the finally block stops only a server this
        // worker started.
        var localServer: LocalMovieBoxServer? = null
        try {
            val preferencesManager = PreferencesManager(applicationContext)
            // This is a substring check, so any mockHost that contains the loopback address or
            // "localhost" takes this branch.
            if (preferencesManager.mockHost.contains("127.0.0.1") || preferencesManager.mockHost.contains("localhost")) {
                // Start the bundled mock service only when it is not already running;
                // it is stopped again when the work completes.
                if (!isLocalServerAvailable()) {
                    localServer = LocalMovieBoxServer(applicationContext, port = 3_000).also { it.start() }
                }
                // Runs even when the server was already up, and returns at the first successful
                // probe. If all probes fail it throws IOException, which the catch block turns
                // into a retry.
                waitForLocalServer()
            }

            val api = MovieBoxRetrofitClient.getApi(preferencesManager)
            val database = MovieDatabase.getDatabase(applicationContext)
            val preferences = ContentNotifications.preferences(applicationContext)

            val trendingResponse = api.getTrending(page = 1, perPage = 20)
            // Codes 0 and 200 both count as success; any other code retries the whole job.
            if (trendingResponse.code != 0 && trendingResponse.code != 200) {
                return Result.retry()
            }
            val trendingData = trendingResponse.data ?: return Result.retry()

            // Uses items when list is empty, and drops TV shows so the movie snapshot holds only
            // movie ids.
            val currentMovies = (trendingData.list.ifEmpty { trendingData.items } ?: return Result.retry())
                .filterNot { it.isTvShow }
            val currentMovieIds = currentMovies.map { it.id }.toSet()
            val hadSnapshot = preferences.contains(MOVIES_SNAPSHOT)
            val previousMovieIds = preferences.getStringSet(MOVIES_SNAPSHOT, null)
            // Example: previous {a, b} and current a, c give newMovies [c]; a missing snapshot
            // gives an empty list.
            val newMovies = previousMovieIds?.let { previous -> currentMovies.filterNot { it.id in previous } }.orEmpty()

            // Keyed by show id, so a show found in both favorites and history is fetched only
            // once. The history entry's name replaces the favorite's name, but the show keeps its
            // first insertion position.
            val tvShows = linkedMapOf<String, String>()
            // first() takes only the current list from each flow instead of watching for later
            // changes.
            database.movieDao().getAllFavorites().first()
                .filter { it.isTvShow }
                .forEach { tvShows[it.id] = it.name }
            database.movieDao().getAllHistory().first()
                .filter { it.isTvShow }
                .forEach { tvShows[it.subjectId] = it.name }

            val newEpisodes = mutableListOf<String>()
            val episodeSnapshots = mutableMapOf<String, Set<String>>()
            // Requests run one after another. One failed show ends the run before any snapshot is
            // saved, so the next attempt compares against the same old data.
            tvShows.forEach { (subjectId, title) ->
                val detailResponse = api.getDetail(subjectId)
                val detail = detailResponse.data
                if ((detailResponse.code != 0 && detailResponse.code != 200) || detail == null) {
                    return Result.retry()
                }
                // An episode is identified by "season:episode", and its label falls back to
                // "Episode N" when the title is blank. Duplicate keys collapse in toMap, and the
                // last label wins.
                val currentEpisodes = detail.seasonList.flatMap { season ->
                    season.episodeList.map { episode ->
                        val key = "${season.season}:${episode.episode}"
                        val label = episode.title.ifBlank { "Episode ${episode.episode}" }
                        key to label
                    }
                }.toMap()
                // Each show has its own key, so a newly followed show has no previous set and none
                // of its episodes are reported on this run.
                val key = "episodes_$subjectId"
                val previous = preferences.getStringSet(key, null)
                if (previous != null) {
                    newEpisodes.addAll(
                        currentEpisodes
                            .filterKeys { it !in previous }
                            .map { (episodeKey, episodeTitle) ->
                                val (season, episode) = episodeKey.split(":")
                                "$title • S${season} E${episode}: $episodeTitle"
                            }
                    )
                }
                // Saved even when there was no previous set, which makes this run the baseline for
                // that show.
                episodeSnapshots[key] = currentEpisodes.keys
            }

            // Snapshots are saved before posting, so a retry after a failed post compares against
            // these new sets.
            preferences.edit {
                putStringSet(MOVIES_SNAPSHOT, currentMovieIds)
                episodeSnapshots.forEach { (key, value) ->
                    putStringSet(key, value)
                }
            }

            // The settings are read again here, so a kind that was switched off during the network
            // work is not reported.
            val moviesEnabled = ContentNotifications.isMoviesEnabled(applicationContext)
            val episodesEnabled = ContentNotifications.isEpisodesEnabled(applicationContext)
            val reportableMovies = if (moviesEnabled && hadSnapshot) newMovies else emptyList()
            val reportableEpisodes = if (episodesEnabled) newEpisodes else emptyList()
            // Movie lines come first, so under the five-line cap they are shown ahead of episode
            // lines.
            val notifications = buildList {
                addAll(reportableMovies.map { "Movie: ${it.name}" })
                addAll(reportableEpisodes.map { "Episode: $it" })
            }
            if (notifications.isNotEmpty()) {
                postSummary(
                    notifications = notifications,
                    movieCount = reportableMovies.size,
                    episodeCount = reportableEpisodes.size
                )
            }
            return Result.success()
        } catch (error: Exception) {
            Log.e(TAG, "Failed to check for new catalog content.", error)
            return Result.retry()
        } finally {
            localServer?.stop()
        }
    }

    /**
     * Makes up to 20 probes 150 ms apart, and each probe's connect can itself wait up to 500 ms.
     */
    private suspend fun waitForLocalServer() {
        var lastFailure: IOException? = null
        repeat(20) {
            if (isLocalServerAvailable()) return
            // Kept so that the final exception carries a failed probe as its cause.
            lastFailure = IOException("Connection to the local catalog service failed.")
            delay(150)
        }
        throw IOException("The local catalog service did not start.", lastFailure)
    }

    private fun isLocalServerAvailable(): Boolean {
        return try {
            // Only opens a TCP connection and closes it again; any IOException, including a
            // timeout, counts as unavailable.
            Socket().use { socket -> socket.connect(InetSocketAddress("127.0.0.1", 3_000), 500) }
            true
        } catch (_: IOException) {
            false
        }
    }

    private fun postSummary(notifications: List<String>, movieCount: Int, episodeCount: Int) {
        // On Android 13 and later, if notification permission is missing, it returns without
        // posting and doWork still reports success.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return
        if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) return
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, and a notification on those versions
        // needs the channel to be registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    ContentNotifications.CHANNEL_ID,
                    "New movies and episodes",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply { description = "Alerts when new movies or episodes become available" }
            )
        }
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Uses the notification id as the request code. FLAG_UPDATE_CURRENT refreshes an existing
        // matching PendingIntent instead of creating a second one.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            CONTENT_NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Example: 1 movie and 3 episodes give "1 new movie • 3 new episodes".
        val summary = buildString {
            if (movieCount > 0) append("$movieCount new movie${if (movieCount == 1) "" else "s"}")
            if (movieCount > 0 && episodeCount > 0) append(" • ")
            if (episodeCount > 0) append("$episodeCount new episode${if (episodeCount == 1) "" else "s"}")
        }
        // Example: 8 entries show 5 lines plus "And 3 more".
        val lines = notifications.take(MAX_NOTIFICATION_LINES)
        val style = NotificationCompat.InboxStyle()
            .setBigContentTitle("New movies and episodes")
            .setSummaryText(summary)
        lines.forEach(style::addLine)
        if (notifications.size > lines.size) style.addLine("And ${notifications.size - lines.size} more")

        // The fixed id makes each summary replace the previous one instead of stacking.
        NotificationManagerCompat.from(applicationContext).notify(
            CONTENT_NOTIFICATION_ID,
            NotificationCompat.Builder(applicationContext, ContentNotifications.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        applicationContext.resources,
                        R.drawable.ic_launcher
                    )
                )
                .setContentTitle("New movies and episodes")
                .setContentText(summary)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setNumber(notifications.size)
                .build()
        )
    }

    /**
     * MOVIES_SNAPSHOT shares the preferences store with the per-show "episodes_" keys.
     */
    private companion object {
        const val TAG = "NewContentWorker"
        const val MOVIES_SNAPSHOT = "trending_movie_ids"
        const val CONTENT_NOTIFICATION_ID = 8_702
        const val MAX_NOTIFICATION_LINES = 5
    }
}
