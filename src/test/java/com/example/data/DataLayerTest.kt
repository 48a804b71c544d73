/*
 * Exercises the data layer against real collaborators. It covers the Retrofit client reading from
 * the bundled local server, the client's session-cookie handling against a MockWebServer, and the
 * Room DAO's ordering, deletion and duplicate handling. Each test builds its own
 * PreferencesManager or DAO from the Robolectric application context.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.FavoriteEntity
import com.example.data.local.HistoryEntity
import com.example.data.local.MovieDatabase
import com.example.data.network.LocalMovieBoxServer
import com.example.data.network.MovieBoxRetrofitClient
import com.example.data.preferences.PreferencesManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test fun clientReadsTrendingAndDetailFromTheLocalServer() = runBlocking {
        // No mockHost is set here, so the client uses its default host, which this test expects to
        // be the server on port 3000. Stopping it in finally frees the port for other tests.
        val server = LocalMovieBoxServer(context, 3000).also { it.start() }
        try {
            val api = MovieBoxRetrofitClient.getApi(PreferencesManager(context))
            val trending = api.getTrending(page = 1, perPage = 20).data!!.list
            assertTrue(trending.any { it.name == "Desert Lanterns" && !it.isTvShow })
            val detail = api.getDetail("2001")
            assertEquals("Northern Lights Station", detail.data!!.name)
            // Show 2001 has two seasons, of three and two episodes.
            assertEquals(listOf(3, 2), detail.data!!.seasonList.map { it.episodeList.size })
        } finally {
            server.stop()
        }
    }

    @Test fun sessionCookieIsKeptAndSentBack() = runBlocking {
        // The first response sets two cookies. Only session_id must be kept, and it is stored
        // without its Path and HttpOnly attributes.
        MockWebServer().use { web ->
            web.enqueue(MockResponse().setBody("""{"code":200}""").addHeader("Set-Cookie", "other=1; Path=/")
                .addHeader("Set-Cookie", "session_id=abc123; Path=/; HttpOnly"))
            web.enqueue(MockResponse().setBody("""{"code":200}"""))
            val preferences = PreferencesManager(context)
            assertEquals("", preferences.getSessionIdCookie())
            // Points the client at the mock server, and is set before the api is built.
            preferences.mockHost = web.url("/").toString()
            val api = MovieBoxRetrofitClient.getApi(preferences)

            api.getTrending(1, 20)
            // The first request goes out before any cookie is stored, so it carries none.
            assertNull(web.takeRequest().getHeader("Cookie"))
            assertEquals("session_id=abc123", preferences.getSessionIdCookie())
            api.getDetail("1001")
            assertEquals("session_id=abc123", web.takeRequest().getHeader("Cookie"))
        }
    }

    @Test fun favouritesAndHistoryComeBackFromTheDao() = runBlocking {
        val dao = MovieDatabase.getDatabase(context).movieDao()
        dao.insertFavorite(FavoriteEntity("1", "Older", "", false, "7", "2020", addedAt = 1))
        dao.insertFavorite(FavoriteEntity("2", "Newer", "", true, "8", "2021", addedAt = 2))
        // Favourites come back with the newest addedAt first.
        assertEquals(listOf("Newer", "Older"), dao.getAllFavorites().first().map { it.name })
        dao.deleteFavorite("2")
        assertEquals(listOf("1"), dao.getAllFavorites().first().map { it.id })

        dao.insertHistory(HistoryEntity("2001", "Show", true))
        // Inserting the same history entry twice must leave a single row.
        dao.insertHistory(HistoryEntity("2001", "Show", true))
        assertEquals(listOf(HistoryEntity("2001", "Show", true)), dao.getAllHistory().first())
    }
}
