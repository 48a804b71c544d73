/*
 * Pairs a resource ID with a name, both required strings.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResourceDetector(
    val resourceId: String,
    val name: String
)
