/*
 * Reads and writes GetListRequest as a JSON object with the keys categoryId, page and pageSize.
 * One Int adapter from Moshi serves all three fields. Unknown keys are skipped, and a null value
 * or a missing key throws.
 */
package com.example.data.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetListRequest>() {
    /**
     * The list order sets the indices 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "page",
      "pageSize")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "categoryId")

    /**
     * 39 is the capacity for "GeneratedJsonAdapter(" (21 chars), "GetListRequest" (14) and ")"
     * (1), which adds up to 36.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GetListRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): GetListRequest {
        // These start as null so a key that never appears can be told apart from one that was
        // read.
        var categoryId: Int? = null
        var page: Int? = null
        var pageSize: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value.
                0 -> categoryId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("categoryId", "categoryId", reader)
                1 -> page = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("page", "page", reader)
                2 -> pageSize = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pageSize", "pageSize", reader)
            }
        }
        reader.endObject()
        // No field has a default, so any key left unread throws missingProperty here.
        return GetListRequest(
            categoryId = categoryId ?: throw Util.missingProperty("categoryId", "categoryId",
                reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetListRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        this.intAdapter.toJson(writer, value_.categoryId)
        writer.name("page")
        this.intAdapter.toJson(writer, value_.page)
        writer.name("pageSize")
        this.intAdapter.toJson(writer, value_.pageSize)
        writer.endObject()
    }
}
