package app.journal

/**
 * Reloads the radio schedule when the repository allows it.
 */
@Suppress("FunctionName")
suspend fun ContentCheckJob(radioTapeRepo: RadioTapeRepo) {
    // When contentCheckEnabled is false, the job does nothing and returns at once.
    if (radioTapeRepo.contentCheckEnabled) {
        radioTapeRepo.loadSchedule()
    }
}
