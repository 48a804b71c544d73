/*
 * Serves one accepted socket by delegating to handleClient, which closes it.
 */
package com.example.data.network

import java.net.Socket

internal suspend fun LocalMovieBoxServer.serveClient(socket: Socket) {
    handleClient(socket)
}
