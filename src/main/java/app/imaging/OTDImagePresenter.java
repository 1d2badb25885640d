package app.imaging;

import app.cache.CacheManager;
import base.ImageView2;

/**
 * Presenter of the OTD image screen: holds the screen it loads into and the media cache the image
 * is looked up in first.
 */
public final class OTDImagePresenter {
    /**
     * Public and not final, so the screen can be set after construction.
     */
    public ImageView2 view;
    public final CacheManager cacheManager;

    public OTDImagePresenter(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
