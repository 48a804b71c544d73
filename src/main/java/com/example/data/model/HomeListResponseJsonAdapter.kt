/*
 * Reads and writes HomeListResponse as a JSON object with an integer "code" and an optional
 * HomeListData "data". fromJson clears a mask bit for each property it finds. When both properties
 * appear it calls the constructor directly. Otherwise it hands the mask to a cached reflective
 * constructor, so the declared defaults (code 200, data null) fill in whatever is absent. toJson
 * always writes both names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "ConstPropertyName")
class HomeListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val nullableHomeListDataAdapter: JsonAdapter<HomeListData?> =
      moshi.adapter(HomeListData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<HomeListResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "HomeListResponse" + ")"

  override fun fromJson(reader: JsonReader): HomeListResponse {
    // 0 is only a placeholder here; when "code" is missing, its mask bit stays set and the
    // constructor substitutes 200.
    var code: Int? = 0
    var data: HomeListData? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // code
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // data
          data = nullableHomeListDataAdapter.fromJson(reader)
          // An explicit null still clears bit 1, so data ends up null without relying on the
          // default.
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, JSON holding only "data" leaves the mask at -1 and not 2 = 0xfffffffd. This
    // test then fails, and the reflective path yields code 200.
    if (mask0 == 0xfffffffc.toInt()) {
      return HomeListResponse(
        code = code as Int,
        data = data
      )
    } else {
      val localConstructor: Constructor<HomeListResponse> = this.constructorRef ?:
          HomeListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          HomeListData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
      code,
      data,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HomeListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("data")
    nullableHomeListDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
