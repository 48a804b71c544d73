/*
 * Moshi JSON model of a code and message reply; absent fields decode to 0 and empty.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonResponse(
    val code: Int = 0,
    val message: String = ""
)
