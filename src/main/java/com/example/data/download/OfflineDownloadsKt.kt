package com.example.data.download

// Preference key of the cookie stored for all hosts.
internal const val GLOBAL_COOKIE_KEY = "_global_cookie"
