/*
 * A response wrapper whose code defaults to 200 and data to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeListResponse(
    val code: Int = 200,
    val data: HomeListData? = null
)
