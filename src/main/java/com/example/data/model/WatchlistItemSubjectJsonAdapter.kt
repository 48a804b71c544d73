/*
 * Reads and writes WatchlistItemSubject as a six-key JSON object through Moshi, using three
 * adapters from one Moshi instance: one for the four strings, one for the Int and one for the
 * nullable string map. fromJson skips unknown keys and rejects explicit null on non-null fields.
 * It records the keys it finds in a bit mask, which chooses between the plain constructor and a
 * cached reflective defaults constructor. toJson writes all six keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatchlistItemSubjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchlistItemSubject>() {
    /**
     * The position of each name here is the index selectName returns, so this list must stay in
     * step with the when branches below and with the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subjectId", "subjectType",
        "title", "cover", "imdbRatingValue", "releaseDate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "subjectId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "subjectType")

    /**
     * Built as a parameterized MutableMap<String, String> type so that Moshi resolves an adapter
     * for string-to-string maps; cover is the only field here allowed to be null.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, String::class.java), emptySet(), "cover")

    @Volatile
    private var constructorRef: Constructor<WatchlistItemSubject>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("WatchlistItemSubject").append(')')
    }

    override fun fromJson(reader: JsonReader): WatchlistItemSubject {
        var subjectId: String? = null
        // This 0 is never used as data: if the key is missing, bit 1 stays set and the defaults
        // constructor substitutes the declared default of 1.
        var subjectType: Int? = 0
        var title: String? = null
        var cover: Map<String, String>? = null
        var imdbRatingValue: String? = null
        var releaseDate: String? = null
        // Bit n stands for the nth name in options; all six bits start set, meaning missing, and
        // each read clears its bit, so a complete object ends at -64.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // value are skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subjectId = this.stringAdapter.fromJson(reader)
                    if (subjectId == null) throw Util.unexpectedNull("subjectId", "subjectId",
                        reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    subjectType = this.intAdapter.fromJson(reader)
                    if (subjectType == null) throw Util.unexpectedNull("subjectType", "subjectType",
                        reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null) throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // There is no null check here: a JSON null for cover is stored as null, still
                    // counts as present and clears bit 3.
                    cover = this.nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    imdbRatingValue = this.stringAdapter.fromJson(reader)
                    if (imdbRatingValue == null) throw Util.unexpectedNull("imdbRatingValue",
                        "imdbRatingValue", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    releaseDate = this.stringAdapter.fromJson(reader)
                    if (releaseDate == null) throw Util.unexpectedNull("releaseDate", "releaseDate",
                        reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor; otherwise let the
        // synthetic defaults constructor fill in the missing ones from the mask.
        if (mask0 == -64) {
            val subjectId_NonNull: String = subjectId!!
            val subjectType_NonNull: Int = subjectType!!
            val title_NonNull: String = title!!
            val imdbRatingValue_NonNull: String = imdbRatingValue!!
            val releaseDate_NonNull: String = releaseDate!!
            return WatchlistItemSubject(
                subjectId = subjectId_NonNull, subjectType = subjectType_NonNull,
                title = title_NonNull, cover = cover, imdbRatingValue = imdbRatingValue_NonNull,
                releaseDate = releaseDate_NonNull)
        } else {
            // Example: an object holding only subjectId and title leaves bits 1, 3, 4 and 5 set,
            // so mask0 is -64 + 58 = -6, and the defaults constructor supplies the declared values
            // for subjectType, cover, imdbRatingValue and releaseDate; the trailing null fills the
            // marker parameter.
            return constructorRef?.let { it.newInstance(subjectId,
                subjectType, title, cover, imdbRatingValue, releaseDate, mask0, null) }
                    ?: WatchlistItemSubject::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.java, String::class.java,
                        MutableMap::class.java,
                        String::class.java, String::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }.newInstance(subjectId,
                        subjectType, title, cover, imdbRatingValue, releaseDate, mask0, null)
        }
    }

    /**
     * Fields are written without checks; a null cover is passed to its adapter, and whether that
     * key then appears in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: WatchlistItemSubject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subjectId")
        this.stringAdapter.toJson(writer, value.subjectId)
        writer.name("subjectType")
        this.intAdapter.toJson(writer, value.subjectType)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("cover")
        this.nullableMapOfStringStringAdapter.toJson(writer, value.cover)
        writer.name("imdbRatingValue")
        this.stringAdapter.toJson(writer, value.imdbRatingValue)
        writer.name("releaseDate")
        this.stringAdapter.toJson(writer, value.releaseDate)
        writer.endObject()
    }
}
