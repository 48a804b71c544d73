/*
 * Reads and writes Episode as a JSON object through Moshi, with one String adapter shared by the
 * four text fields and one Int adapter for the two numbers. fromJson gathers values into nullable
 * locals, skips unknown names, and records in mask0 which of the two defaultable fields appeared.
 * After the object closes, it builds Episode either directly or through a cached reflective
 * constructor that fills in defaults. toJson writes all six fields, defaults included, in
 * declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EpisodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Episode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("episodeId", "title",
      "episodeNumber", "seasonNumber", "duration", "stillPath")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "episodeId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "episodeNumber")

  @Volatile
  private var constructorRef: Constructor<Episode>? = null

  /**
   * Capacity 29 is 21 for the prefix, plus 7 for Episode, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Episode").append(')')
  }

  override fun fromJson(reader: JsonReader): Episode {
    var episodeId: String? = null
    var title: String? = null
    var episodeNumber: Int? = null
    var seasonNumber: Int? = null
    var duration: String? = null
    var stillPath: String? = null
    // Only bits 4 and 5 are used, for duration and stillPath; the first four fields are required
    // and have no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index into options, or -1 for a name not listed there, whose name
      // and value are skipped so extra JSON keys are tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A required field that is present but null throws unexpectedNull; an absent one is caught
        // later by missingProperty.
        0 -> episodeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeId",
            "episodeId", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeNumber",
            "episodeNumber", reader)
        3 -> seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
            "seasonNumber", reader)
        4 -> {
          duration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          stillPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stillPath",
              "stillPath", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xffffffcf is -1 with bits 4 and 5 cleared, reached only when both duration and stillPath
    // were read.
    if (mask0 == 0xffffffcf.toInt()) {
      return Episode(
        episodeId = episodeId ?: throw Util.missingProperty("episodeId", "episodeId", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        episodeNumber = episodeNumber ?: throw Util.missingProperty("episodeNumber", "episodeNumber", reader),
        seasonNumber = seasonNumber ?: throw Util.missingProperty("seasonNumber", "seasonNumber", reader),
        duration = duration as String,
        stillPath = stillPath as String
      )
    } else {
      // Parameters are the six fields, then the int mask and the marker type that select the
      // default-argument constructor; null is passed for the marker.
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      val localConstructor: Constructor<Episode> = this.constructorRef ?:
          Episode::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.java, Int::class.java, String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: JSON with only episodeId, title, episodeNumber and seasonNumber keeps mask0 at
      // -1, so duration becomes 45 min and stillPath takes its default, while a missing required
      // field still throws.
      return localConstructor.newInstance(
          episodeId ?: throw Util.missingProperty("episodeId", "episodeId", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          episodeNumber ?: throw Util.missingProperty("episodeNumber", "episodeNumber", reader),
          seasonNumber ?: throw Util.missingProperty("seasonNumber", "seasonNumber", reader),
          duration,
          stillPath,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on null instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Episode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("episodeId")
    stringAdapter.toJson(writer, value_.episodeId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("episodeNumber")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("seasonNumber")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("duration")
    stringAdapter.toJson(writer, value_.duration)
    writer.name("stillPath")
    stringAdapter.toJson(writer, value_.stillPath)
    writer.endObject()
  }
}
