/*
 * Converts ResourceDetector to and from a JSON object with resourceId and name, reading and
 * writing both through one string adapter. Neither property has a default, so fromJson needs no
 * bitmask or reflective constructor and calls the data class constructor directly.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResourceDetectorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResourceDetector>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resourceId", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resourceId")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ResourceDetector").append(')')
    }

  override fun fromJson(reader: JsonReader): ResourceDetector {
    var resourceId: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unmatched keys are skipped along with their values, and a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          resourceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceId",
              "resourceId", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
      }
    }
    reader.endObject()
    // Absence is checked only here, after endObject, so an object lacking either key throws a
    // missing-property error; an explicit null has already failed earlier.
    return ResourceDetector(
        resourceId = resourceId ?: throw Util.missingProperty("resourceId", "resourceId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResourceDetector?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resourceId")
    stringAdapter.toJson(writer, value_.resourceId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
