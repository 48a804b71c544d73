package com.example.data.model

import com.squareup.moshi.JsonClass

// ─── Want to see ──────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class WantToSeeRequest(
    val subjectId: String,
    val action: Int,
    val subjectType: Int
)
