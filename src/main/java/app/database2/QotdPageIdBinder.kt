package app.database2

/**
 * Binds the lone PageId placeholder at index 1.
 */
class QotdPageIdBinder(
    val pageId: Long
) : (ka.e_2) -> Unit {
    override operator fun invoke(valueSink: ka.e_2) {
        valueSink.c(1, pageId)
    }
}
