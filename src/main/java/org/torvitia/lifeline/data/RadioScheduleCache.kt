/*
 * Holds an optional RadioScheduleV4 and a change listener. It also holds the schedule MD5, which
 * is read from App.appPrefs under "Radio-Schedule-MD5" at construction and is an empty string when
 * unset. App.appPrefs must be set before construction, or the !! throws.
 */
package org.torvitia.lifeline.data

import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.RadioScheduleV4

class RadioScheduleCache(listener: OnScheduleChangedListener) {
    var radioSchedule: RadioScheduleV4? = null
    val listener: OnScheduleChangedListener = listener
    var radioScheduleMd5 = App.appPrefs!!.getString("Radio-Schedule-MD5", "")

    // Define the interface for the callback.
    interface OnScheduleChangedListener {
        fun onChanged()
    }

}
