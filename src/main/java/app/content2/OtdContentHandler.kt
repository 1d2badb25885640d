/*
 * Specializes ContentStore for OTDContent values; OtdContentStore implements it.
 */
package app.content2

import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent

interface OtdContentHandler : ContentStore<OTDContent>
