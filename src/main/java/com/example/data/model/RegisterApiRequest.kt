/*
 * Holds registration credentials and an OTP; authType defaults to 1.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterApiRequest(
    val account: String,
    val password: String,
    val otp: String,
    val authType: Int = 1
)
