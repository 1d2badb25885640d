package app.database2

/**
 * Indexes 1 to 7 follow the column list of the INSERT into QOTDContents. Reordering either side
 * swaps stored values.
 */
class QotdInsertBinder(
    val pageId: Long?,
    val quoteFile: String,
    val quoteText: String,
    val scripture: String,
    val scriptureText: String,
    val tapeDate: String,
    val title: String
) : (ka.e_2) -> Unit {
    override operator fun invoke(valueSink: ka.e_2) {
        // pageId may be null here, and it is passed through to index 1 unchanged.
        valueSink.c(1, pageId)
        valueSink.b(2, quoteFile)
        valueSink.b(3, quoteText)
        valueSink.b(4, scripture)
        valueSink.b(5, scriptureText)
        valueSink.b(6, tapeDate)
        valueSink.b(7, title)
    }
}
