package app.collection

/**
 * One archive filter as the spinner header shows it: its label and its icon.
 */
data class FilterItem(val text: String, val iconRes: Int)
