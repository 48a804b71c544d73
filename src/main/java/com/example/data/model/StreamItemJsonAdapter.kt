/*
 * Converts StreamItem to and from JSON objects keyed quality, url, size and cookie, reading every
 * value with a single String adapter. fromJson accepts keys in any order and skips unknown ones.
 * It tracks in a bit mask whether the defaultable size and cookie were present. That mask chooses
 * between the plain constructor and Kotlin's default-argument constructor, which is cached in
 * constructorRef. toJson always writes all four keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StreamItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("quality", "url", "size",
      "cookie")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "quality")

  /**
   * fromJson fills this on first use; if two threads race, the reflective lookup just runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<StreamItem>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("StreamItem").append(')') }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): StreamItem {
    var quality: String? = null
    var url: String? = null
    var size: String? = null
    var cookie: String? = null
    // Bits 2 and 3 stand for size and cookie; quality and url have no bit because they have no
    // default and must appear.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result for any key fails here rather than falling back to a default.
          quality = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quality", "quality",
              reader)
        }
        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        2 -> {
          size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          cookie = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookie", "cookie",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 2 and 3 cleared is -13, meaning both size and cookie were read, so their !!
    // cannot throw.
    return if (mask0 == -13) {
      @Suppress("UNCHECKED_CAST")
      StreamItem(
        quality = quality ?: throw Util.missingProperty("quality", "quality", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        size = size!!,
        cookie = cookie!!
      )
    } else {
      // If, say, cookie was absent, mask0 is -5 with bit 3 still set, and the synthetic
      // constructor substitutes cookie's declared default for the null passed below.
      val localConstructor: Constructor<StreamItem> = this.constructorRef ?:
          StreamItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          quality ?: throw Util.missingProperty("quality", "quality", reader),
          url ?: throw Util.missingProperty("url", "url", reader),
          size,
          cookie,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StreamItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quality")
    stringAdapter.toJson(writer, value_.quality)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("size")
    stringAdapter.toJson(writer, value_.size)
    writer.name("cookie")
    stringAdapter.toJson(writer, value_.cookie)
    writer.endObject()
  }
}
