package org.torvitia.lifeline.data

/**
 * The networks that night-time downloads may use, stored by value under "nightTimeDownloads".
 */
enum class NetworkPreference(private val value: String) {
    /**
     * The stored strings; renaming one loses preferences already saved under the old value.
     */
    WIFI_ONLY("wifiOption"),
    WIFI_AND_CELL("wifiAndCellOption"),
    NONE("noneOption");

    fun getValue(): String = value

    companion object {
        /** The preference stored as [value], or null when none matches. */
        fun fromValue(value: String?): NetworkPreference? = values().firstOrNull { it.value == value }
    }
}
