/*
 * Moshi JSON cast entry that requires a name; absent role and avatar become empty strings.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CastMember(
    val name: String,
    val role: String = "",
    val avatar: String = ""
)
