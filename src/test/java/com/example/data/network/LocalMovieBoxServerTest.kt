/*
 * Drives the bundled HTTP server over real sockets on port 3000, starting it before each test and
 * stopping it after. One test reads the catalog, detail, play, media and docs routes. The other
 * checks 404 bodies, a missing media file, malformed and refused requests, and a second server on
 * the same port.
 */
package com.example.data.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalMovieBoxServerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = LocalMovieBoxServer(context, 3000)

    @Before fun start() = server.start()

    @After fun stop() = server.stop()

    /**
     * Opens a connection without reading from it, so callers can choose inputStream, errorStream
     * or the response code.
     */
    private fun get(path: String) = (URL("http://127.0.0.1:3000$path").openConnection() as HttpURLConnection)

    private fun text(path: String) = get(path).inputStream.bufferedReader().readText()

    @Test fun servesTheCatalogRoutes() {
        val trending = JSONObject(text("/api/trending?page=1&perPage=20")).getJSONObject("data").getJSONArray("list")
        val names = (0 until trending.length()).map { trending.getJSONObject(it).getString("name") }
        assertTrue(names.containsAll(listOf("The Silent Harbor", "Northern Lights Station")))
        assertEquals(listOf("Midnight Circuit"),
            JSONObject(text("/api/trending?page=2&perPage=1")).getJSONObject("data").getJSONArray("list").let { listOf(it.getJSONObject(0).getString("name")) })

        val detail = JSONObject(text("/api/subject/2001"))
        assertEquals(2, detail.getJSONObject("data").getJSONArray("seasonList").length())
        // resourceDetectors sits beside data at the top level, not inside it. Index 1 is the
        // second detector.
        assertEquals("English (Original)", detail.getJSONArray("resourceDetectors").getJSONObject(1).getString("name"))

        // Season 2 episode 1 of the 2001-en resource has two streams and one subtitle.
        val play = JSONObject(text("/api/play?resourceId=2001-en&season=2&episode=1"))
        val streams = play.getJSONArray("streamList")
        assertEquals(2, streams.length())
        assertEquals(1, play.getJSONArray("subTitleList").length())

        // URL.file keeps only the path and query of the stream URL, so the stream is fetched from
        // this server whatever host the URL names.
        val media = get(URL(streams.getJSONObject(0).getString("url")).file)
        assertEquals("video/mp4", media.contentType)
        val expected = context.assets.open("media/sample.mp4").use { it.readBytes() }
        assertArrayEquals(expected, media.inputStream.use { it.readBytes() })

        val docs = get("/docs")
        assertEquals("text/html; charset=utf-8", docs.contentType)
        assertTrue(docs.inputStream.bufferedReader().readText().contains("/api/trending"))
    }

    @Test fun answersErrorsAndSurvivesBadRequests() {
        // An unknown route, an unknown subject and a season beyond the show's two all answer 404,
        // with a JSON body whose code is also 404.
        for (path in listOf("/nothing/here", "/api/subject/9999", "/api/play?resourceId=2001-en&season=3&episode=1")) {
            val connection = get(path)
            assertEquals(path, 404, connection.responseCode)
            assertEquals(404, JSONObject(connection.errorStream.bufferedReader().readText()).getInt("code"))
        }
        // HttpURLConnection throws FileNotFoundException when reading the body of a 404 or 410
        // response, so the catch shows the missing file was not served.
        try { text("/media/missing.mp4"); throw AssertionError("missing media was served") } catch (_: FileNotFoundException) {}

        // A request line without a path is dropped: the connection closes with no response.
        Socket("127.0.0.1", 3000).use { socket ->
            socket.getOutputStream().write("GARBAGE\r\n\r\n".toByteArray())
            assertEquals(-1, socket.getInputStream().read())
        }
        // Content-Length counts bytes, so a non-ASCII body is answered (POST is refused) at once.
        Socket("127.0.0.1", 3000).use { socket ->
            socket.soTimeout = 5000
            // The body is 17 characters but 18 UTF-8 bytes, since é takes two, so Content-Length
            // sends 18.
            val body = "{\"name\":\"Amélie\"}".toByteArray()
            socket.getOutputStream().write("POST /api/trending HTTP/1.1\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray() + body)
            assertEquals("HTTP/1.1 405 Method Not Allowed", socket.getInputStream().bufferedReader().readLine())
        }
        // A second server on the taken port logs instead of throwing; the first keeps serving.
        LocalMovieBoxServer(context, 3000).start()
        assertEquals(200, get("/api/subject/1001").responseCode)
    }
}
