/*
 * Moshi-serialized request holding an account and two integer codes defaulting to 1.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtpApiRequest(
    val account: String,
    val authType: Int = 1,
    val type: Int = 1
)
