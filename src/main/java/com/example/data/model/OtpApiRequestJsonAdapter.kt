/*
 * Converts OtpApiRequest to and from JSON through Moshi, using one String adapter for account and
 * one Int adapter shared by authType and type. Reading matches keys against a name table, rejects
 * explicit nulls and clears a mask bit for each defaulted field it sees. When both defaulted
 * fields were present, the primary constructor is called; otherwise a cached reflective
 * constructor applies their defaults of 1.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OtpApiRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OtpApiRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("account", "authType", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "account")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "authType")

  @Volatile
  private var constructorRef: Constructor<OtpApiRequest>? = null

  /**
   * 35 is the exact length of GeneratedJsonAdapter(OtpApiRequest).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OtpApiRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): OtpApiRequest {
    var account: String? = null
    // The 0 values are placeholders that keep the primitive int slots non-null for the reflective
    // call. The constructor replaces them with 1 when their bit stays set.
    var authType: Int? = 0
    var type: Int? = 0
    // authType owns bit 1 and type owns bit 2. Bit 0 belongs to the required account and is never
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
            "account", reader)
        1 -> {
          authType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authType",
              "authType", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 are both cleared. With only an account key, mask0 stays -1, so
    // the reflective path runs and both codes become 1.
    if (mask0 == 0xfffffff9.toInt()) {
      return OtpApiRequest(
        account = account ?: throw Util.missingProperty("account", "account", reader),
        authType = authType!!,
        type = type!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<OtpApiRequest>? = this.constructorRef
      if (localConstructor == null) {
        // The parameters are account, authType, type, the int mask, then the marker type; the
        // result is cached in constructorRef after the first lookup.
        localConstructor = OtpApiRequest::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          account ?: throw Util.missingProperty("account", "account", reader),
          authType,
          type,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OtpApiRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are always written, even when the codes still hold their default of 1.
    writer.beginObject()
    writer.name("account")
    stringAdapter.toJson(writer, value_.account)
    writer.name("authType")
    intAdapter.toJson(writer, value_.authType)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
