/*
 * Starts the app: it initializes mobile ads and preloads interstitial and rewarded ads, runs a
 * local server on port 3000 for the activity's lifetime, and lets the view model handle back
 * presses first. The Compose content reads a control document from Firestore once and shows an
 * empty surface until that read ends. It then shows a maintenance dialog, a forced-update dialog,
 * or the main movie UI. A rewarded ad is requested after loading unless maintenance or
 * force-update is set, and an interstitial is requested whenever playback stops.
 */
package com.example

import android.app.PictureInPictureParams
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.example.data.network.LocalMovieBoxServer
import com.example.ui.screens.MovieBoxApp
import com.example.ui.screens.RewardedAdHelper
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.MovieViewModel
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Reads app_control/global and gives each missing field a default, so a sparse document still
 * yields a full state; any exception returns null, which the UI treats as no maintenance and no
 * update.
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

class MainActivity : ComponentActivity() {

    private val viewModel: MovieViewModel by viewModels()
    /**
     * Created and started in onCreate and stopped in onDestroy; null before onCreate runs.
     */
    private var localServer: LocalMovieBoxServer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loads run in the initialization callback, so ads are only requested after the SDK
        // reports it is ready.
        MobileAds.initialize(this) {
            InterstitialAdHelper.load(this)
            RewardedAdHelper.load(this)
        }
        localServer = LocalMovieBoxServer(applicationContext, 3000)
        localServer?.start()
        enableEdgeToEdge()
        
        // If handleBack returns false, the callback disables itself so onBackPressed goes to the
        // next handler or the default finish instead of back into this callback, then re-enables
        // so later presses reach the view model again.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!viewModel.handleBack()) {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })

        setContent {
            MyApplicationTheme {
                val scope = rememberCoroutineScope()
                var controlState by remember { mutableStateOf<ControlState?>(null) }
                var controlLoading by remember { mutableStateOf(true) }
                // Becomes true only when the rewarded ad closes; being remembered state, it resets
                // if the activity is recreated.
                var firstAdShown by remember { mutableStateOf(false) }
                // Records whether playInfo was non-null on the previous run of the playback
                // effect.
                var wasPlaying by remember { mutableStateOf(false) }

                // Read the control state once on startup, then mark it as checked
                LaunchedEffect(Unit) {
                    controlState = loadControl()
                    controlLoading = false
                }

                // Ad policy checks whenever control state changes
                LaunchedEffect(controlLoading, controlState?.maintenance, controlState?.forceUpdate) {
                    // Keyed on the loading flag and both control flags, so it runs again once the
                    // read finishes; while loading it does nothing.
                    if (controlLoading)
                        return@LaunchedEffect

                    // A null controlState from a failed read passes this check, so the ad is still
                    // requested.
                    if (controlState?.maintenance == true || controlState?.forceUpdate == true) return@LaunchedEffect
                    if (!firstAdShown) {
                        RewardedAdHelper.show(this@MainActivity, onReward = {}, onClosed = {
                            firstAdShown = true
                        })
                    }
                }

                // Show an interstitial when playback ends
                val playInfo = viewModel.playInfo
                // Example: if playInfo goes from a value to null, wasPlaying is true and
                // nowPlaying false, so an interstitial is requested; a first run with null only
                // stores false.
                LaunchedEffect(playInfo) {
                    try {
                        val nowPlaying = playInfo != null
                        if (wasPlaying && !nowPlaying) {
                            InterstitialAdHelper.show(this@MainActivity)
                        }
                        wasPlaying = nowPlaying
                    } catch (_: Exception) {}
                }

                // Ensure ControlState is fully initialized. Otherwise, show loading.
                if (controlLoading) {
                    // The empty Surface is the loading screen, and the early return skips the
                    // dialogs and the app until the read ends.
                    Surface {
                    }
                    return@MyApplicationTheme
                }

                // Maintenance is checked first, so it wins when both flags are set.
                if (controlState?.maintenance == true) {
                    AlertDialog(
                        onDismissRequest = { finishAndRemoveTask() },
                        confirmButton = {
                            Button(onClick = { finishAndRemoveTask() }) { Text("Close") }
                        },
                        dismissButton = {},
                        title = { },
                        text = { Text(controlState?.message ?: "App under maintenance") }
                    )
                } else if (controlState?.forceUpdate == true && controlState?.latestVersionCode?.let { it > 1 } == true && (controlState?.updateUrl?.isNotBlank() == true)) {
                    // Reached only if forceUpdate is set, latestVersionCode is above 1 and
                    // updateUrl is non-blank; with the defaults (code 1, empty URL) the app shows
                    // even with forceUpdate true.
                    AlertDialog(
                        onDismissRequest = { finishAndRemoveTask() },
                        confirmButton = {
                            Button(onClick = {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(controlState!!.updateUrl))
                                startActivity(intent)
                            }) { Text("Update") }
                        },
                        dismissButton = {
                            Button(onClick = { finishAndRemoveTask() }) { Text("Close") }
                        },
                        title = { },
                        text = { Text("Version ${controlState!!.latestVersionName} is required to continue.") }
                    )
                } else {
                    MovieBoxApp(viewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips the stop when no server was created.
        localServer?.stop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Picture-in-picture at a fixed 16:9 ratio is entered only while playInfo is non-null when
        // the user leaves the app.
        if (viewModel.playInfo != null) {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
                .build()
            enterPictureInPictureMode(params)
        }
    }
}
