package app.download

import android.content.ContentResolver

/**
 * A [ContentResolver] container.
 */
class ContentResolverHolder(val resolver: ContentResolver)
