/*
 * Reads and writes SearchResponse objects with a "code" integer and an optional "data" object. The
 * nested object is handed to the SearchData adapter obtained from the same Moshi instance.
 * fromJson records which keys appeared in a bitmask, so absent keys keep the defaults declared in
 * SearchResponse.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    private val nullableSearchDataAdapter: JsonAdapter<SearchData?> =
        moshi.adapter(SearchData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<SearchResponse>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SearchResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchResponse {
        // Zero is only a placeholder: when "code" is absent its bit stays set and the constructor
        // default of 200 is used instead.
        var code: Int = 0
        var data: SearchData? = null
        // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "code" throws, since an Int cannot hold it.
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Unlike code, data accepts a JSON null, which still clears its bit. An
                    // explicit null and a missing key both end up as null data.
                    data = nullableSearchDataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"data":null} leaves mask0 at -3, so this shortcut is skipped. The reflective
        // constructor then receives code 0 with bit 0 set and produces code 200.
        if (mask0 == -4) {
            return SearchResponse(
                code = code,
                data = data
            )
        }
        val localConstructor: Constructor<SearchResponse> = constructorRef
            ?: SearchResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, SearchData::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(code, data, mask0, null)
    }

    /**
     * A null value throws, and both keys are always written in the order code, then data.
     */
    override fun toJson(writer: JsonWriter, value_: SearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        nullableSearchDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
