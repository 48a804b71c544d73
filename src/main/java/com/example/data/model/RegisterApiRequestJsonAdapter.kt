/*
 * Converts RegisterApiRequest to and from JSON, using one string adapter for account, password and
 * otp and an int adapter for authType. fromJson requires the three strings and tracks in a bitmask
 * whether authType appeared. When authType is missing, it falls back to a cached reflective
 * constructor so the data class's default applies. toJson writes all four keys every time.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegisterApiRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterApiRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("account", "password", "otp",
      "authType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "account")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "authType")

  @Volatile
  private var constructorRef: Constructor<RegisterApiRequest>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RegisterApiRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): RegisterApiRequest {
    var account: String? = null
    var password: String? = null
    var otp: String? = null
    // Starts at 0, not null, because the reflective constructor takes a primitive int; the mask,
    // not this value, decides whether it is used.
    var authType: Int? = 0
    // Only bit 3, matching authType's position as the fourth parameter, is ever cleared; the three
    // strings have no defaults and are checked separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws at once, while a missing key is only detected after the object
          // ends.
          account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account", "account",
              reader)
        }
        1 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        2 -> {
          otp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otp", "otp", reader)
        }
        3 -> {
          authType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authType",
              "authType", reader)
          // Mark authType as explicitly set
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // This equals 0xfffffff7 only when authType was read. Otherwise mask0 stays -1, bit 3 is set,
    // and the placeholder 0 is replaced by the declared default of 1.
    return if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RegisterApiRequest(
          account = account ?: throw Util.missingProperty("account", "account", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          otp = otp ?: throw Util.missingProperty("otp", "otp", reader),
          authType = authType!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RegisterApiRequest> = this.constructorRef ?:
          RegisterApiRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Missing strings still throw before reflection, so both branches fail the same way for an
      // absent account, password or otp.
      localConstructor.newInstance(
          account ?: throw Util.missingProperty("account", "account", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          otp ?: throw Util.missingProperty("otp", "otp", reader),
          authType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RegisterApiRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    stringAdapter.toJson(writer, value_.account)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("otp")
    stringAdapter.toJson(writer, value_.otp)
    writer.name("authType")
    intAdapter.toJson(writer, value_.authType)
    writer.endObject()
  }
}
