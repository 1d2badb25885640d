/*
 * Specializes ContentStore for QOTDContent values; QotdContentStore implements it.
 */
package app.content2

import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

interface QotdContentHandler : ContentStore<QOTDContent>
