package com.example.data.download

/**
 * What a download shows about its title; stored as JSON in the download request's data.
 */
data class OfflineDownloadMetadata(
    val subjectId: String,
    val title: String,
    val poster: String,
    val isTvShow: Boolean,
    val season: Int,
    val episode: Int,
    val quality: String
)
