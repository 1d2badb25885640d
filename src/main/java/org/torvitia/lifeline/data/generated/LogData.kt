/*
 * Holds app version, device id and platform strings, carried inside JournalPost.
 */
package org.torvitia.lifeline.data.generated

data class LogData(
    val AppVersion: String,
    val DeviceId: String,
    val DevicePlatform: String
)
