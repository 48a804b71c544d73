/*
 * Converts WatchlistData to and from a JSON object whose only property is an items array of
 * WatchlistItem. fromJson reads items through a list adapter and tracks its presence in a one-bit
 * mask. If items is present, the primary constructor is used; otherwise a cached reflective
 * constructor applies the emptyList() default. toJson always writes items.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WatchlistDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchlistData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * The element type comes from the parameterized List type, so Moshi uses its WatchlistItem
   * adapter for each element.
   */
  private val listOfWatchlistItemAdapter: JsonAdapter<List<WatchlistItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WatchlistItem::class.java),
      emptySet(), "items")

  @Volatile
  private var constructorRef: Constructor<WatchlistData>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WatchlistData").append(')') }

  public override fun fromJson(reader: JsonReader): WatchlistData {
    var items: List<WatchlistItem>? = null
    // Each bit cleared marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          items = listOfWatchlistItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so items was read. For {} the mask stays -1 and the else
    // branch yields an empty list, while "items": null throws above instead.
    if (mask0 == 0xfffffffe.toInt()) {
      return WatchlistData(
          items = items as List<WatchlistItem>,
      )
    } else {
      // "items" was missing; use the synthetic constructor that fills in the default.
      val localConstructor: Constructor<WatchlistData> = this.constructorRef
          ?: WatchlistData::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          items,
          mask0,
          null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: WatchlistData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfWatchlistItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
