/*
 * Reads one Firestore document of remote app flags into a Control value with fixed defaults, and
 * can open an update link through a view intent.
 */
package com.example.firebase

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

class AppControlManager(private val context: Context) {

    data class Control(
        val maintenance: Boolean = false,
        val forceUpdate: Boolean = false,
        val latestVersionCode: Long = 1,
        val latestVersionName: String = "1.0",
        val updateUrl: String = "",
        val message: String = "App under maintenance"
    )

    /**
     * Suspends until the read completes; any exception from the fetch or the field reads yields
     * null instead of a Control.
     */
    suspend fun load(): Control? {
        return try {
            val doc = FirebaseFirestore.getInstance()
                .collection("app_control")
                .document("global")
                .get()
                .await()

            // A missing field, or a document that does not exist, falls back to the data class's
            // own defaults, for example latestVersionCode 1.
            Control(
                maintenance = doc.getBoolean("maintenance") ?: false,
                forceUpdate = doc.getBoolean("forceUpdate") ?: false,
                latestVersionCode = doc.getLong("latestVersionCode") ?: 1,
                latestVersionName = doc.getString("latestVersionName") ?: "1.0",
                updateUrl = doc.getString("updateUrl") ?: "",
                message = doc.getString("message") ?: "App under maintenance"
            )
        } catch (e: Exception) {
            null
        }
    }

    fun openUpdate(url: String) {
        // Blank URLs return early, so no view intent is started.
        if (url.isBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
