package app.collection

import android.view.View
import archive2.ArchiveItem

/**
 * ItemActionHolder: Define action on a long-pressed item
 */
class ItemActionHolder(val longPressAction: (v: View?, position: Int,
                                             item: ArchiveItem) -> Boolean) {

}
