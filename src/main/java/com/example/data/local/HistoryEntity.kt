package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per watched title; watching it again replaces the row.
 */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey val subjectId: String,
    val name: String,
    val isTvShow: Boolean
)
