/*
 * One section's text, with an optional code block and tag, both defaulting to null.
 */
package com.example.ui.screens

data class DocSection(
    val subtitle: String,
    val explanation: String,
    val codeBlock: String? = null,
    val tag: String? = null
)
