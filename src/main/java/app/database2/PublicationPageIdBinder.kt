package app.database2

/**
 * Binds the single PageId placeholder of the delete; indexes start at 1.
 */
class PublicationPageIdBinder(
    val pageId: Long
) : (ka.e_2) -> Unit {
	override operator fun invoke(valueSink: ka.e_2) {
		valueSink.c(1, pageId)
	}
}
