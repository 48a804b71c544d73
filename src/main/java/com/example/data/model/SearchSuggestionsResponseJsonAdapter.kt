/*
 * Maps SearchSuggestionsResponse to and from JSON objects with a "code" integer and a "data" array
 * of strings. fromJson collects both values and a presence bitmask. It builds the object directly
 * when both keys were read, and otherwise calls a lazily cached reflective constructor that fills
 * absent keys from the declared defaults. toJson rejects a null value and always writes both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchSuggestionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchSuggestionsResponse>()
    {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "data")

    @Volatile
    private var constructorRef: Constructor<SearchSuggestionsResponse>? = null

    /**
     * 47 equals the length of "GeneratedJsonAdapter(SearchSuggestionsResponse)": 21 + 25 + 1
     * characters.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("SearchSuggestionsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchSuggestionsResponse {
        var code: Int = 0
        var data_: List<String>? = null
        // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // A JSON null for "data" throws rather than falling back to the empty-list
                    // default.
                    data_ = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("data_", "data", reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their whole value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -4) {
            return SearchSuggestionsResponse(
                code = code,
                data = data_ as List<String>
            )
        }
        // A body of {"code":5} leaves mask0 at -2, so this path passes data_ as null with bit 1
        // set, and the result holds an empty list.
        val localConstructor: Constructor<SearchSuggestionsResponse> = constructorRef
            ?: SearchSuggestionsResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        return localConstructor.newInstance(code, data_, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: SearchSuggestionsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        listOfStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
