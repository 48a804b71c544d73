/*
 * Reads and writes LoginApiRequest as a JSON object with the strings "account" and "password" and
 * an integer "authType". Only authType has a default, so only its bit, bit 2, is tracked in mask0.
 * The two strings are required, and a missing one throws missingProperty in either branch. When
 * authType is present the constructor is called directly. Otherwise a cached reflective
 * constructor receives the mask, so authType takes its default of 1.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "ConstPropertyName")
class LoginApiRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginApiRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("account", "password",
      "authType")

  /**
   * One String adapter serves both account and password.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "account")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "authType")

  @Volatile
  private var constructorRef: Constructor<LoginApiRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "LoginApiRequest" + ")"

  override fun fromJson(reader: JsonReader): LoginApiRequest {
    var account: String? = null
    var password: String? = null
    var authType: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for account throws here; a missing account is caught later by
        // missingProperty.
        0 -> {
          // account
          account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
              "account", reader)
        }
        1 -> {
          // password
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        2 -> {
          // authType
          authType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authType",
              "authType", reader)
          // Only authType touches the mask, because account and password have no defaults to
          // signal.
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb has every bit set except bit 2, meaning authType was read. If authType is absent,
    // the mask stays -1 and the else branch passes 0. The still-set bit then makes the constructor
    // use 1 instead.
    if (mask0 == 0xfffffffb.toInt()) {
      return LoginApiRequest(
        account = account
            ?: throw Util.missingProperty("account", "account", reader),
        password = password
            ?: throw Util.missingProperty("password", "password", reader),
        authType = authType as Int
      )
    } else {
      // The parameter types mirror the primary constructor plus one int mask and the marker;
      // getDeclaredConstructor throws if LoginApiRequest's properties change without this list
      // changing too.
      val localConstructor: Constructor<LoginApiRequest> = this.constructorRef ?:
          LoginApiRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
      account ?: throw Util.missingProperty("account", "account", reader),
      password ?: throw Util.missingProperty("password", "password", reader),
      authType,
      mask0,
      null
      )
    }
  }

  /**
   * Writes all three properties in declaration order; a null request is rejected rather than
   * written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LoginApiRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    stringAdapter.toJson(writer, value_.account)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("authType")
    intAdapter.toJson(writer, value_.authType)
    writer.endObject()
  }
}
