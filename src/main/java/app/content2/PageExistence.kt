/*
 * Fun interface, so a lambda can answer whether a page id is stored.
 */
package app.content2

fun interface PageExistence {
    fun isPagePresent(pageId: Int): Boolean
}
