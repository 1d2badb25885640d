package app.device

/**
 * The device and app attributes sent with each batch of stats, read once when the stats
 * interactor is built.
 */
class DeviceInfo(
    val deviceName: String,
    val platformOs: String,
    val deviceOs: String,
    val appVersion: String,
    val deviceId: String,
    val deviceModel: String,
)
