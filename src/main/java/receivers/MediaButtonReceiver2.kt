package receivers

import androidx.media.session.MediaButtonReceiver

/**
 * Receives the hardware media buttons and hands them to the app's media service.
 */
class MediaButtonReceiver2 : MediaButtonReceiver()
