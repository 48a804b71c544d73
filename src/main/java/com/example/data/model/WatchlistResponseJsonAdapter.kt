/*
 * Converts WatchlistResponse objects to and from JSON objects with the keys code, message and
 * data, handing each value to an adapter obtained from the Moshi instance. fromJson matches key
 * names against a prebuilt options table and records in a bit mask which of the three keys
 * appeared. When all three appeared it calls the constructor directly; otherwise it calls a cached
 * reflective constructor that receives the mask and fills in defaults. toJson writes all three
 * keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatchlistResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WatchlistResponse>() {
    /**
     * selectName returns the position in this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

    private val nullableWatchlistDataAdapter: JsonAdapter<WatchlistData?> =
      moshi.adapter(WatchlistData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<WatchlistResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("WatchlistResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): WatchlistResponse {
        // The 0 is only a placeholder: if code never appears, its mask bit stays set and the
        // defaults constructor ignores this value.
        var code: Int? = 0
        var message: String? = null
        var data: WatchlistData? = null
        // Starts with all bits set; bits 0, 1 and 2 are cleared as code, message and data are
        // read, and a repeated key simply clears its bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for code or message throws instead of falling back to
                    // a default.
                    code = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // data may be null, and an explicit null still counts as present.
                    data = nullableWatchlistDataAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // -1 with its lowest three bits cleared equals -8, so this branch runs only when all three
        // keys were read.
        return if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            WatchlistResponse(
                code = code!!,
                message = message!!,
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                WatchlistResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java, WatchlistData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Besides the three values, this passes the mask of absent keys and a null marker
            // argument.
            localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WatchlistResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.intAdapter.toJson(writer, value_.code)
        writer.name("message")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        this.nullableWatchlistDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
