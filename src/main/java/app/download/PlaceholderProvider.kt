package app.download

/**
 * Holds the placeholder resource handed to the main screen; 0 means none.
 */
class PlaceholderProvider(val placeholder: Int)
