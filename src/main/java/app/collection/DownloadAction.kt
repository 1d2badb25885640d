package app.collection

/**
 * DownloadAction: Enum listing available actions
 * on the collection view
 */
enum class DownloadAction {
    /**
     * The archive dims items that are already downloaded while this action is chosen.
     */
    DOWNLOAD,
    /**
     * The archive dims items that are not downloaded while this action is chosen.
     */
    REMOVE,
    NONE
}
