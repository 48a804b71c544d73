/*
 * Holds a user-info reply; every field has a default, so an empty JSON object parses.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoResponse(
    val logged_in: Boolean = false,
    val mode: String = "Guest Access",
    val user: UserProfile? = null,
    val session_id: String? = null
)
