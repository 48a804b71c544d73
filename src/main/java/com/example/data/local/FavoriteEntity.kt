package com.example.data.local

/**
 * addedAt defaults to construction time in epoch milliseconds when not supplied.
 */
data class FavoriteEntity(
    val id: String,
    val name: String,
    val poster: String,
    val isTvShow: Boolean,
    val rating: String,
    val year: String,
    val addedAt: Long = System.currentTimeMillis()
)
