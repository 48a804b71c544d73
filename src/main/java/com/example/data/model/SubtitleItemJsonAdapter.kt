/*
 * Maps SubtitleItem to and from a JSON object whose three string values share one adapter.
 * fromJson records in mask0 whether the defaulted format key appeared. It then calls the
 * constructor directly, or calls a cached reflective constructor that supplies the defaults.
 * toJson always writes all three keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class SubtitleItemJsonAdapter(moshi: Moshi) : JsonAdapter<SubtitleItem>() {
  /**
   * Key order fixes the indices selectName returns: 0 language, 1 url, 2 format, and any other
   * name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("language", "url", "format")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "language")

  /**
   * Looked up on the first object that lacks format and reused afterwards; volatile so other
   * threads see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<SubtitleItem>? = null

  public override fun toString(): String {
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("SubtitleItem").append(')')
      }
  }

  public override fun fromJson(reader: JsonReader): SubtitleItem {
    var language: String? = null
    var url: String? = null
    var format: String? = null
    // All bits set means every defaulted field is still missing; only bit 2, for format, is ever
    // cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
              "language", reader)
        }
        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        2 -> {
          format = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format", "format",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unrecognized keys and their values are discarded rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when format was read; for example {"language":"en","url":"u"} leaves mask0 at -1
    // and takes the reflective branch, which fills format with "vtt".
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubtitleItem(
          language = language ?: throw Util.missingProperty("language", "language", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader),
          format = format!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
      val localConstructor: Constructor<SubtitleItem> = this.constructorRef ?:
          SubtitleItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // A set bit in mask0 tells the constructor to substitute that parameter's default, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          language ?: throw Util.missingProperty("language", "language", reader),
          url ?: throw Util.missingProperty("url", "url", reader),
          format,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubtitleItem?) {
    // A null item is rejected instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("format")
    stringAdapter.toJson(writer, value_.format)
    writer.endObject()
  }
}
