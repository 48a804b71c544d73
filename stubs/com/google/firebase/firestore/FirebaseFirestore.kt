// Stand-in for Cloud Firestore (not served by any registry here): an in-memory document store
// with only the members that the app calls. Reads and writes complete at once as real
// play-services Tasks, so kotlinx-coroutines-play-services' await() works unchanged.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class FirebaseFirestore private constructor() {
    private val documents = ConcurrentHashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun read(path: String): Map<String, Any?>? = documents[path]

    internal fun write(path: String, data: Map<String, Any?>) {
        documents[path] = data.toMap()
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    /** A document that holds nothing reads as a snapshot whose fields are all null. */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(firestore.read(path)))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, data)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {
    fun getBoolean(field: String): Boolean? = data?.get(field) as? Boolean

    fun getLong(field: String): Long? = (data?.get(field) as? Number)?.toLong()

    fun getString(field: String): String? = data?.get(field) as? String
}
