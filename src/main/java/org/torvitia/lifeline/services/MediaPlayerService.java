/*
 * Runs audio playback as a bound, foreground Android service. Clients bind through LocalBinder and
 * call playPublication or playCollectionItem, which hand the media to a PlaybackController that
 * owns the ExoPlayer. The controller reports back through the PlaybackListener callbacks
 * implemented here, and those callbacks redraw the ongoing notification and the MediaSessionCompat
 * metadata and playback state. Media buttons and transport controls reach the service through
 * MediaSessionCallback and onStartCommand, and end up in togglePlayback or a stop. onCreate has to
 * run first, because it creates the player, the session and the notification helper that the
 * playback and notification methods dereference.
 */
package org.torvitia.lifeline.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.session.MediaButtonReceiver;

import app.language.ScreenUtils;

import app.cache.CacheEntry;
import app.cache.DiskCache;
import app.cache.SessionData;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import locale.LocaleWrapper;

import java.util.Collections;
import java.util.List;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.LifeLineType;
import org.torvitia.lifeline.data.generated.Asset;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.data.generated.PublicationExtKt;
import org.torvitia.lifeline.ui.splash.SplashActivity;

import app.audio.MediaNotificationManager;
import app.audio.PlaybackController;

import vd.BaseMediaService;
import vd.ChildPublicationFilter;
import vd.PublicationFilter;

public class MediaPlayerService extends BaseMediaService implements app.audio.PlaybackListener {

    public static final int DEFAULT_INDEX = 0;
    public final LocalBinder binder = new LocalBinder();
    public Publication currentPublication;
    public PlaybackController playerManager;
    public DiskCache repository;
    /**
     * Starts at -1 until an item is chosen. playCollectionItem, getAudioIndex and onMediaItemIndex
     * overwrite it, and the last two use positions counted from the end of the child list.
     */
    public int currentIndex = -1;
    /**
     * External observer, told only when playback ends (see onEnded).
     */
    public PlaybackListener listener;
    public ScreenUtils navigator;
    public MediaNotificationManager notificationHelper;
    /**
     * Monitor held while the audio index is resolved and play is called, so two playCollectionItem
     * calls cannot interleave between the lookup and the start of playback.
     */
    public final Object lock = new Object();
    public MediaSessionCompat mediaSession;
    public PlaybackStateCompat.Builder playbackStateBuilder;
    public MediaMetadataCompat.Builder metadataBuilder;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context so that strings the service resolves, including the notification
        // title, go through LocaleWrapper.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Walks the filtered children from last to first and counts audio items until it reaches the
     * audio child at visit position index, which also becomes currentIndex. For example, reversed
     * [audio, video, audio] with index 2 returns 1 and sets currentIndex to 2. With no match it
     * returns the total audio count. A negative index, or a missing collection, returns 0.
     */
    public final int getAudioIndex(int index) {
        int position = 0;
        if (currentPublication != null && currentPublication.getCollection() != null) {
            if (currentPublication.getCollection().getOrderedChildPublications() != null) {
                List<Publication> filtered = currentPublication.getCollection().filterChildPublications(new PublicationFilter());
                if (index >= 0) {
                    int count = 0;
                    for (int i = filtered.size() - 1; i >= 0; i--) {
                        Publication publication = filtered.get(i);
                        final ContentCategory category = ContentCategory.forCode(publication.getCategoryid());
                        if (category == ContentCategory.audio && position == index) {
                            currentIndex = position;
                            break;
                        }
                        if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.audio) {
                            count++;
                        }
                        position++;
                    }
                    return count;
                }
            }
        }
        return position;
    }

    /**
     * Truncates the long position to int, so positions above Integer.MAX_VALUE milliseconds wrap.
     * getProgress returns the untruncated value.
     */
    final public int getCurrentPosition() {
        return (int) playerManager.player.getCurrentPosition();
    }

    /**
     * The playing item's position in milliseconds, as a long.
     */
    public final long getProgress() {
        return playerManager.player.getCurrentPosition();
    }

    final public int getDuration() {
        return (int) playerManager.player.getDuration();
    }

    /**
     * Creates the controller once and afterwards only stops its player, so repeated calls keep the
     * same ExoPlayer. The listener link is set again either way, so controller callbacks always
     * reach this service.
     */
    public final void initPlayer() {
        if (playerManager == null) {
            playerManager = new PlaybackController(getApplicationContext(), repository, App.AppHelpers.getPositionStore());
        } else {
            playerManager.player.stop();
        }

        // We get notified of playback changes
        playerManager.listener = this;
    }

    public final boolean isPlaying() {
        return playerManager.isPlaying;
    }

    /**
     * A null parent does nothing, not even a notification update. Otherwise currentIndex is set
     * first, and getAudioIndex may then overwrite it.
     */
    public final void playCollectionItem(int collectionItem, Publication collectionParent) {

        if (collectionParent != null) {
            currentPublication = collectionParent;
            currentIndex = collectionItem;
            synchronized (lock) {  // Ensure only one thread enters this block at a time
                int audioIndex = getAudioIndex(collectionItem);
                playerManager.play(audioIndex, collectionParent);
            }
            updateNotification();
        }
    }

    public final void playPublication(Publication publication) {
        // Collection items go through playCollectionItem with -1, which makes getAudioIndex return
        // 0, so the controller is asked for audio index 0.
        if (publication != null && PublicationExtKt.isCollectionItem(publication)) {
            playCollectionItem(-1, publication); // No collection item number
        } else if (publication != null) {
            this.currentPublication = publication;

            CacheEntry entry = repository.getPublicationEntry(publication);
            // A file already on disk is played through the controller's cached source instead of
            // being streamed.
            if (entry != null && entry.exists2()) {
                // Play the publication from file, unless it is already the loaded one
                PlaybackController controller = playerManager;
                Publication current = controller.publication;
                // Skips reloading when the controller already holds a publication with the same
                // pageid, so asking for it again does not restart it.
                if (!(current != null && publication.getPageid() == current.getPageid())) {
                    controller.publication = publication;
                    String cachableMediaUrl = publication.getCachableMediaUrl();
                    MediaItem media = controller.createCachedSource(cachableMediaUrl);
                    if (media != null) {
                        int pageid = controller.publication.getPageid();
                        SessionData savedPosition = controller.positionStore.getSession(pageid);
                        ExoPlayer player = controller.player;
                        // Resumes from the saved session timestamp only when the controller is set
                        // to remember positions.
                        if (savedPosition != null && controller.rememberPosition) {
                            player.seekTo(savedPosition.timestamp);
                        }
                        // The position is reset only when no saved session is applied, so the seek
                        // above is not discarded when the item is loaded.
                        player.setMediaItems(Collections.singletonList(media), savedPosition == null || !controller.rememberPosition);
                        player.prepare();
                        player.setPlayWhenReady(controller.playWhenReady);
                        // The noisy receiver is registered only when playback starts immediately;
                        // pausePlayback unregisters it.
                        if (controller.playWhenReady) {
                            controller.registerNoisyReceiver();
                        }
                    }
                }
                mediaSession.setActive(true);
            } else if (ContentCategory.toLifeLineType(publication.getCategoryid()) == LifeLineType.qotd
                    && publication.getContents() != null && publication.getContents().size() > 0) {
                // Quote of the day
                String file = publication.getContents().get(0).getQuoteFile();
                playerManager.prepare(file, publication);
                mediaSession.setActive(true);
            } else {
                // Not a collection item: stream the last asset that is not a thumbnail
                Asset foundAsset = null;
                for (Asset a : publication.getAssets()) {
                    if (!a.getMultimediatags().contains("thumbnail")) {
                        foundAsset = a;
                    }
                }
                // When no non-thumbnail asset exists, nothing is prepared and the session is not
                // activated, but the notification below is still updated.
                if (foundAsset != null) {
                    // Play the streaming URL
                    String mediaUrl = foundAsset.getAudioStreamPath();
                    playerManager.prepare(mediaUrl, publication);
                    mediaSession.setActive(true);
                }
            }

            updateNotification();
        }
    }

    public final void pausePlayback() {
        PlaybackController controller = playerManager;
        // The flag keeps the receiver from being unregistered twice, which Android rejects with an
        // IllegalArgumentException.
        if (controller.receiverRegistered) {
            controller.context.unregisterReceiver(controller.noisyReceiver);
            controller.receiverRegistered = false;
        }
        controller.player.setPlayWhenReady(false);
        app.audio.PlaybackListener controllerListener = controller.listener;
        if (controllerListener != null) {
            // With the listener that initPlayer installs, this calls this service's onPrepared,
            // which drops foreground status but keeps and redraws the notification.
            controllerListener.onPrepared();
        }
    }

    /**
     * The notification is updated before the play state changes; the onPlay callback below updates
     * it again once playback is requested.
     */
    public final void resumePlayback() {
        updateNotification();
        PlaybackController controller = playerManager;
        if (!controller.isPlaying) {
            controller.player.setPlayWhenReady(true);
            controller.registerNoisyReceiver();
            app.audio.PlaybackListener controllerListener = controller.listener;
            if (controllerListener != null) {
                controllerListener.onPlay();
            }
        }
        mediaSession.setActive(true);
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        initPlayer();

        mediaSession = new MediaSessionCompat(this, "LifelineMediaPlayer");
        // Enable callbacks from MediaButtons and TransportControls
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        playbackStateBuilder = new PlaybackStateCompat.Builder();
        metadataBuilder = new MediaMetadataCompat.Builder();

        // With a null handler, session callbacks are delivered on the thread that creates the
        // session here.
        mediaSession.setCallback(new MediaSessionCallback(), null);

        // Initial state: buffering at an unknown position, normal speed
        long elapsedRealtime = SystemClock.elapsedRealtime();
        playbackStateBuilder.setState(6, -1L, 1.0F, elapsedRealtime);
        // Allowed actions: stop, pause and play
        playbackStateBuilder.setActions(7L);

        mediaSession.setPlaybackState(playbackStateBuilder.build());

        notificationHelper = new MediaNotificationManager(this, repository);

        // This artist value is replaced with an empty string on the first
        // updateMediaSessionMetadata call.
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                "Lifeline"
        );

        mediaSession.setMetadata(metadataBuilder.build());
        mediaSession.setPlaybackState(playbackStateBuilder.build());


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "org.torvitia.lifeline.lifelineOtdId");
        // Tapping the notification opens the splash screen
        Intent intent = new Intent(VgrApp.getVgrAppContext(), SplashActivity.class);

        // Create the PendingIntent
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check. The request code is
            // the current time truncated to int.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        notificationBuilder.setColorized(true);
        notificationBuilder.setChannelId("org.torvitia.lifeline.lifelineOtdId");
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView();
        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP);
        notificationBuilder.setStyle(mediaStyle);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name));

        Notification notification = notificationBuilder.build();
        // Id 101 is also used by updateNotification and by the cancel in updateForegroundState, so
        // all three act on this same notification.
        startForeground(101, notification);
    }

    @Override
    public final void onDestroy() {
        // Stop playback
        playerManager.pause();
        updateForegroundState(true); // Stop service

        if (mediaSession != null) {
            mediaSession.setCallback(null, null);
            mediaSession.release();
        }
        // The player is released last because the pause and the notification teardown above still
        // use it.
        playerManager.player.release();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_PLAY with a pageid only resets the player; actual playback is started by bound
        // clients.
        if (intent != null && intent.hasExtra("pageid") && "org.torvitia.lifeline.audioplayer.ACTION_PLAY".equals(intent.getAction())) {
            initPlayer();
        } else if (intent != null && "org.torvitia.lifeline.audioplayer.TOGGLE_PLAYBACK".equals(intent.getAction())) {
            togglePlayback();
        } else if (intent != null && "org.torvitia.lifeline.audioplayer.ACTION_CLOSE".equals(intent.getAction())) {
            playerManager.pause();
            updateForegroundState(true);
        }

        if (intent != null && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            // Media-button key events are passed to the session, which dispatches them to
            // MediaSessionCallback.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The decision follows the controller's isPlaying flag, not the button that was pressed.
     */
    public final void togglePlayback() {
        if (playerManager.isPlaying) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * With true, the foreground notification is removed and id 101 is cancelled. With false, the
     * service leaves the foreground but the notification stays and is redrawn.
     */
    public final void updateForegroundState(boolean pause) {
        // Call stopForeground() first
        stopForeground(pause);

        // Handle notification based on playing state
        if (pause) {
            notificationHelper.notificationManager.cancel(101);
        } else {
            refreshNotification();
        }
    }

    /**
     * Reached from the controller and from pausePlayback. It keeps a dismissible notification
     * while the service is not in the foreground.
     */
    @Override
    public final void onPrepared() {
        updateForegroundState(false);
    }

    @Override
    public final void onPlay() {
        updateNotification();
    }

    /**
     * Selects the collection child matching the given audio item number and refreshes the notification.
     *
     * @param itemIndex number of the audio item among the collection children
     */
    @Override
    public final void onMediaItemIndex(int itemIndex) {
        // First pass: counts audio children from the end of the ChildPublicationFilter list. For
        // example, reversed [audio, text, audio] with itemIndex 1 stops at position 2.
        int position = 0;
        if (currentPublication.getCollection() != null && currentPublication.getCollection().getOrderedChildPublications() != null) {
            List<Publication> filter = currentPublication.getCollection().filterChildPublications(new ChildPublicationFilter());
            int audioCount = 0;
            for (int i = filter.size() - 1; i >= 0; i--) {
                Publication p = filter.get(i);
                final ContentCategory category = ContentCategory.forCode(p.getCategoryid());
                if (category == ContentCategory.audio && audioCount == itemIndex) {
                    currentIndex = position;
                    break;
                }
                if (ContentCategory.forCode(p.getCategoryid()) == ContentCategory.audio) {
                    audioCount++;
                }
                position++;
            }
        }
        // Set unconditionally, so when no child matches, currentIndex becomes the size of the
        // filtered list.
        currentIndex = position;
        Publication found = null;
        if (currentPublication.getCollection() != null && currentPublication.getCollection().getOrderedChildPublications() != null) {
            // Second pass: walks the unfiltered ordered children to pick the matching publication
            // itself.
            List<Publication> filter = currentPublication.getCollection().getOrderedChildPublications();
            int audioCount = 0;
            for (int i = filter.size() - 1; i >= 0; i--) {
                Publication p = filter.get(i);
                final ContentCategory category = ContentCategory.forCode(p.getCategoryid());
                if (category == ContentCategory.audio && audioCount == itemIndex) {
                    found = p;
                    break;
                }
                if (ContentCategory.forCode(p.getCategoryid()) == ContentCategory.audio) {
                    audioCount++;
                }
            }
        }
        // When no child matches, currentPublication keeps its previous value.
        if (found != null) {
            currentPublication = found;
        }

        if (currentPublication != null) {
            // Points the navigator at the master page of the item now current.
            navigator.setMasterPage(currentPublication.getMasterpageid());
        }

        refreshNotification();

    }

    @Override
    public final void onPositionChanged(int position) {

    }

    @Override
    public final void onPlaylistPositionChanged(int position) {
    }

    /**
     * Order matters: the notification is redrawn, the external listener is told, and then the
     * service leaves the foreground while keeping the notification.
     */
    @Override
    public final void onEnded() {
        refreshNotification();
        if (listener != null) {
            listener.onPlaybackChanged();
        }
        updateForegroundState(false);
    }

    @Override
    public final void onPause() {
        // Paired with the setActive(true) calls in playPublication and resumePlayback.
        mediaSession.setActive(false);
    }

    public final void updateNotification() {
        if (currentPublication != null) {
            // Uses the blurred photo for everything except quote of the day. refreshNotification
            // and the metadata code prefer the collection thumbnail for collection items instead.
            String artUrl = currentPublication.getCategoryid() != ContentCategory.qotd.getId() ? currentPublication.getFullBlurredPhotoUrl() : null;
            notificationHelper.showNotification(this, mediaSession.getSessionToken(),
                    currentPublication, playerManager.isPlaying, artUrl);

            // A RuntimeException from startForeground is swallowed, so the session metadata below
            // is still updated.
            try {
                startForeground(101, notificationHelper.notification);
            } catch (RuntimeException e) {
                e.toString();
            }
            updateMediaSessionMetadata();
        }
    }

    /**
     * Needs a non-null currentPublication; both callers check it first. It sets the title, an
     * empty artist and the duration synchronously, then loads the artwork asynchronously.
     */
    public final void updateMediaSessionMetadata() {

        String title = currentPublication.getCategoryid() == ContentCategory.qotd.getId() ? getString(R.string.quote_of_the_day_label) : currentPublication.getTitle();
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                title
        );
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                ""
        );

        // Duration of the item we are playing
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration());


        String artUrl = null;
        // Artwork priority: collection thumbnail when collectionItem is above 0, otherwise the
        // blurred photo, and no artwork for quote of the day.
        if (currentPublication.getCollectionItem() > 0) {
            artUrl = currentPublication.getCollectionThumbnail();
        } else if (currentPublication.getCategoryid() != ContentCategory.qotd.getId()) {
            artUrl = currentPublication.getFullBlurredPhotoUrl();
        }

        if (!AndroidUtils.isNullOrEmptyStr(artUrl)) {

            CacheEntry entry = repository.getEntry(artUrl);

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE);
            // A copy already in the disk cache is loaded by file path; otherwise Glide fetches the
            // URL.
            final String toLoad = (entry != null && entry.exists2()) ? entry.getFile().getAbsolutePath() : artUrl;
            RequestBuilder<Bitmap> req = Glide.with(this).asBitmap()
                    .apply(options)
                    .load(toLoad);

            // The bitmap arrives later, after the playback state below has already been published.
            req.into(new CustomTarget<Bitmap>() {

                @Override
                public final void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                }

                @Override
                public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Bitmap p0 = resource;
                    try {
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, p0);
                        mediaSession.setMetadata(metadataBuilder.build());

                        // currentPublication is read when the bitmap arrives, so a publication
                        // change in the meantime is reflected in this notification.
                        String artUrl = (currentPublication.getCollectionItem() > 0) ? currentPublication.getCollectionThumbnail() :
                                currentPublication.getCategoryid() != ContentCategory.qotd.getId() ? currentPublication.getFullBlurredPhotoUrl() : null;

                        // Refresh the notification now that the bitmap is loaded
                        notificationHelper.showNotification(MediaPlayerService.this, mediaSession.getSessionToken(),
                                currentPublication, playerManager.isPlaying, artUrl);

                    } catch (Exception e) {
                        // Any failure while applying the bitmap clears the album art, so stale
                        // artwork is not left in the session.
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);
                        mediaSession.setMetadata(metadataBuilder.build());
                    }
                }

            });
        } else {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);
            mediaSession.setMetadata(metadataBuilder.build());
        }

        // Notify the MediaSession of state changes
        int state = playerManager.isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        long position = getCurrentPosition(); // Note: the current time we are at
        long elapsedRealtime = SystemClock.elapsedRealtime();
        playbackStateBuilder.setState(state, position, 1.0F, elapsedRealtime); // Note: the speed of playback is 1
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    /**
     * Unlike updateNotification, this never calls startForeground, so it redraws without changing
     * foreground status.
     */
    public final void refreshNotification() {
        if (currentPublication != null) {
            String artUrl = currentPublication.getCollectionItem() > 0 ?
                    currentPublication.getCollectionThumbnail() :
                    currentPublication.getCategoryid() != ContentCategory.qotd.getId() ?
                            currentPublication.getFullBlurredPhotoUrl() : null;
            notificationHelper.showNotification(this, mediaSession.getSessionToken(),
                    currentPublication, playerManager.isPlaying, artUrl);
            updateMediaSessionMetadata();
        }
    }

    public interface PlaybackListener {
        void onPlaybackChanged();
    }

    /**
     * Returned by onBind, so bound clients call the service's methods directly on the same
     * instance.
     */
    public final class LocalBinder extends Binder {
        public MediaPlayerService getMediaPlayerService() {
            return MediaPlayerService.this;
        }
    }

    public final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public final void onPause() {
            // Both onPause and onPlay toggle, so whichever the system sends, isPlaying decides the
            // outcome.
            MediaPlayerService.this.togglePlayback();
        }

        @Override
        public final void onPlay() {
            MediaPlayerService.this.togglePlayback();
        }

        @Override
        public final void onStop() {
            MediaPlayerService service = MediaPlayerService.this;
            service.playerManager.pause();
            service.updateForegroundState(true);
        }
    }
}
