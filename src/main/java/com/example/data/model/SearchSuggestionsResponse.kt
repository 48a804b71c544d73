/*
 * Holds suggestion strings with a status code; both fields have defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchSuggestionsResponse(
    val code: Int = 0,
    val data: List<String> = emptyList()
)
