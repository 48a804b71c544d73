/*
 * Reads and writes HomeListData as a JSON object holding two arrays of MovieSubject, "list" and
 * "items", and both go through one shared list adapter. fromJson walks the object's names through
 * options and clears one bit of mask0 for each property it finds. It then calls the constructor
 * directly when every property arrived. If any property was absent, it passes the mask to a cached
 * reflective constructor instead. toJson always writes both names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "ConstPropertyName")
class HomeListDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeListData>() {
  /**
   * The order of names here fixes the indices selectName returns: 0 for "list", 1 for "items", and
   * -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list",
      "items")

  private val listOfMovieSubjectAdapter: JsonAdapter<List<MovieSubject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MovieSubject::class.java),
      emptySet(), "list")

  @Volatile
  private var constructorRef: Constructor<HomeListData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "HomeListData" + ")"

  override fun fromJson(reader: JsonReader): HomeListData {
    var list: List<MovieSubject>? = null
    var items: List<MovieSubject>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // list
          list = listOfMovieSubjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
              "list", reader)
          // Clearing bit 0 records that "list" was present; an explicit JSON null for it throws
          // above instead.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // items
          items = listOfMovieSubjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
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
    // The mask passes this test only when bits 0 and 1 are both cleared, meaning both fields were
    // read. With only "list" present, the mask is -1 and not 1 = 0xfffffffe, so the reflective
    // branch runs and the class's default fills the missing field.
    if (mask0 == 0xfffffffc.toInt()) {
      return HomeListData(
        list = list as List<MovieSubject>,
        items = items as List<MovieSubject>
      )
    } else {
      // The parameter types match the primary constructor plus one int mask and the marker;
      // getDeclaredConstructor throws if HomeListData's properties no longer match this list.
      val localConstructor: Constructor<HomeListData> = this.constructorRef ?:
          HomeListData::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
      list,
      items,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HomeListData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listOfMovieSubjectAdapter.toJson(writer, value_.list)
    writer.name("items")
    listOfMovieSubjectAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
