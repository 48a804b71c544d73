/*
 * Checks the Moshi adapters for MovieSubject and UserProfile. It covers which keys are required,
 * that an explicit null is refused for a defaulted field, and that unknown keys are skipped while
 * absent ones take their defaults. It also checks that a fully filled MovieSubject survives a JSON
 * round trip.
 */
package com.example.data.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonAdapterRulesTest {
    private val moshi = Moshi.Builder().build()

    @Test fun requiredNullAndDefaultRules() {
        val subjects = moshi.adapter(MovieSubject::class.java)
        // A required key missing, and an explicit null for a defaulted one, are both refused.
        assertThrows(JsonDataException::class.java) { subjects.fromJson("""{"id":"1","name":"A"}""") }
        assertThrows(JsonDataException::class.java) { subjects.fromJson("""{"id":"1","name":"A","poster":"","rating":null}""") }
        // Absent keys take their defaults, through the defaults constructor.
        assertEquals(MovieSubject("1", "A", "p"), subjects.fromJson("""{"id":"1","name":"A","poster":"p","extra":[1]}"""))
        // Nested classes keep the same rules. The season gives only its number, so its episode
        // list defaults to empty.
        val show = subjects.fromJson("""{"id":"2","name":"S","poster":"","isTvShow":true,"seasonList":[{"season":1}]}""")!!
        assertEquals(true, show.isTvShow)
        assertEquals(emptyList<EpisodeInfo>(), show.seasonList.single().episodeList)
        val full = MovieSubject("3", "F", "p", "d", "7", "2024", listOf("g"), true, 2, "45m",
            listOf(CastMember("c")), listOf("en"), listOf(SeasonInfo(1)), listOf(ResourceDetector("r", "Original")))
        assertEquals(full, subjects.fromJson(subjects.toJson(full)))

        val profiles = moshi.adapter(UserProfile::class.java)
        assertEquals(UserProfile(nickname = "n", vip = 1), profiles.fromJson("""{"nickname":"n","vip":1}"""))
        // An explicit null is refused for vip, a field that was accepted when given a value.
        assertThrows(JsonDataException::class.java) { profiles.fromJson("""{"vip":null}""") }
    }
}
