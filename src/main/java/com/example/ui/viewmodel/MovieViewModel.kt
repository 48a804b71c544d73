/*
 * Holds the app's screen state as Compose state and fills it from the API in viewModelScope, with
 * favourites and history going through the Room DAO. openDetail shows the list entry at once, then
 * replaces it with the full detail and picks a dub. play and startDownload both fetch streams
 * through fetchPlayInfo, using selectedAudio. play sets playInfo, which opens the player.
 * startDownload sets pendingDownload, and chooseDownloadQuality turns that into an offline
 * download. Failures in these steps are shown through detailError, and handleBack closes open
 * layers one at a time.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.offline.Download
import com.example.data.download.OfflineDownloadMetadata
import com.example.data.download.OfflineDownloads
import com.example.data.local.FavoriteEntity
import com.example.data.local.HistoryEntity
import com.example.data.local.MovieDatabase
import com.example.data.model.Episode
import com.example.data.model.MovieSubject
import com.example.data.model.PlayInfo
import com.example.data.model.ResourceDetector
import com.example.data.model.StreamItem
import com.example.data.network.MovieBoxRetrofitClient
import com.example.data.preferences.PreferencesManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Prefers a name containing "original" (any case), then the first name without "hindi" in either
 * spelling, then the first entry; an empty list gives null. Example: ["Hindi", "English"] gives
 * English, and ["Hindi"] gives Hindi.
 */
internal fun defaultAudioResource(resources: List<ResourceDetector>): ResourceDetector? {
    return resources.firstOrNull { it.name.contains("original", ignoreCase = true) }
        ?: resources.firstOrNull {
            !it.name.contains("hindi", ignoreCase = true) &&
                !it.name.contains("हिंदी")
        }
        ?: resources.firstOrNull()
}

enum class Tab { Home, Downloads, Settings }

/**
 * State of every screen: the catalog from the API, the Room favourites, the open detail, the
 * player's PlayInfo and a download waiting for its quality.
 */
class MovieViewModel(application: Application) : AndroidViewModel(application) {
    private val api by lazy { MovieBoxRetrofitClient.getApi(PreferencesManager(application)) }
    private val dao = MovieDatabase.getDatabase(application).movieDao()

    var tab by mutableStateOf(Tab.Home)
    var trending by mutableStateOf<List<MovieSubject>>(emptyList()); private set
    var trendingLoading by mutableStateOf(false); private set
    var trendingError by mutableStateOf<String?>(null); private set
    /**
     * Eagerly starts collecting when the view model is created, so toggleFavorite can read
     * favorites.value. The value is the empty list until the DAO first emits.
     */
    val favorites = dao.getAllFavorites().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The open title: the list's entry at first, then its full detail. */
    var detail by mutableStateOf<MovieSubject?>(null); private set
    var detailLoading by mutableStateOf(false); private set
    var detailError by mutableStateOf<String?>(null); private set
    var audioResources by mutableStateOf<List<ResourceDetector>>(emptyList()); private set
    /**
     * The UI may set this; fetchPlayInfo reads it, so a null value blocks play and download.
     */
    var selectedAudio by mutableStateOf<ResourceDetector?>(null)
    var selectedSeason by mutableStateOf(1)

    /** Non-null while something plays. */
    var playInfo by mutableStateOf<PlayInfo?>(null); private set
    var playingTitle by mutableStateOf(""); private set
    internal var pendingDownload by mutableStateOf<PendingOfflineDownload?>(null); private set

    /**
     * Pending offline downloads resume before the catalog request starts.
     */
    init {
        OfflineDownloads.resumePending(application)
        loadTrending()
    }

    fun loadTrending() {
        viewModelScope.launch {
            trendingLoading = true
            trendingError = null
            try {
                // Takes data.list and falls back to data.items when list is empty; a null data
                // gives an empty catalog.
                trending = api.getTrending(page = 1, perPage = 20).data?.let { it.list.ifEmpty { it.items } }.orEmpty()
            } catch (e: Exception) {
                trendingError = "Could not load the catalog: ${e.message}"
            } finally {
                trendingLoading = false
            }
        }
    }

    /**
     * Clearing the audio here makes play and startDownload return early until the full detail has
     * loaded.
     */
    fun openDetail(subject: MovieSubject) {
        detail = subject
        audioResources = emptyList()
        selectedAudio = null
        viewModelScope.launch {
            detailLoading = true
            detailError = null
            try {
                val response = api.getDetail(subject.id)
                // A response without data keeps the list entry as the detail.
                val full = response.data ?: subject
                detail = full
                // The dubs on the response take priority; the subject's own dubs are used only
                // when the response has none.
                audioResources = response.resourceDetectors.ifEmpty { full.resourceDetectors }
                selectedAudio = defaultAudioResource(audioResources)
                selectedSeason = full.seasonList.firstOrNull()?.season ?: 1
            } catch (e: Exception) {
                detailError = "Could not load the details: ${e.message}"
            } finally {
                detailLoading = false
            }
        }
    }

    fun closeDetail() {
        detail = null
    }

    fun toggleFavorite() {
        // Reads the favorites snapshot, so a title counts as not favourite if the DAO has not
        // emitted yet.
        val subject = detail ?: return
        viewModelScope.launch {
            if (favorites.value.any { it.id == subject.id }) {
                dao.deleteFavorite(subject.id)
            } else {
                dao.insertFavorite(
                    FavoriteEntity(subject.id, subject.name, subject.poster, subject.isTvShow, subject.rating, subject.year)
                )
            }
        }
    }

    /**
     * Flattens the seasons in list order. Each ID has the form id_sS_eE; for example, subject 42,
     * season 2, episode 5 gives "42_s2_e5".
     */
    fun episodes(subject: MovieSubject): List<Episode> = subject.seasonList.flatMap { season ->
        season.episodeList.map {
            Episode("${subject.id}_s${season.season}_e${it.episode}", it.title, it.episode, season.season, it.duration, it.stillPath)
        }
    }

    /** Fetches the streams of the chosen dub (and episode) and opens the player. */
    fun play(episode: Episode?) {
        val subject = detail ?: return
        viewModelScope.launch {
            // History is written only after the streams load. A movie gets a bare title, and an
            // episode appends " S2 E5".
            val info = fetchPlayInfo(episode) ?: return@launch
            dao.insertHistory(HistoryEntity(subject.id, subject.name, subject.isTvShow))
            playingTitle = subject.name + (episode?.let { " S${it.seasonNumber} E${it.episodeNumber}" } ?: "")
            playInfo = info
        }
    }

    /** A finished download plays from the media cache. */
    fun playDownload(download: Download) {
        // Without metadata, the title falls back to the request ID and the quality is empty. The
        // player gets one stream at the download URI.
        val metadata = OfflineDownloads.metadata(download.request)
        playingTitle = metadata?.title ?: download.request.id
        playInfo = PlayInfo(listOf(StreamItem(metadata?.quality.orEmpty(), download.request.uri.toString())))
    }

    fun closePlayer() {
        playInfo = null
    }

    /** Fetches the qualities and holds the download while the quality dialog shows. */
    fun startDownload(episode: Episode?) {
        val subject = detail ?: return
        viewModelScope.launch {
            val info = fetchPlayInfo(episode) ?: return@launch
            // Keeps every episode of the subject and all stream qualities for the quality dialog.
            pendingDownload = PendingOfflineDownload(subject, episode, episodes(subject), info.streamList)
        }
    }

    fun chooseDownloadQuality(stream: StreamItem) {
        val pending = pendingDownload ?: return
        // Cleared before enqueueing, so the dialog closes even when enqueue fails.
        pendingDownload = null
        val metadata = OfflineDownloadMetadata(
            subjectId = pending.subject.id,
            title = pending.subject.name,
            poster = pending.subject.poster,
            isTvShow = pending.subject.isTvShow,
            season = pending.episode?.seasonNumber ?: 0,
            episode = pending.episode?.episodeNumber ?: 0,
            quality = stream.quality,
        )
        try {
            OfflineDownloads.enqueue(getApplication(), stream.url, stream.cookie, metadata)
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is caught; its message is shown on the detail.
            detailError = e.message
        }
    }

    fun cancelDownload() {
        pendingDownload = null
    }

    /** Closes the player, the quality dialog, the detail or a tab other than Home, in that order. */
    fun handleBack(): Boolean {
        when {
            playInfo != null -> playInfo = null
            pendingDownload != null -> pendingDownload = null
            detail != null -> detail = null
            tab != Tab.Home -> tab = Tab.Home
            else -> return false
        }
        // True means the back press was handled; false leaves it to the caller.
        return true
    }

    private suspend fun fetchPlayInfo(episode: Episode?): PlayInfo? {
        // No selected dub returns null without setting an error.
        val resource = selectedAudio ?: return null
        detailError = null
        return try {
            // Movies request season 0 and episode 0.
            api.getPlayInfo(resource.resourceId, episode?.seasonNumber ?: 0, episode?.episodeNumber ?: 0)
        } catch (e: Exception) {
            detailError = "Could not load the streams: ${e.message}"
            null
        }
    }
}
