/*
 * Builds one process-wide media3 download pipeline on first use and publishes its downloads as a
 * StateFlow for the UI. manager creates a single SimpleCache, a cache-backed data source factory
 * over CookieAwareDataSourceFactory, and a DownloadManager. enqueue, resumePending and the
 * player-factory accessor call manager first, while pause, resume, retry and remove are only sent
 * as DownloadService commands. enqueue packs metadata into the request as JSON that metadata
 * parses back. Every change the manager reports re-reads the index into the flow through refresh.
 */
package com.example.data.download

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.MimeTypes
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Requirements
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONException
import org.json.JSONObject

// Preference key of the cookie stored for all hosts.
internal const val GLOBAL_COOKIE_KEY = "_global_cookie"

object OfflineDownloads {
    private const val TAG = "OfflineDownloads"

    // MovieBOX mobile app identity.
    private const val USER_AGENT =
        "MovieBoxPro/16.2.1 (Android 14; com.community.mbox.in)"

    /**
     * These three are set only inside the synchronized manager call; Volatile lets other threads
     * read them without taking the lock.
     */
    @Volatile private var cache: SimpleCache? = null
    @Volatile private var cacheFactory: CacheDataSource.Factory? = null
    @Volatile private var manager: DownloadManager? = null
    /**
     * Used by DefaultDownloaderFactory for transfers; the threads are daemons, so they do not keep
     * the JVM alive on their own.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3) { runnable ->
        Thread(runnable, "DecanMovieDownload").apply { isDaemon = true }
    }

    /**
     * Holds a newest-first snapshot of every entry in the download index. It is replaced wholesale
     * on each refresh and stays empty until manager has run once.
     */
    private val _downloads = MutableStateFlow<List<Download>>(emptyList())
    val downloads: StateFlow<List<Download>> = _downloads.asStateFlow()

    @Synchronized
    fun manager(context: Context): DownloadManager {
        // Once built, the same manager and cache are returned, because SimpleCache does not allow
        // a second instance on one directory.
        manager?.let { return it }

        // The singleton keeps the application context, not the caller's, so it holds no Activity.
        val appContext = context.applicationContext
        val databaseProvider = StandaloneDatabaseProvider(appContext)
        // SimpleCache uses process-wide locks for each directory. Sharing one instance lets
        // the downloader and every player data-source factory operate on the same cache safely.
        val mediaCache = SimpleCache(
            File(appContext.filesDir, "decan_movie_downloads"),
            NoOpCacheEvictor(),
            databaseProvider,
        )
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
        // Downloads reach the network through this wrapper without a fallback cookie, unlike the
        // factories made by cacheDataSourceFactory.
        val upstreamFactory = CookieAwareDataSourceFactory(appContext, httpFactory)
        val dataSourceFactory = CacheDataSource.Factory()
            .setCache(mediaCache)
            .setUpstreamDataSourceFactory(upstreamFactory)

        val downloader = DownloadManager(
            appContext,
            DefaultDownloadIndex(databaseProvider),
            DefaultDownloaderFactory(dataSourceFactory, executor),
        ).apply {
            // At most two downloads transfer at once; the rest wait queued.
            maxParallelDownloads = 2
            // The preference is read once here, and setWifiOnly changes the requirement later.
            // With the default of true, only unmetered networks are allowed.
            requirements = if (isWifiOnly(appContext)) {
                Requirements(Requirements.NETWORK_UNMETERED)
            } else {
                Requirements(Requirements.NETWORK)
            }
            // Each state change or removal re-reads the whole index rather than patching the list,
            // so the flow matches what is stored.
            addListener(object : DownloadManager.Listener {
                override fun onDownloadChanged(
                    manager: DownloadManager,
                    download: Download,
                    finalException: Exception?,
                ) = refresh(manager)

                override fun onDownloadRemoved(manager: DownloadManager, download: Download) =
                    refresh(manager)
            })
        }
        // These are assigned only after construction succeeds. If anything above throws, all three
        // stay null and the next call starts over.
        cache = mediaCache
        cacheFactory = dataSourceFactory
        manager = downloader
        // This seeds the flow with entries persisted by earlier runs, since the listener only
        // fires on later changes.
        refresh(downloader)
        return downloader
    }

    /**
     * With no cookie, this returns the shared factory. Otherwise it returns a new factory on the
     * same SimpleCache whose upstream carries fallbackCookie, so downloaded segments are read from
     * one cache either way.
     */
    fun cacheDataSourceFactory(context: Context, fallbackCookie: String = ""): DataSource.Factory {
        manager(context)
        val factory = cacheFactory ?: error("Media cache failed to initialize.")
        // A blank or whitespace-only cookie means no fallback.
        if (fallbackCookie.isBlank()) return factory

        // CacheDataSource is not itself the network layer, so the upstream factory carrying
        // the fallback cookie is set on a new cache factory.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
        return CacheDataSource.Factory()
            .setCache(cache ?: error("Media cache failed to initialize."))
            .setUpstreamDataSourceFactory(
                CookieAwareDataSourceFactory(
                    context.applicationContext,
                    httpFactory,
                    fallbackCookie,
                ),
            )
    }

    /**
     * Returns true when the preference was never written.
     */
    fun isWifiOnly(context: Context): Boolean =
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
            .getBoolean("wifi_only", true)

    fun setWifiOnly(context: Context, enabled: Boolean) {
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean("wifi_only", enabled).apply()
        // apply() updates the in-memory preferences at once, so even a manager built by this call
        // sees the new value. An existing manager gets the requirement immediately.
        manager(context).requirements = if (enabled) {
            Requirements(Requirements.NETWORK_UNMETERED)
        } else {
            Requirements(Requirements.NETWORK)
        }
    }

    fun enqueue(context: Context, url: String, cookie: String, metadata: OfflineDownloadMetadata) {
        val streamUri = Uri.parse(url)
        // The scheme check is case-sensitive, so only lowercase http and https pass.
        if (streamUri.scheme != "https" && streamUri.scheme != "http") {
            throw IllegalArgumentException("The stream URL is not a valid HTTP URL.")
        }
        // A blank cookie leaves previously stored cookies untouched. A non-blank one overwrites
        // both the host entry and the global entry.
        if (cookie.isNotBlank()) {
            val host = streamUri.host ?: throw IllegalArgumentException("The stream URL has no host.")
            context.applicationContext.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(host, cookie)
                // Store the cookie per host plus a global fallback for other hosts.
                .putString(GLOBAL_COOKIE_KEY, cookie)
                .apply()
        }
        // Metadata travels inside the request as UTF-8 JSON bytes; metadata() reads the same keys
        // back.
        val data = JSONObject()
            .put("subjectId", metadata.subjectId)
            .put("title", metadata.title)
            .put("poster", metadata.poster)
            .put("isTvShow", metadata.isTvShow)
            .put("season", metadata.season)
            .put("episode", metadata.episode)
            .put("quality", metadata.quality)
            .toString()
            .toByteArray()

        // The type is guessed from the last path segment by substring. For example,
        // /hls/master.m3u8 gives HLS and /v/main.mpd gives DASH. Anything else, including a URL
        // whose segment has no extension, is treated as MP4.
        val mimeType = when {
            streamUri.lastPathSegment?.contains(".m3u8", ignoreCase = true) == true ->
                MimeTypes.APPLICATION_M3U8
            streamUri.lastPathSegment?.contains(".mpd", ignoreCase = true) == true ->
                MimeTypes.APPLICATION_MPD
            else -> MimeTypes.VIDEO_MP4
        }

        // Include a hash of the exact stream URL in the id so different sources of the same
        // subject and episode get separate downloads.
        val urlKey = url.hashCode().toUInt().toString(16)
        // For subject 42, season 1, episode 3, the id is 42_s1_e3_ followed by the hex hash. A
        // movie gets 42_ followed by the hash. The UInt conversion keeps the hex free of a minus
        // sign, and the same URL always gives the same id, so enqueuing it again updates the
        // existing entry.
        val id = buildString {
            append(metadata.subjectId)
            if (metadata.isTvShow) append("_s${metadata.season}_e${metadata.episode}")
            append('_')
            append(urlKey)
        }
        val request = DownloadRequest.Builder(id, streamUri)
            .setMimeType(mimeType)
            .setData(data)
            .build()
        // Makes sure the manager and the downloads flow exist in this process before the service
        // receives the request.
        manager(context)
        // DownloadService owns lifecycle/notifications.
        DownloadService.sendAddDownload(context, MovieDownloadService::class.java, request, true)
    }

    /**
     * Any non-zero stop reason leaves the download in the index as stopped; resume clears it with
     * STOP_REASON_NONE.
     */
    fun pause(context: Context, downloadId: String) {
        DownloadService.sendSetStopReason(
            context, MovieDownloadService::class.java, downloadId, DOWNLOAD_PAUSED_REASON, true,
        )
    }

    fun resume(context: Context, downloadId: String) {
        DownloadService.sendSetStopReason(
            context, MovieDownloadService::class.java, downloadId, Download.STOP_REASON_NONE, true,
        )
    }

    /**
     * Pausing everything is separate from per-download stop reasons. resumeAll does not clear a
     * reason set by pause, and resume does not lift pauseAll.
     */
    fun pauseAll(context: Context) {
        DownloadService.sendPauseDownloads(context, MovieDownloadService::class.java, true)
    }

    fun resumeAll(context: Context) {
        DownloadService.sendResumeDownloads(context, MovieDownloadService::class.java, true)
    }

    /**
     * Restart interrupted transfers: resumes all downloads if any is queued, stopped or
     * downloading.
     */
    fun resumePending(context: Context) {
        manager(context)
        // The flow is read after manager() has seeded it. When no download is queued, stopped or
        // downloading, no command is sent and the service is not started.
        if (_downloads.value.none {
                it.state == Download.STATE_QUEUED ||
                    it.state == Download.STATE_STOPPED ||
                    it.state == Download.STATE_DOWNLOADING
            }
        ) {
            return
        }
        resumeAll(context)
    }

    fun retry(context: Context, request: DownloadRequest) {
        // Re-adding an existing id updates the request, and DownloadService starts it if needed.
        DownloadService.sendAddDownload(context, MovieDownloadService::class.java, request, true)
    }

    /**
     * Removal deletes the index entry and its cached data; onDownloadRemoved then refreshes the
     * list.
     */
    fun remove(context: Context, downloadId: String) {
        DownloadService.sendRemoveDownload(
            context, MovieDownloadService::class.java, downloadId, true,
        )
    }

    /**
     * Returns null when the payload is not valid JSON or lacks subjectId or title. Other keys fall
     * back to an empty string, false or 0.
     */
    fun metadata(request: DownloadRequest): OfflineDownloadMetadata? {
        return try {
            val raw = JSONObject(request.data.toString(Charsets.UTF_8))
            OfflineDownloadMetadata(
                subjectId = raw.getString("subjectId"),
                title = raw.getString("title"),
                poster = raw.optString("poster"),
                isTvShow = raw.optBoolean("isTvShow"),
                season = raw.optInt("season"),
                episode = raw.optInt("episode"),
                quality = raw.optString("quality"),
            )
        } catch (_: JSONException) {
            null
        }
    }

    fun refresh(context: Context) {
        refresh(manager(context))
    }

    /**
     * use closes the cursor even if reading throws. An IOException is logged and leaves the
     * previous list in the flow.
     */
    private fun refresh(manager: DownloadManager) {
        try {
            manager.downloadIndex.getDownloads().use { cursor ->
                val values = buildList {
                    // The list is sorted by start time descending, so the most recently added
                    // download comes first.
                    while (cursor.moveToNext()) cursor.download?.let(::add)
                }.sortedByDescending { it.startTimeMs }
                _downloads.value = values
            }
        } catch (exception: IOException) {
            Log.e(TAG, "Failed to read the offline download index.", exception)
        }
    }

    private const val SETTINGS_PREFS = "offline_download_settings"
    internal const val COOKIE_PREFS = "offline_download_cookies"
    /**
     * Any value other than STOP_REASON_NONE (0) keeps a download stopped; 1 marks a user pause
     * here.
     */
    private const val DOWNLOAD_PAUSED_REASON = 1
}
