package com.example.data.network

import android.content.Context
import android.util.Log
import com.example.data.model.CommonResponse
import com.example.data.model.HomeListData
import com.example.data.model.HomeListResponse
import com.example.data.model.MovieSubject
import com.example.data.model.PlayInfo
import com.example.data.model.StreamItem
import com.example.data.model.SubjectDetailResponse
import com.example.data.model.SubtitleItem
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The bundled catalog API on this machine's loopback, served from assets/catalog.json, with the
 * media files under assets/media.
 */
class LocalMovieBoxServer(context: Context, private val port: Int) {
    private val assets = context.applicationContext.assets
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val moshi = Moshi.Builder().build()
    @Volatile private var serverSocket: ServerSocket? = null

    private val catalog by lazy { JSONObject(assets.open("catalog.json").bufferedReader().use { it.readText() }) }
    private val subjects by lazy { catalogList<MovieSubject>("subjects") }
    private val streams by lazy { catalogList<StreamItem>("streams") }
    private val subtitles by lazy { catalogList<SubtitleItem>("subtitles") }

    private inline fun <reified T> catalogList(key: String): List<T> =
        moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
            .fromJson(catalog.getJSONArray(key).toString()).orEmpty()

    private inline fun <reified T> json(value: T): String = moshi.adapter(T::class.java).toJson(value)

    /** Binds the port and serves each connection on a background coroutine; a taken port is logged. */
    fun start() {
        if (serverSocket != null) return
        val socket = try {
            ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        } catch (e: IOException) {
            Log.e(TAG, "Port $port is not available", e)
            return
        }
        serverSocket = socket
        scope.launch {
            while (true) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                launch { serveClient(client) }
            }
        }
    }

    fun stop() {
        serverSocket?.close()
        serverSocket = null
        scope.coroutineContext.cancelChildren()
    }

    /** Text types go out as UTF-8; any other type carries one byte per char (ISO-8859-1). */
    internal fun sendResponse(socket: Socket, status: Int, body: String, contentType: String = JSON) {
        val charset = if (contentType.contains("utf-8", ignoreCase = true)) Charsets.UTF_8 else Charsets.ISO_8859_1
        val bytes = body.toByteArray(charset)
        val reason = when (status) {
            200 -> "OK"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            else -> "Internal Server Error"
        }
        val head = "HTTP/1.1 $status $reason\r\nContent-Type: $contentType\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n"
        socket.getOutputStream().apply {
            write(head.toByteArray(Charsets.US_ASCII))
            write(bytes)
            flush()
        }
    }

    internal fun routeRequest(method: String, path: String, query: String, body: String): Pair<Int, String> {
        if (method != "GET") return 405 to json(CommonResponse(405, "Method not allowed"))
        val params = query.split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        return when {
            path == "/api/trending" -> {
                val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
                val perPage = params["perPage"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
                val list = subjects.drop((page - 1) * perPage).take(perPage)
                200 to json(HomeListResponse(200, HomeListData(list = list)))
            }
            path.startsWith("/api/subject/") -> {
                val subject = subjects.find { it.id == path.removePrefix("/api/subject/") }
                    ?: return notFound("Subject not found")
                200 to json(SubjectDetailResponse(data = subject, resourceDetectors = subject.resourceDetectors))
            }
            path == "/api/play" -> playInfo(params)
            path.startsWith("/media/") -> {
                val bytes = try {
                    assets.open("media/" + path.removePrefix("/media/")).use { it.readBytes() }
                } catch (e: IOException) {
                    return notFound("Media not found")
                }
                200 to String(bytes, Charsets.ISO_8859_1)
            }
            path == "/docs" || path == "/docs/" -> 200 to DOCS
            else -> notFound("Not found")
        }
    }

    /** Streams of one dub; for a TV show, only of an episode that its seasons hold. */
    private fun playInfo(params: Map<String, String>): Pair<Int, String> {
        val resourceId = params["resourceId"].orEmpty()
        val season = params["season"]?.toIntOrNull() ?: 0
        val episode = params["episode"]?.toIntOrNull() ?: 0
        val subject = subjects.find { s -> s.resourceDetectors.any { it.resourceId == resourceId } }
            ?: return notFound("Resource not found")
        if (subject.isTvShow && subject.seasonList.none { s -> s.season == season && s.episodeList.any { it.episode == episode } }) {
            return notFound("Episode not found")
        }
        val base = "http://127.0.0.1:$port"
        val info = PlayInfo(
            streamList = streams.map {
                it.copy(url = "$base${it.url}&resource=$resourceId&season=$season&episode=$episode")
            },
            subTitleList = subtitles.map { it.copy(url = base + it.url) }
        )
        return 200 to json(info)
    }

    private fun notFound(message: String) = 404 to json(CommonResponse(404, message))

    private companion object {
        const val TAG = "LocalMovieBoxServer"
        const val JSON = "application/json; charset=utf-8"
        val DOCS = """
            <!DOCTYPE html>
            <html><head><title>Catalog API</title></head><body>
            <h1>Catalog API</h1>
            <ul>
            <li>GET /api/trending?page=1&amp;perPage=20: trending titles</li>
            <li>GET /api/subject/{subjectId}: a title's detail, seasons and dubs</li>
            <li>GET /api/play?resourceId=&amp;season=&amp;episode=: streams and subtitles of a dub</li>
            <li>GET /media/{file}: media files</li>
            </ul>
            </body></html>
        """.trimIndent()
    }
}
