package audio

/**
 * The collection audio screen as its AudioPresenter sees it.
 */
interface CollectionAudioView
