/*
 * Converts EpisodeInfo to and from JSON objects with Moshi, passing each field to a shared Int or
 * String adapter. Reading collects field values into nullable locals and clears a bit in mask0 for
 * each defaultable field it sees. Once the object ends, the mask decides whether the primary
 * constructor can be called or the reflective default-aware constructor must fill the gaps. That
 * constructor is cached in constructorRef after its first lookup. Writing always emits all four
 * fields in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EpisodeInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EpisodeInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("episode", "title", "duration",
      "stillPath")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "episode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Volatile
  private var constructorRef: Constructor<EpisodeInfo>? = null

  /**
   * Capacity 33 matches the result length: 21 for the prefix, 11 for EpisodeInfo and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("EpisodeInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): EpisodeInfo {
    var episode: Int? = null
    var title: String? = null
    var duration: String? = null
    var stillPath: String? = null
    // All bits start set. Bits 1, 2 and 3 stand for title, duration and stillPath and are cleared
    // when that field is read, and a bit still set tells the default constructor to use the
    // declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // episode has no default, so it gets no mask bit, and a JSON null here fails at once.
        0 -> episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode",
            "episode", reader)
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          duration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          stillPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stillPath",
              "stillPath", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // Equal only when bits 1 to 3 are all cleared, meaning every defaultable field was read, so
    // the casts below cannot meet null.
    if (mask0 == 0xfffffff1.toInt()) {
      return EpisodeInfo(
        episode = episode ?: throw Util.missingProperty("episode", "episode", reader),
        title = title as String,
        duration = duration as String,
        stillPath = stillPath as String
      )
    } else {
      // Example: JSON with only episode and title leaves mask0 at 0xfffffffd, so bits 2 and 3 make
      // duration and stillPath take their defaults.
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      val localConstructor: Constructor<EpisodeInfo> = this.constructorRef ?:
          EpisodeInfo::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          episode ?: throw Util.missingProperty("episode", "episode", reader),
          title,
          duration,
          stillPath,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected; callers wanting null output must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: EpisodeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("episode")
    intAdapter.toJson(writer, value_.episode)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("duration")
    stringAdapter.toJson(writer, value_.duration)
    writer.name("stillPath")
    stringAdapter.toJson(writer, value_.stillPath)
    writer.endObject()
  }
}
