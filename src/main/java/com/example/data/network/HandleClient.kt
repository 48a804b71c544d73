/*
 * Handles one HTTP/1.x exchange on a raw socket. It reads the request line, the headers and an
 * optional body, splits the query string off the path, and passes everything to routeRequest. It
 * chooses a content type from the path alone and writes the result with sendResponse. Any
 * exception is answered with a JSON 500 where possible, and the socket is closed in every case.
 */
package com.example.data.network

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket

internal suspend fun LocalMovieBoxServer.handleClient(socket: Socket) {
    try {
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        val requestLine = reader.readLine() ?: return
        val parts = requestLine.split(" ")
        // Lines that lack a space-separated method and target are dropped without any reply.
        if (parts.size < 2) return
        val method = parts[0]
        val path = parts[1]

        // Parse headers
        var contentLength = 0
        var line = reader.readLine()
        // A blank line ends the headers, and end of stream also stops the loop.
        while (line != null && line.isNotEmpty()) {
            if (line.startsWith("Content-Length:", ignoreCase = true)) {
                // 15 is the length of "Content-Length:"; a value that cannot be parsed becomes 0,
                // so no body is read.
                contentLength = line.substring(15).trim().toIntOrNull() ?: 0
            }
            line = reader.readLine()
        }

        // Read body if any
        var body = ""
        if (contentLength > 0) {
            // The buffer is capped at 8192 chars. Larger bodies are read in chunks until
            // contentLength bytes have been read.
            val buffer = CharArray(minOf(contentLength, 8192))
            val bodyBuilder = StringBuilder()
            var read = 0
            while (read < contentLength) {
                // Each read asks for no more than the bytes still owed, although a multibyte char
                // may make the count overshoot.
                val r = reader.read(buffer, 0, minOf(buffer.size, contentLength - read))
                // If the stream ends early, the body is whatever was read up to that point.
                if (r == -1) break
                bodyBuilder.append(buffer, 0, r)
                // Content-Length counts bytes, so each char adds its UTF-8 length (a surrogate pair 4).
                for (i in 0 until r) read += when {
                    buffer[i].code < 0x80 -> 1
                    buffer[i].code < 0x800 || buffer[i].isSurrogate() -> 2
                    else -> 3
                }
            }
            body = bodyBuilder.toString()
        }

        // Split query and path
        val queryIndex = path.indexOf('?')
        // For example, "/movies?id=3" gives cleanPath "/movies" and queryString "id=3"; without a
        // '?' the query is empty.
        val cleanPath = if (queryIndex != -1) path.substring(0, queryIndex) else path
        val queryString = if (queryIndex != -1) path.substring(queryIndex + 1) else ""

        Log.i("LocalMovieBoxServer", "Incoming: $method $path")

        // Handle routing matching
        val response = routeRequest(method, cleanPath, queryString, body)

        // Return correct content-type
        val contentType = when {
            cleanPath == "/docs" || cleanPath == "/docs/" -> "text/html; charset=utf-8"
            cleanPath.endsWith(".jpg") || cleanPath.endsWith(".jpeg") -> "image/jpeg"
            cleanPath.endsWith(".png") -> "image/png"
            cleanPath.endsWith(".mp4") -> "video/mp4"
            else -> "application/json; charset=utf-8"
        }

        sendResponse(socket, response.first, response.second, contentType)
    } catch (e: Exception) {
        Log.e("LocalMovieBoxServer", "Error handling client", e)
        try {
            val errorMsg = "{\"code\": 500, \"msg\": \"Internal Server Error\"}"
            // Errors while sending the 500 are swallowed because the socket is closed next anyway.
            sendResponse(socket, 500, errorMsg)
        } catch (e2: Exception) {}
    } finally {
        try {
            // Runs after success, error and early return alike.
            socket.close()
        } catch (e: Exception) {}
    }
}
