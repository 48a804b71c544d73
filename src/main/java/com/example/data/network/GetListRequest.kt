package com.example.data.network

import com.squareup.moshi.JsonClass

/**
 * All three ints are required and have no defaults.
 */
@JsonClass(generateAdapter = true)
data class GetListRequest(
    val categoryId: Int,
    val page: Int,
    val pageSize: Int
)
