/*
 * Contract for arming publication alarms, both fresh ones and catch-up ones.
 */
package notification

import org.torvitia.lifeline.data.generated.Publication

interface NotificationScheduler{
    fun scheduleNewPublications(publications: List<Publication>)
    fun rescheduleDuePublications(publications: List<Publication>)
}
