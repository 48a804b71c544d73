package com.example.ui.viewmodel

import com.example.data.model.ResourceDetector

/**
 * Prefers an "original" track, then any not marked Hindi, then the first; null when empty.
 */
internal fun defaultAudioResource(resources: List<ResourceDetector>): ResourceDetector? {
    return resources.firstOrNull { it.name.contains("original", ignoreCase = true) }
        ?: resources.firstOrNull {
            !it.name.contains("hindi", ignoreCase = true) &&
                !it.name.contains("हिंदी")
        }
        ?: resources.firstOrNull()
}
