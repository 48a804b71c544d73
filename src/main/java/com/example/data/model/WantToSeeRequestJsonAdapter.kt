/*
 * Converts WantToSeeRequest to and from a JSON object with a string subjectId and integer action
 * and subjectType. fromJson collects each known name into a nullable local and skips unknown
 * names. Once the object closes, it requires all three properties to be present. toJson writes
 * them back in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WantToSeeRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WantToSeeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subjectId", "action",
      "subjectType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "subjectId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "action")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WantToSeeRequest").append(')') }

  public override fun fromJson(reader: JsonReader): WantToSeeRequest {
    var subjectId: String? = null
    // Null means not yet seen: with no defaults and no presence mask, a local that is still null
    // after the loop is reported as a missing property.
    var action: Int? = null
    var subjectType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> subjectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectId",
            "subjectId", reader)
        1 -> action = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
            reader)
        2 -> subjectType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectType",
            "subjectType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so {"subjectId":"a"} fails on action before subjectType is
    // examined. A present key holding JSON null fails earlier, inside the loop, with
    // unexpectedNull.
    return WantToSeeRequest(
        subjectId = subjectId ?: throw Util.missingProperty("subjectId", "subjectId", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        subjectType = subjectType ?: throw Util.missingProperty("subjectType", "subjectType", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WantToSeeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subjectId")
    stringAdapter.toJson(writer, value_.subjectId)
    writer.name("action")
    intAdapter.toJson(writer, value_.action)
    writer.name("subjectType")
    intAdapter.toJson(writer, value_.subjectType)
    writer.endObject()
  }
}
