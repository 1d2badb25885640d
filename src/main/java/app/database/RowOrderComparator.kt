package app.database

import app.language.TextFormatter

class RowOrderComparator<T> : Comparator<T> {

    // Every row gets the same sort key, so all rows compare equal.
    override fun compare(left: T, right: T): Int {
        // These casts throw ClassCastException when the comparator is handed anything other than a
        // Row.
        left as Row
        right as Row
        return TextFormatter.compareValues(0, 0)
    }
}
