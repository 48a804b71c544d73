/*
 * Launches MainActivity under Robolectric and checks two starts. A normal start must reach the
 * home screen's catalog titles. When the Firestore control document has maintenance set, the app
 * must show that document's message and a Close button instead. The maintenance test clears the
 * shared document afterwards.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val control = FirebaseFirestore.getInstance().collection("app_control").document("global")

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun launchShowsTheHomeScreenFromTheLocalServer() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(15_000) { shows("The Silent Harbor") }
            assertTrue(shows("Midnight Circuit"))
        }
    }

    @Test fun maintenanceShowsItsMessageInsteadOfTheApp() {
        control.set(mapOf("maintenance" to true, "message" to "Back after the upgrade"))
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                rule.waitUntil(15_000) { shows("Back after the upgrade") }
                assertTrue(shows("Close"))
                // The pause and idle give the home content time to appear if it were going to, so
                // a missing Trending label is not just a screen that is still loading.
                Thread.sleep(500)
                rule.waitForIdle()
                assertTrue(!shows("Trending"))
            }
        } finally {
            control.set(emptyMap())
        }
    }
}
