package com.example

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Returns null on any read failure; missing fields get defaults, so an absent document means no
 * maintenance and no forced update.
 */
suspend fun loadControl(): ControlState? {
    return try {
        val snap = FirebaseFirestore.getInstance()
            .collection("app_control").document("global").get().await()
        ControlState(
            maintenance = snap.getBoolean("maintenance") ?: false,
            forceUpdate = snap.getBoolean("forceUpdate") ?: false,
            latestVersionCode = snap.getLong("latestVersionCode") ?: 1L,
            latestVersionName = snap.getString("latestVersionName") ?: "1.0",
            updateUrl = snap.getString("updateUrl") ?: "",
            message = snap.getString("message") ?: "App under maintenance"
        )
    } catch (e: Exception) { null }
}
