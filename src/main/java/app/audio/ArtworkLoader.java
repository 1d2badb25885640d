/*
 * Loads artwork as a bitmap through Glide when run, and hands the decoded image to an
 * ArtworkTarget built from the stored notification manager, context, session token and
 * publication. A cached file is used when one exists; otherwise the given path is used. Every
 * request uses full disk caching, immediate priority and a fixed 600-pixel target size.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import app.cache.CacheEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.torvitia.lifeline.data.generated.Publication;

public final class ArtworkLoader
  implements Runnable
{
  public final Context context;
  public final CacheEntry cacheEntry;
  public final String artworkPath;
  public final MediaNotificationManager notificationManager;
  public final MediaSessionCompat.Token mediaSessionToken;
  public final Publication publication;
  
  public ArtworkLoader(Context context, CacheEntry cacheEntry, String artworkPath, MediaNotificationManager notificationManager, MediaSessionCompat.Token mediaSessionToken, Publication publication)
  {
    this.context = context;
    this.cacheEntry = cacheEntry;
    this.artworkPath = artworkPath;
    this.notificationManager = notificationManager;
    this.mediaSessionToken = mediaSessionToken;
    this.publication = publication;
  }
  
  @Override
  public final void run()
  {
    // The single-argument override sets both width and height to 600, so Glide decodes to that
    // bound rather than to any view size.
    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).override(600);
    RequestBuilder<Bitmap> bitmapRequest = Glide.with(context).asBitmap();
    String path;
    // a locally cached file is preferred over the given path
    if (cacheEntry != null && cacheEntry.exists())
    {
      path = cacheEntry.getFile().getAbsolutePath();
    }
    else
    {
      path = artworkPath;
    }
    RequestBuilder<Bitmap> request = bitmapRequest.apply(requestOptions).load(path);
    // Glide requires into() to be called on the main thread, so this Runnable has to run there.
    // The bitmap reaches the target later, after the load completes.
    request.into(new MediaNotificationManager.ArtworkTarget(notificationManager, context, mediaSessionToken, publication));
  }
}
