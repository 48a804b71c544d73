/*
 * Converts PlayInfo to and from a JSON object with the keys streamList and subTitleList, passing
 * each list to a Moshi adapter for its element type. fromJson matches keys against the options
 * table and records which fields arrived in a bitmask. It then calls either the plain constructor
 * or a cached reflective default-arguments constructor. toJson writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST", "UncheckedCast", "RedundantProjection", "RedundantIf", "RedundantElseInIf", "LocalVariableName", "CanBeVal", "ReplaceArrayEqualityOpWithArraysEquals", "KotlinRedundantDiagnosticSuppress")
public class PlayInfoJsonAdapter(moshi: Moshi): JsonAdapter<PlayInfo>() {
  /**
   * The index order here is what selectName returns, so 0 is streamList and 1 is subTitleList, and
   * any reordering must keep the when branches in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("streamList", "subTitleList")

  private val listOfStreamItemAdapter: JsonAdapter<List<StreamItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StreamItem::class.java), emptySet(),
      "streamList")

  private val listOfSubtitleItemAdapter: JsonAdapter<List<SubtitleItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitleItem::class.java),
      emptySet(), "subTitleList")

  @Volatile
  private var constructorRef: Constructor<PlayInfo>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("PlayInfo").append(')')
    }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): PlayInfo = run {
    var streamList: List<StreamItem>? = null
    var subTitleList: List<SubtitleItem>? = null
    // All bits start set; bit 0 is cleared when streamList is read and bit 1 when subTitleList is
    // read, so a set bit marks an absent field.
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
          // An explicit JSON null is rejected rather than treated as absent, and a repeated key
          // overwrites the earlier value.
          streamList = listOfStreamItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("streamList", "streamList", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          subTitleList = listOfSubtitleItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subTitleList", "subTitleList", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Reading both fields leaves 0xfffffffc. If only streamList is present, the mask is
    // 0xfffffffe, and the still-set bit 1 sends parsing to the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      PlayInfo(
        streamList = streamList as List<StreamItem>,
        subTitleList = subTitleList as List<SubtitleItem>
      )
    } else {
      // The lookup is cached in the volatile field; concurrent first calls may each resolve it,
      // and the last store wins.
      val localConstructor: Constructor<PlayInfo> = this.constructorRef ?:
          PlayInfo::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
        streamList,
        subTitleList,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlayInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("streamList")
    listOfStreamItemAdapter.toJson(writer, value_.streamList)
    writer.name("subTitleList")
    listOfSubtitleItemAdapter.toJson(writer, value_.subTitleList)
    writer.endObject()
  }
}
