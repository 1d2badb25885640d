package app.device

/**
 * What a stats hit records.
 */
enum class ActionType(val id: Int) {
    /**
     * id 1 records a view.
     */
    viewed(1),
}
