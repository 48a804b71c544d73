/*
 * Holds search results in two movie lists, each defaulting to empty.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchData(
    val list: List<MovieSubject> = emptyList(),
    val items: List<MovieSubject> = emptyList()
)
