/*
 * Passes its seven arguments into QOTDContents in the same order, so it can serve as the mapper
 * that QotdCursorMapper calls.
 */
package app.database2

import app.query.QOTDContents

object QotdFactory : (Long, String, String, String, String, String, String) -> QOTDContents {
	override fun invoke(
		pageId: Long,
		quoteFile: String,
		quoteText: String,
		scripture: String,
		scriptureText: String,
		tapeDate: String,
		title: String
	): QOTDContents = QOTDContents(
		pageId,
		quoteFile,
		quoteText,
		scripture,
		scriptureText,
		tapeDate,
		title
	)
}
