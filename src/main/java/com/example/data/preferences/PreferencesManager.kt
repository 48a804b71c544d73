package com.example.data.preferences

import android.content.Context

/**
 * The API base URL and the session cookie, kept in SharedPreferences.
 */
class PreferencesManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("moviebox_prefs", Context.MODE_PRIVATE)

    /** The API base URL; by default the bundled local server on this machine. */
    var mockHost: String
        get() = prefs.getString(MOCK_HOST, null) ?: DEFAULT_HOST
        set(value) = prefs.edit().putString(MOCK_HOST, value).apply()

    /** The stored "session_id=..." cookie, or "" when there is none. */
    fun getSessionIdCookie(): String = prefs.getString(SESSION_COOKIE, null).orEmpty()

    fun setSessionIdCookie(value: String) {
        prefs.edit().putString(SESSION_COOKIE, value).apply()
    }

    private companion object {
        const val DEFAULT_HOST = "http://127.0.0.1:3000/"
        const val MOCK_HOST = "mock_host"
        const val SESSION_COOKIE = "session_id_cookie"
    }
}
