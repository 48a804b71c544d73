/*
 * Wraps Firebase Auth and a Firestore "users" collection whose document ids are the signed-in
 * user's uid. Nearly every method first reads the current user from auth, then reads or writes
 * that user's document. signUp and ensureProfile write the same set of default fields, and
 * getProfile maps a document back into Profile, with defaults for any missing field. addCoins and
 * buyPremium read the document first and write values computed from that snapshot.
 */
package com.example.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Firebase data layer for user profiles, coins and premium.
 *
 * Firestore structure:
 *   users/{uid}: name, email, coins (number), premium (bool), premiumExpiry (ISO string|null),
 *                blocked (bool), createdAt, lastLogin
 */
class FirebaseUserRepository {
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()

    /**
     * Built only by getProfile, where absent fields become empty strings, zero or false, and
     * premiumExpiry stays null.
     */
    data class Profile(
        val uid: String,
        val name: String,
        val email: String,
        val coins: Long,
        val premium: Boolean,
        val premiumExpiry: String?,   // ISO-8601 instant string
        val blocked: Boolean
    )

    suspend fun signIn(email: String, password: String) =
        auth.signInWithEmailAndPassword(email.trim(), password).await()

    suspend fun signUp(email: String, password: String, name: String) {
        val cred = auth.createUserWithEmailAndPassword(email.trim(), password).await()
        // A missing user on the credential throws IllegalStateException, so no document is
        // written.
        val uid = cred.user?.uid ?: error("Account creation failed")
        db.collection("users").document(uid).set(
            mapOf(
                "name" to name.trim(),
                "email" to (cred.user?.email ?: email.trim()),
                "coins" to 0L,
                "premium" to false,
                "premiumExpiry" to null,
                "blocked" to false,
                "createdAt" to FieldValue.serverTimestamp(),
                "lastLogin" to FieldValue.serverTimestamp()
            )
        ).await()
    }

    /** Ensure a profile doc exists; otherwise refresh its last login time. */
    suspend fun ensureProfile(name: String = "") {
        // Returns without doing anything when no user is signed in.
        val u = auth.currentUser ?: return
        val ref = db.collection("users").document(u.uid)
        val snap = ref.get().await()
        // Defaults are written only for a missing document, so an existing profile keeps its coins
        // and premium state.
        if (!snap.exists()) {
            ref.set(
                mapOf(
                    "name" to name.trim(),
                    "email" to (u.email ?: ""),
                    "coins" to 0L,
                    "premium" to false,
                    "premiumExpiry" to null,
                    "blocked" to false,
                    "createdAt" to FieldValue.serverTimestamp(),
                    "lastLogin" to FieldValue.serverTimestamp()
                )
            ).await()
        } else {
            ref.update("lastLogin", FieldValue.serverTimestamp()).await()
        }
    }

    suspend fun getProfile(): Profile? {
        val u = auth.currentUser ?: return null
        val d = db.collection("users").document(u.uid).get().await()
        // A signed-in user with no document yields null rather than a default Profile.
        if (!d.exists()) return null
        return Profile(
            uid = u.uid,
            name = d.getString("name") ?: "",
            email = d.getString("email") ?: (u.email ?: ""),
            coins = d.getLong("coins") ?: 0L,
            premium = d.getBoolean("premium") ?: false,
            premiumExpiry = d.getString("premiumExpiry"),
            blocked = d.getBoolean("blocked") ?: false
        )
    }

    suspend fun updateName(name: String) {
        // No-op when signed out; update on a missing document fails rather than creating it.
        val uid = auth.currentUser?.uid ?: return
        db.collection("users").document(uid).update("name", name.trim()).await()
    }

    /**
     * Add coins, enforcing a daily earn cap. Returns the amount actually added.
     * [dailyLimit] caps the total earned per calendar day; the running total for today is
     * tracked in `coinEarnDate` + `coinsEarnedToday`.
     */
    suspend fun addCoins(amount: Long, dailyLimit: Long = 100L): Long {
        val u = auth.currentUser ?: error("Please sign in")
        val ref = db.collection("users").document(u.uid)
        val snap = ref.get().await()
        val current = snap.getLong("coins") ?: 0L
        // Day key uses the device's default time zone, so the daily cap resets at local midnight.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            .format(java.util.Date())
        val storedDay = snap.getString("coinEarnDate")
        // A stored day other than today means nothing has been earned yet today, so the counter
        // restarts at zero.
        val todaysEarned = if (storedDay == today) (snap.getLong("coinsEarnedToday") ?: 0L) else 0L

        // Example: limit 100, already earned 80, request 50 gives 20; with 100 already earned the
        // result is 0.
        val allowed = (dailyLimit - todaysEarned).coerceAtLeast(0L).coerceAtMost(amount)
        // Nothing is written when no coins are allowed; the caller receives that non-positive
        // value.
        if (allowed <= 0L) return allowed

        ref.update(
            mapOf(
                "coins" to current + allowed,
                "coinEarnDate" to today,
                "coinsEarnedToday" to todaysEarned + allowed
            )
        ).await()
        return allowed
    }

    /** Deduct [cost] coins and activate premium for [days]. Returns false if not enough coins. */
    suspend fun buyPremium(cost: Long, days: Long): Boolean {
        val u = auth.currentUser ?: return false
        val ref = db.collection("users").document(u.uid)
        val snap = ref.get().await()
        val coins = snap.getLong("coins") ?: 0L
        // Insufficient coins return false before anything is written.
        if (coins < cost) return false
        val now = System.currentTimeMillis()
        // Extend from current expiry if still active, else from now
        val existing = snap.getString("premiumExpiry")?.let {
            // An unparseable expiry string is treated like no expiry.
            runCatching { java.time.Instant.parse(it).toEpochMilli() }.getOrNull()
        } ?: 0L
        // Example: an expiry 5 days in the future plus 30 bought days ends 35 days from now, while
        // an expired one counts from now.
        val base = maxOf(now, existing)
        // Days become milliseconds, so 30 days adds 2,592,000,000 ms, and toString gives an
        // ISO-8601 instant.
        val newExpiry = java.time.Instant
            .ofEpochMilli(base + days * 24L * 60L * 60L * 1000L)
            .toString()
        ref.update(
            mapOf(
                "coins" to coins - cost,
                "premium" to true,
                "premiumExpiry" to newExpiry
            )
        ).await()
        return true
    }

    /**
     * Signing out does not change any stored profile data.
     */
    fun signOut() = auth.signOut()
    fun currentUser(): FirebaseUser? = auth.currentUser
}
