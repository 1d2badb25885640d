package app.viewmodel2

/**
 * With no argument it starts from CreationExtras.Empty's entries.
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {
    init {
        // copy initial extras into the map
        this.extras.putAll(initialExtras.extras)
    }
}
