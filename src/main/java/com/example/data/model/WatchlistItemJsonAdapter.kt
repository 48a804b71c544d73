/*
 * Reads and writes WatchlistItem as a JSON object with the keys "type" and "subject" through
 * Moshi. fromJson accepts the keys in any order and hands each value to an adapter taken from the
 * same Moshi instance. It tracks which keys appeared in a bit mask, and that mask picks either the
 * plain constructor or a cached reflective constructor that fills in defaults. toJson always
 * writes both keys, in that order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatchlistItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchlistItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "subject")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "type")

    private val nullableWatchlistItemSubjectAdapter: JsonAdapter<WatchlistItemSubject?> =
        moshi.adapter<WatchlistItemSubject?>(WatchlistItemSubject::class.java, emptySet(),
            "subject")

    /**
     * Looked up on first use and then reused; if two first calls run at once, each may look it up,
     * which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WatchlistItem>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WatchlistItem").append(')')
    }

    override fun fromJson(reader: JsonReader): WatchlistItem {
        var type: Int? = 0
        var subject: WatchlistItemSubject? = null
        // Each property owns one bit, and a set bit means missing; reading type clears bit 0 and
        // reading subject clears bit 1, so -1 becomes -4 when both appear.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = this.intAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    subject = this.nullableWatchlistItemSubjectAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor; otherwise let the
        // synthetic defaults constructor fill in the missing ones from the mask.
        if (mask0 == -4) {
            val type_NonNull: Int = type!!
            return WatchlistItem(type_NonNull, subject)
        } else {
            // If only type was read, mask0 is -2, so the defaults constructor uses the given type
            // and its own default for subject; the final null fills the marker parameter.
            return constructorRef?.let { it.newInstance(type, subject, mask0, null) }
                ?: WatchlistItem::class.java.getDeclaredConstructor(Int::class.java,
                    WatchlistItemSubject::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }.newInstance(type, subject, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: WatchlistItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.intAdapter.toJson(writer, value.type)
        writer.name("subject")
        this.nullableWatchlistItemSubjectAdapter.toJson(writer, value.subject)
        writer.endObject()
    }
}
