/*
 * Card kinds a list item is shown as, chosen by content category.
 */
package app.collection2

enum class CardType {
    AUDIO,
    IMAGE,
    VIDEO,
    TEXT,
}
