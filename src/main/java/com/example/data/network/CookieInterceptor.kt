package com.example.data.network

import com.example.data.preferences.PreferencesManager
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor(private val prefs: PreferencesManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        // Inject our saved cookie in the Cookie header
        val savedCookie = prefs.getSessionIdCookie()
        // An empty string means no session is stored, so no Cookie header is sent. header()
        // replaces any Cookie header already on the request.
        if (savedCookie.isNotEmpty()) {
            requestBuilder.header("Cookie", savedCookie)
        }

        val response = chain.proceed(requestBuilder.build())

        // Capture the session_id cookie from Set-Cookie headers
        val setCookieHeaders = response.headers("Set-Cookie")
        if (setCookieHeaders.isNotEmpty()) {
            // Find our session_id cookie
            val session = setCookieHeaders.find { it.contains("session_id") }
            if (session != null) {
                // Strip the subsequent properties (path, expires, domain) to keep just the value
                val cleanCookie = session.substringBefore(";")
                prefs.setSessionIdCookie(cleanCookie)
            }
        }

        return response
    }
}
