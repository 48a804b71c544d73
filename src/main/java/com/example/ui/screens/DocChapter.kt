/*
 * Holds one chapter's title, icon, description and its list of sections.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class DocChapter(
    val title: String,
    val icon: ImageVector,
    val description: String,
    val sections: List<DocSection>
)
