package messages

/**
 * Posted on the event bus to the subscribers that play audio.
 */
class PlayAudioMessage(val action: ActionToPerformOnStringCache)
