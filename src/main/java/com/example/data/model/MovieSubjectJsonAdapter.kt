/*
 * Converts MovieSubject objects to and from JSON through Moshi, handing each property value to a
 * child adapter obtained once from the Moshi instance. Reading walks the object's keys, matches
 * them against a fixed name table, and rejects explicit nulls. It also records in a bitmask which
 * properties with defaults were seen. When all of those appeared, the primary constructor is
 * called directly; otherwise a reflectively found constructor receives the mask, so the missing
 * ones take their declared defaults. Writing always emits all fourteen properties in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieSubjectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MovieSubject>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson; any key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "poster",
      "description", "rating", "year", "genres", "isTvShow", "totalSeasons", "duration", "cast",
      "dubs", "seasonList", "resourceDetectors")

  /**
   * This one String adapter serves all seven String properties, and the List<String> adapter below
   * serves both genres and dubs.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isTvShow")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalSeasons")

  private val listOfCastMemberAdapter: JsonAdapter<List<CastMember>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CastMember::class.java),
      emptySet(), "cast")

  private val listOfSeasonInfoAdapter: JsonAdapter<List<SeasonInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SeasonInfo::class.java),
      emptySet(), "seasonList")

  private val listOfResourceDetectorAdapter: JsonAdapter<List<ResourceDetector>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ResourceDetector::class.java),
      emptySet(), "resourceDetectors")

  @Volatile
  private var constructorRef: Constructor<MovieSubject>? = null

  /**
   * Capacity 34 is the exact length of the finished text, GeneratedJsonAdapter(MovieSubject).
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MovieSubject").append(')')
    }

  override fun fromJson(reader: JsonReader): MovieSubject {
    var id: String? = null
    var name: String? = null
    var poster: String? = null
    var description: String? = null
    var rating: String? = null
    var year: String? = null
    var genres: List<String>? = null
    // False and 0 are placeholders. The defaults constructor takes primitive boolean and int
    // parameters, which cannot receive null through reflection, and it replaces these values
    // whenever their mask bit stays set.
    var isTvShow: Boolean? = false
    var totalSeasons: Int? = 0
    var duration: String? = null
    var cast: List<CastMember>? = null
    var dubs: List<String>? = null
    var seasonList: List<SeasonInfo>? = null
    var resourceDetectors: List<ResourceDetector>? = null
    // All bits start set, and each of the eleven defaulted properties, description through
    // resourceDetectors, clears its own bit (3 to 13) when read. Bits 0 to 2 belong to id, name
    // and poster and are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws for every property, while a repeated key simply overwrites
        // the earlier value and clears the same bit again.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> poster = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poster",
            "poster", reader)
        3 -> {
          description = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("description", "description", reader)
          // 0xfffffff7 has only bit 3 cleared, marking description as supplied; each later branch
          // clears the next bit in the same way.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rating = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          year = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres",
              "genres", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          isTvShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTvShow",
              "isTvShow", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          totalSeasons = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totalSeasons", "totalSeasons", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          duration = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("duration", "duration", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          cast = listOfCastMemberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cast",
              "cast", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          dubs = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dubs", "dubs",
              reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          seasonList = listOfSeasonInfoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seasonList", "seasonList", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          resourceDetectors = listOfResourceDetectorAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("resourceDetectors", "resourceDetectors", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffc007 is the mask with bits 3 to 13 cleared, so equality means every defaulted property
    // was read. For example, JSON lacking only rating leaves bit 4 set, giving 0xffffc017, which
    // takes the reflective branch.
    if (mask0 == 0xffffc007.toInt()) {
      // The !! calls cannot fail here, because a cleared bit implies a non-null assignment. A
      // missing id, name or poster still throws missingProperty.
      @Suppress("UNCHECKED_CAST")
      return MovieSubject(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        poster = poster ?: throw Util.missingProperty("poster", "poster", reader),
        description = description!!,
        rating = rating!!,
        year = year!!,
        genres = genres!!,
        isTvShow = isTvShow!!,
        totalSeasons = totalSeasons!!,
        duration = duration!!,
        cast = cast!!,
        dubs = dubs!!,
        seasonList = seasonList!!,
        resourceDetectors = resourceDetectors!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<MovieSubject>? = this.constructorRef
      if (localConstructor == null) {
        // Looks up Kotlin's synthetic defaults constructor: the fourteen property types, then an
        // int mask and the marker type. javaPrimitiveType matches the primitive boolean and int
        // parameters.
        localConstructor = MovieSubject::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, List::class.java, List::class.java,
            List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 tells the constructor which parameters to replace with their declared defaults, and
      // the trailing null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          poster ?: throw Util.missingProperty("poster", "poster", reader),
          description,
          rating,
          year,
          genres,
          isTvShow,
          totalSeasons,
          duration,
          cast,
          dubs,
          seasonList,
          resourceDetectors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MovieSubject?) {
    // Accepts only non-null values; writing a null needs Moshi's nullSafe wrapper around this
    // adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including those equal to their defaults, so the output always
    // carries all fourteen keys.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("poster")
    stringAdapter.toJson(writer, value_.poster)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("rating")
    stringAdapter.toJson(writer, value_.rating)
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)
    writer.name("genres")
    listOfStringAdapter.toJson(writer, value_.genres)
    writer.name("isTvShow")
    booleanAdapter.toJson(writer, value_.isTvShow)
    writer.name("totalSeasons")
    intAdapter.toJson(writer, value_.totalSeasons)
    writer.name("duration")
    stringAdapter.toJson(writer, value_.duration)
    writer.name("cast")
    listOfCastMemberAdapter.toJson(writer, value_.cast)
    writer.name("dubs")
    listOfStringAdapter.toJson(writer, value_.dubs)
    writer.name("seasonList")
    listOfSeasonInfoAdapter.toJson(writer, value_.seasonList)
    writer.name("resourceDetectors")
    listOfResourceDetectorAdapter.toJson(writer, value_.resourceDetectors)
    writer.endObject()
  }
}
