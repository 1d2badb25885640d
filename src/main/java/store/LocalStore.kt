package store

/**
 * Where the tape schedule looks for tapes kept on the device.
 */
interface LocalStore
