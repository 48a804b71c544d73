/*
 * A login credentials payload whose authType defaults to 1 when not given.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginApiRequest(
    val account: String,
    val password: String,
    val authType: Int = 1
)
