/*
 * Holds a filter's display label and drawable resource id.
 */
package app.collection

import androidx.annotation.DrawableRes

data class ArchiveFilterViewModel(
  val filterLabel: String,
  @DrawableRes val filterImageResId: Int
)
