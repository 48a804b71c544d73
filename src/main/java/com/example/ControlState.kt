/*
 * Holds the remote app-control flags and update details the activity reads at startup.
 */
package com.example

data class ControlState(
    val maintenance: Boolean,
    val forceUpdate: Boolean,
    val latestVersionCode: Long,
    val latestVersionName: String,
    val updateUrl: String,
    val message: String
)
