/*
 * Orders MessagesOnthisday items by productID.
 */
package app.onthisday

import org.torvitia.lifeline.data.generated.MessagesOnthisday

object ProductIdComparator : (MessagesOnthisday, MessagesOnthisday) -> Int {
    override fun invoke(a: MessagesOnthisday, b: MessagesOnthisday): Int {
        // Clamping limits the result to -1, 0 or 1.
        return a.productID.compareTo(b.productID).coerceIn(-1..1)
    }
}
