/*
 * Holds a title, its chosen episode, all its episodes and stream qualities while the quality
 * dialog is open.
 */
package com.example.ui.viewmodel

import com.example.data.model.Episode
import com.example.data.model.MovieSubject
import com.example.data.model.StreamItem

internal data class PendingOfflineDownload(
    val subject: MovieSubject,
    val episode: Episode?,
    val episodes: List<Episode>,
    val qualities: List<StreamItem>
)
