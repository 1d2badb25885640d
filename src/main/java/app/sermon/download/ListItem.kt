package app.sermon.download

/**
 * A row of the tape schedule list: a date header or a tape.
 */
interface ListItem
