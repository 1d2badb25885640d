package af

/**
 * The app's feature switches, bound as a singleton in the graph. No switch is read yet.
 */
class FeatureFlags
