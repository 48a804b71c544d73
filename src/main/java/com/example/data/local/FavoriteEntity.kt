/*
 * Defines a Room row in the favorites table, keyed by id, with addedAt set at creation.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val id: String,
    val name: String,
    val poster: String,
    val isTvShow: Boolean,
    val rating: String,
    val year: String,
    val addedAt: Long = System.currentTimeMillis()
)
