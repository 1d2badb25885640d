/*
 * Immutable holder pairing a Settings2 value with a Clock.
 */
package app.util

import app.model.Clock
import app.model.Settings2

class PairHolder(val first: Settings2, val second: Clock)
