/*
 * Contract for switching hero notifications on or off and for scheduling or rescheduling them.
 */
package notification

import org.torvitia.lifeline.data.generated.Publication

interface HeroNotificationController {

    fun scheduleNotifications(pubs: List<Publication>)

    fun disable()
    fun rescheduleNotifications(allPubs: List<Publication>)
    fun isEnabled(): Boolean
    fun enable()
}
