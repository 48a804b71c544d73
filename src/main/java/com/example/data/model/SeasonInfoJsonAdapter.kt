/*
 * Converts SeasonInfo to and from JSON objects keyed season and episodeList, passing each value to
 * a Moshi adapter built once when this adapter is created. fromJson accepts keys in any order and
 * skips unknown ones. It records in a bit mask whether the defaultable episodeList arrived, then
 * builds the result through the plain constructor or through Kotlin's default-argument
 * constructor. toJson always writes both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonInfo>() {
  /**
   * selectName returns a key's index in this list, so the when branches in fromJson depend on this
   * exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("season", "episodeList")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "season")

  private val listOfEpisodeInfoAdapter: JsonAdapter<List<EpisodeInfo>> =
      moshi.adapter<List<EpisodeInfo>>(Types.newParameterizedType(List::class.java,
      EpisodeInfo::class.java), emptySet(), "episodeList")

  @Volatile
  private var constructorRef: Constructor<SeasonInfo>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SeasonInfo").append(')') }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): SeasonInfo {
    var season: Int? = null
    var episodeList: List<EpisodeInfo>? = null
    // Every bit starts set, and reading episodeList clears bit 1, so -1 and not 2 gives -3; a bit
    // still set later tells the default-argument constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          season = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season", "season",
              reader)
        }
        1 -> {
          episodeList = listOfEpisodeInfoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("episodeList", "episodeList", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -3 means episodeList was read, so episodeList!! cannot throw. season has no bit and is
    // required in both branches.
    return if (mask0 == -3) {
      @Suppress("UNCHECKED_CAST")
      SeasonInfo(
        season = season ?: throw Util.missingProperty("season", "season", reader),
        episodeList = episodeList!!
      )
    } else {
      // The trailing Int slot takes the mask and the marker slot takes null, matching Kotlin's
      // synthetic default-argument constructor.
      val localConstructor: Constructor<SeasonInfo> = this.constructorRef ?:
          SeasonInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          season ?: throw Util.missingProperty("season", "season", reader),
          episodeList,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SeasonInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("season")
    intAdapter.toJson(writer, value_.season)
    writer.name("episodeList")
    listOfEpisodeInfoAdapter.toJson(writer, value_.episodeList)
    writer.endObject()
  }
}
