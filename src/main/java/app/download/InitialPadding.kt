/*
 * A view's four padding values, captured before any window insets are applied.
 */
package app.download

data class InitialPadding (
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
