/*
 * Converts JSON objects with "list" and "items" arrays of MovieSubject into SearchData and back.
 * fromJson fills two local lists plus a bitmask of which keys appeared. It then builds the result
 * through the plain constructor, or through a cached reflective constructor that takes that mask.
 * toJson writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchDataJsonAdapter(moshi: Moshi) : JsonAdapter<SearchData>() {
    /**
     * selectName returns 0 for "list", 1 for "items" and -1 for any other key, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "items")

    private val listOfMovieSubjectAdapter: JsonAdapter<List<MovieSubject>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        MovieSubject::class.java), emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<SearchData>? = null

    /**
     * The capacity 32 is exactly the length of "GeneratedJsonAdapter(SearchData)": 21 + 10 + 1
     * characters.
     */
    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("SearchData").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchData {
        var list: List<MovieSubject>? = null
        var items: List<MovieSubject>? = null
        // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws instead of being stored, and a repeated key overwrites
                    // the earlier list.
                    list = listOfMovieSubjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    items = listOfMovieSubjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives -1 and 1.inv() and 2.inv() = -4, so both locals were assigned
        // non-null values and the casts hold. With only "list" present the mask is -2 and the
        // reflective path runs.
        if (mask0 == -4) {
            return SearchData(
                list = list as List<MovieSubject>,
                items = items as List<MovieSubject>
            )
        }
        // The first object missing a key resolves the constructor, and later calls reuse it;
        // @Volatile lets other threads see the stored reference.
        val localConstructor: Constructor<SearchData> = constructorRef
            ?: SearchData::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(list, items, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: SearchData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfMovieSubjectAdapter.toJson(writer, value_.list)
        writer.name("items")
        listOfMovieSubjectAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
