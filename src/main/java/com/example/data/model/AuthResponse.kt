/*
 * Moshi JSON model of an authentication reply; absent token and user fields decode as null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    val status: String = "success",
    val message: String = "",
    val token: String? = null,
    val user: UserProfile? = null
)
