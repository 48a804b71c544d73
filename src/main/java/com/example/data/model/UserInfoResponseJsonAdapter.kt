/*
 * Converts UserInfoResponse to and from a JSON object with four keys, any of which may be absent.
 * fromJson clears one bit of mask0 for each key it reads. When all four were read it calls the
 * constructor directly; otherwise it calls a cached reflective constructor that applies the
 * defaults for the bits still set. toJson always writes all four keys.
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
public class UserInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoResponse>() {
  /**
   * Indices follow this order: 0 logged_in, 1 mode, 2 user, 3 session_id, and bit n of mask0
   * belongs to index n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("logged_in", "mode", "user",
      "session_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "logged_in")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mode")

  private val userProfileAdapter: JsonAdapter<UserProfile?> = moshi.adapter(UserProfile::class.java,
      emptySet(), "user")

  /**
   * The nullable type lets session_id accept JSON null, while mode rejects it through
   * unexpectedNull.
   */
  private val sessionIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "session_id")

  @Volatile
  private var constructorRef: Constructor<UserInfoResponse>? = null

  public override fun toString(): String {
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("UserInfoResponse").append(')')
      }
  }

  public override fun fromJson(reader: JsonReader): UserInfoResponse {
    // Starts as false rather than null because the reflective constructor takes a primitive
    // boolean, which cannot receive null even when its default is used.
    var logged_in: Boolean? = false
    var mode: String? = null
    var user: UserProfile? = null
    var session_id: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          logged_in = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logged_in",
              "logged_in", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // JSON null is accepted here and still counts as present, clearing bit 2.
          user = userProfileAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          session_id = sessionIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 are all cleared. Example: {"logged_in":true,"user":null} gives
    // 0xfffffffa, so the reflective path runs, mode becomes "Guest Access" and session_id stays
    // null.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST") return UserInfoResponse(
          logged_in = logged_in!!,
          mode = mode!!,
          user = user,
          session_id = session_id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
      val localConstructor: Constructor<UserInfoResponse> = this.constructorRef ?:
          UserInfoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, UserProfile::class.java, String::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // mode may still be null here; the constructor ignores arguments whose mask bit is set.
      return localConstructor.newInstance(
          logged_in,
          mode,
          user,
          session_id,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserInfoResponse?) {
    // Null responses throw; callers needing JSON null must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logged_in")
    booleanAdapter.toJson(writer, value_.logged_in)
    writer.name("mode")
    stringAdapter.toJson(writer, value_.mode)
    writer.name("user")
    userProfileAdapter.toJson(writer, value_.user)
    writer.name("session_id")
    sessionIdAdapter.toJson(writer, value_.session_id)
    writer.endObject()
  }
}
