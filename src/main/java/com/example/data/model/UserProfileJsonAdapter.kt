/*
 * Converts UserProfile objects to and from JSON objects with twelve named properties: six strings
 * and six integers. fromJson matches each name against the options table, reads its value with the
 * shared string or int adapter, and clears one bit of a presence mask for each property read. When
 * every bit is cleared it calls the primary constructor. Otherwise a reflective constructor,
 * looked up once and cached, receives the mask so that missing properties are filled with
 * defaults. toJson writes all twelve properties in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserProfileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserProfile>() {
  /**
   * Position in this list matters to fromJson: selectName returns 0 for "username" up to 11 for
   * "favoriteCount", and those numbers are both the when branches and the mask bits, so any
   * reordering must be mirrored in both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "nickname", "avatar",
      "email", "vip", "userId", "vipExpire", "vipDaysLeft", "vipPoint", "wantToSeeCount",
      "haveSeenCount", "favoriteCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * This primitive int adapter yields boxed Int values; it and the string adapter above each serve
   * all six properties of their type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "vip")

  /**
   * Holds the reflective constructor after its first lookup; it is volatile so other threads see
   * the stored reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UserProfile>? = null

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UserProfile").append(')') }

  public override fun fromJson(reader: JsonReader): UserProfile {
    var username: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var email: String? = null
    // Integers start at 0, not null, so an absent one can still be passed to a primitive parameter
    // of the reflective constructor; the mask, not this value, decides whether it is used.
    var vip: Int? = 0
    var userId: String? = null
    var vipExpire: String? = null
    var vipDaysLeft: Int? = 0
    var vipPoint: Int? = 0
    var wantToSeeCount: Int? = 0
    var haveSeenCount: Int? = 0
    var favoriteCount: Int? = 0
    // Each bit cleared marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
              "username", reader)
          // Bit n matches option index n, so reading "avatar" clears bit 2 and turns -1 into
          // 0xfffffffb. A repeated key clears the same bit again, and its later value wins.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
              "nickname", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
              reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // An explicit JSON null throws here instead of taking a default; only an absent key
          // leaves its bit set.
          vip = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip", "vip", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
              "userId", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          vipExpire = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipExpire",
              "vipExpire", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          vipDaysLeft = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipDaysLeft",
              "vipDaysLeft", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          vipPoint = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipPoint",
              "vipPoint", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          wantToSeeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "wantToSeeCount", "wantToSeeCount", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          haveSeenCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "haveSeenCount", "haveSeenCount", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          favoriteCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "favoriteCount", "favoriteCount", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName consumes the unmatched name and skipValue consumes its whole value, nested
          // objects or arrays included, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 has exactly the low twelve bits cleared. If only "email" is absent, bit 3 stays
    // set, mask0 is 0xfffff008, and the reflective branch runs.
    if (mask0 == 0xfffff000.toInt()) {
      // All properties were present, so the primary constructor can be used directly.
      return UserProfile(
          username = username as String,
          nickname = nickname as String,
          avatar = avatar as String,
          email = email as String,
          vip = vip as Int,
          userId = userId as String,
          vipExpire = vipExpire as String,
          vipDaysLeft = vipDaysLeft as Int,
          vipPoint = vipPoint as Int,
          wantToSeeCount = wantToSeeCount as Int,
          haveSeenCount = haveSeenCount as Int,
          favoriteCount = favoriteCount as Int,
      )
    } else {
      // Some properties were missing; use the synthetic constructor that fills in defaults.
      val localConstructor: Constructor<UserProfile> = this.constructorRef
          ?: UserProfile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The arguments are the twelve properties in declared order, then the mask naming the ones
      // to default, then null for the marker parameter.
      return localConstructor.newInstance(
          username,
          nickname,
          avatar,
          email,
          vip,
          userId,
          vipExpire,
          vipDaysLeft,
          vipPoint,
          wantToSeeCount,
          haveSeenCount,
          favoriteCount,
          mask0,
          null,
      )
    }
  }

  /**
   * Writes every property, defaults included, so a profile read from partial JSON is written back
   * with all twelve keys.
   */
  public override fun toJson(writer: JsonWriter, value_: UserProfile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("vip")
    intAdapter.toJson(writer, value_.vip)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("vipExpire")
    stringAdapter.toJson(writer, value_.vipExpire)
    writer.name("vipDaysLeft")
    intAdapter.toJson(writer, value_.vipDaysLeft)
    writer.name("vipPoint")
    intAdapter.toJson(writer, value_.vipPoint)
    writer.name("wantToSeeCount")
    intAdapter.toJson(writer, value_.wantToSeeCount)
    writer.name("haveSeenCount")
    intAdapter.toJson(writer, value_.haveSeenCount)
    writer.name("favoriteCount")
    intAdapter.toJson(writer, value_.favoriteCount)
    writer.endObject()
  }
}
