/*
 * Converts SubjectDetailResponse to and from JSON objects keyed code, message, data and
 * resourceDetectors, using one Moshi adapter per property type. fromJson accepts any key order and
 * skips unknown keys. Every property has a default, so each key read clears its own bit in mask0.
 * The plain constructor runs only when all four keys appear; otherwise the cached default-argument
 * constructor fills in the missing ones. toJson writes every key, including data when it is null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectDetailResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubjectDetailResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data",
      "resourceDetectors")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message")

  /**
   * This adapter is nullable, so a JSON null for data stays null, whereas the other keys reject a
   * null result.
   */
  private val nullableMovieSubjectAdapter: JsonAdapter<MovieSubject?> =
      moshi.adapter<MovieSubject?>(MovieSubject::class.java, emptySet(), "data")

  private val listOfResourceDetectorAdapter: JsonAdapter<List<ResourceDetector>> =
      moshi.adapter<List<ResourceDetector>>(Types.newParameterizedType(List::class.java,
      ResourceDetector::class.java), emptySet(), "resourceDetectors")

  @Volatile
  private var constructorRef: Constructor<SubjectDetailResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SubjectDetailResponse").append(')') }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): SubjectDetailResponse {
    // code starts at 0 rather than null so a value can always fill the primitive int slot of the
    // reflective constructor; if the key is absent its bit stays set and the declared default
    // replaces the 0.
    var code: Int? = 0
    var message: String? = null
    var data: MovieSubject? = null
    var resourceDetectors: List<ResourceDetector>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          data = nullableMovieSubjectAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          resourceDetectors = listOfResourceDetectorAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resourceDetectors", "resourceDetectors", reader)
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
    // Clearing all four bits gives -1 and not 15, which is -16; any missing key leaves a bit set,
    // for example no data key gives -12.
    return if (mask0 == -16) {
      @Suppress("UNCHECKED_CAST")
      SubjectDetailResponse(
        code = code!!,
        message = message!!,
        data = data,
        resourceDetectors = resourceDetectors!!
      )
    } else {
      val localConstructor: Constructor<SubjectDetailResponse> = this.constructorRef ?:
          SubjectDetailResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, MovieSubject::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // message and resourceDetectors can be null here only when their bit is still set, so the
      // constructor replaces them with their defaults.
      localConstructor.newInstance(
          code,
          message,
          data,
          resourceDetectors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubjectDetailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    nullableMovieSubjectAdapter.toJson(writer, value_.data)
    writer.name("resourceDetectors")
    listOfResourceDetectorAdapter.toJson(writer, value_.resourceDetectors)
    writer.endObject()
  }
}
