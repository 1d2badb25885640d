/*
 * Base activity for audio pages that drives playback through a bound MediaPlayerService. onCreate
 * loads the publication from the pageid extra, onStart starts and binds the service, and the
 * connection callback loads the publication and starts a self-rescheduling progressUpdater on
 * mainHandler. The updater refreshes time labels, the play icon and a seek bar on a 0 to 1000
 * scale, which the seek listener maps back to milliseconds. onStop stops the updater, reports
 * stats, works out percentListened and unbinds; serviceBound and mediaPlayerService are the shared
 * state every handler checks before touching the service.
 */
package org.torvitia.lifeline.ui.activities;

import app.font.FontLoader;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.util.UiUtils;

import j.b.p.w0;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.bus.DataAction;
import org.torvitia.lifeline.bus.DataEvent;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.data.stats.StatsTracker;
import org.torvitia.lifeline.data.store.DataStore;
import org.torvitia.lifeline.di.AppComponent;
import org.torvitia.lifeline.model.AppData;
import org.torvitia.lifeline.model.ReferrerSource;
import org.torvitia.lifeline.model.events.StatsEvent;
import org.torvitia.lifeline.player.PlayerWrapper;
import org.torvitia.lifeline.receivers.MediaButtonReceiver;
import org.torvitia.lifeline.services.MediaPlayerService;
import org.greenrobot.eventbus.EventBus;

/**
 * A base class for all audio playing page activities that handles interaction
 * with the MediaPlayerService and UI control for playing audio.
 */
public class AudioBaseActivity extends PublicationBaseActivity implements
		MediaPlayerService.PlaybackListener {
	public MediaPlayerService mediaPlayerService;

	/**
	 * Set only in the connection callbacks and cleared in onStop, so it reflects a live binding
	 * rather than a pending bind request.
	 */
	public boolean serviceBound = false;

	/**
	 * Set by progressUpdater once the position reaches the full duration; forces percentListened
	 * to 100.
	 */
	public boolean playbackComplete;

	public String percentListened;

	public Publication publication;

	/**
	 * Non-null while the latest play or pause animation exists; progressUpdater leaves the icon
	 * alone while it runs so it is not overwritten mid-animation.
	 */
	public AnimatedVectorDrawableCompat playPauseAnimation = null;

	public ComponentName mediaButtonReceiver;
	public AudioManager audioManager;

	public StatsTracker statsTracker;

	public AudioBaseActivity() {
		super();
		this.statsTracker = new StatsTracker(((AppComponent) App.appComponent).getStatsSource());
	}

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {

			MediaPlayerService.LocalBinder localBinder = (MediaPlayerService.LocalBinder)iBinder;
			// The listener and the updater are attached only once both the service and mainHandler
			// exist.
			mediaPlayerService = localBinder.getService();
			serviceBound = true;
			if ((mediaPlayerService != null) && (mainHandler != null))
			{
				mainHandler.post(progressUpdater);
				mediaPlayerService.playbackListener = AudioBaseActivity.this;
			}
			// Loads the publication only when nothing is playing, so rebinding during playback
			// does not restart the audio; autoplay comes from the autoPlayAudio preference,
			// default false.
			if (mediaPlayerService != null && !mediaPlayerService.isPlaying()) {
				mediaPlayerService.setAutoPlay(VgrApp.getSharedPreferences().getBoolean("autoPlayAudio", false));
				mediaPlayerService.setPrepared(true);
				mediaPlayerService.load(publication);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mediaPlayerService = null;
			serviceBound = false;
		}
	};

	@Override
	public boolean shouldTrackStats() {
		return false;
	}

	@Override
	public void reportStats() {
		// Percent is the position over the duration, rounded: a position of 45000 in a duration of
		// 180000 gives 25. A zero duration leaves the previous value in place.
		if (serviceBound && mediaPlayerService != null) {
			if (playbackComplete) {
				percentListened = "100";
			} else if (mediaPlayerService.getDuration() > 0) {
				percentListened = String.valueOf(Math.round(mediaPlayerService.getPosition() * 1f / mediaPlayerService.getDuration() * 100f));
			}
		}

		// Stats are sent only with a positive pageId and a known referrer; otherwise the bad
		// values are logged to Firebase as invalid_data_for_stats instead.
		if (pageId > 0) {
			if (referrerSource != ReferrerSource.UNKNOWN) {
				statsTracker.report(pageId, referrerSource, percentListened, elapsedTime);
				return;
			}
		}

		Bundle bundle = new Bundle();
		bundle.putInt("pageId", pageId);
		bundle.putInt("refererSourceId", referrerSource.getValue());
		bundle.putString("page", "AudioBaseActivity");
		FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", bundle);
	}

	@Override
	public int getMasterPageId() {
		if (publication != null) {
			return publication.getMasterpageid();
		}
		return pageId;
	}

	/**
	 * Each run posts one UI update and then reschedules itself 300 ms later, so the loop continues
	 * until onStop removes it.
	 */
	public Runnable progressUpdater = new Runnable() {
		public void run() {

			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// An unpublished publication shows no progress; a refreshData event is posted
					// on the EventBus instead.
					if ((publication != null) && (!publication.isPublished())) {
						if (dataStore == null) {
							dataStore = new DataStore();
						}

						DataEvent event = new DataEvent();
						event.action = DataAction.refreshData;
						EventBus.getDefault().post(event);

					}
					else
					{
						TextView timeLeftText = (TextView)findViewById(R.id.timeLeftText);
						TextView currentTimeText = (TextView)findViewById(R.id.currentTimeText);
						AppCompatImageView playButton = (AppCompatImageView)findViewById(R.id.playButton);
						SeekBar seekBar = (SeekBar)findViewById(R.id.audioSeekBar);

						if ((timeLeftText != null && currentTimeText != null) && (serviceBound)
								&& (mediaPlayerService != null))
						{
							currentTimeText.setText(UiUtils.formatTime(mediaPlayerService.getPosition()));
							timeLeftText.setText("-"
									+ UiUtils.formatTime(mediaPlayerService.getDuration() - mediaPlayerService.getPosition()));
							if ((playPauseAnimation == null) || (!playPauseAnimation.isRunning()))
							{
								if ((serviceBound) && (mediaPlayerService != null) && (mediaPlayerService.isPlaying()))
								{
									playButton.setImageResource(R.drawable.ic_audio_pause_vector);
								}
								else
								{
									playButton.setImageResource(R.drawable.ic_audio_play_vector);
								}
							}

							if (mediaPlayerService != null)
							{
								int duration = mediaPlayerService.getDuration();
								long progressValue = 0;
								// The duration check avoids dividing by zero. The position is
								// scaled to parts per thousand: 45000 of 180000 gives 250;
								// reaching exactly 1000 sets playbackComplete and leaves the bar
								// at 0.
								if (duration > 1)
								{
									long position = (mediaPlayerService.getPosition() * 1000L) / mediaPlayerService.getDuration();
									if (position == 1000) {
										playbackComplete = true;
									} else {
										progressValue = position;
									}
								}

								(seekBar).setProgress((int)(progressValue));
							}
						}
					}
				}
			});
			mainHandler.postDelayed(progressUpdater, 300);
		}
	};

	public void startAndBindService()
	{
		// startService keeps the service alive beyond this binding; BIND_AUTO_CREATE creates it if
		// needed. The connection arrives later through serviceConnection.
		if (!serviceBound)
		{
			Intent intent = new Intent(AudioBaseActivity.this, MediaPlayerService.class);
			startService(intent);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

	}

	public void initViews() {
		if (publication != null) {
			publication.getCategoryid();
			AppData.qotd.getId();
		}

		/**
		 * Animated play button.
		 */
		final AppCompatImageView playButton = (AppCompatImageView) findViewById(R.id.playButton);

		Typeface tf = FontLoader.load(this, "LibreFranklin-Regular");
		TextView currentTime = (TextView) findViewById(R.id.currentTimeText);
		currentTime.setTypeface(tf);

		//SeekBar
		SeekBar audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		// The 1000 maximum matches the parts-per-thousand scale used by progressUpdater and by the
		// seek mapping below.
		audioSeekBar.setMax(1000);
		//set listener for slidebar
		TextView remainingTimeText = (TextView) findViewById(R.id.timeLeftText);
		remainingTimeText.setTypeface(tf);

		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				//only react to user touch.
				if (fromTouch) {
					if (serviceBound && mediaPlayerService != null) {
						// Maps the bar back to time: duration 180000 at progress 250 seeks to
						// 45000. The long multiplication keeps large durations from overflowing
						// int.
						long seek = ((long) mediaPlayerService.getDuration() * progress) / 1000L;
						if (seek >= 0) {
							((PlayerWrapper) mediaPlayerService.player).mediaPlayer.seekTo((int)seek);
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Finally the play button listeners
		playButton.setOnClickListener(view -> {

			// The icon is chosen from the state before toggling, so it shows the state playback is
			// about to enter; toggling comes after. Without a bound service the tap binds it
			// instead.
			if (serviceBound && mediaPlayerService != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					int resId = R.drawable.circle_play_to_pause;
					if (mediaPlayerService.isPlaying()) {
						resId = R.drawable.circle_pause_to_play;
					}
					playPauseAnimation = AnimatedVectorDrawableCompat.create(AudioBaseActivity.this, resId);
					playButton.setImageDrawable(playPauseAnimation);
					if (playPauseAnimation != null) {
						playPauseAnimation.start();
					}
				}
				else
				{ // Without animation support, just switch the image
					if (mediaPlayerService.isPlaying()) {
						playButton.setImageResource(R.drawable.ic_audio_play_vector);
					} else {
						playButton.setImageResource(R.drawable.ic_audio_pause_vector);
					}
				}

				if (mediaPlayerService.isPlaying()) {
					mediaPlayerService.pause();
				} else {
					mediaPlayerService.play();
				}

			}
			else
			{
				startAndBindService();
			}

		});

		// Sets the initial labels and icon: live values when already playing, otherwise zeros and
		// the play icon.
		if (serviceBound && mediaPlayerService != null && mediaPlayerService.isPlaying()) {
			currentTime.setText(UiUtils.formatTime(mediaPlayerService.getPosition()));
			remainingTimeText.setText("-"+UiUtils.formatTime(mediaPlayerService.getDuration() - mediaPlayerService.getPosition()));
			if (serviceBound && mediaPlayerService != null && mediaPlayerService.isPlaying()) {
				playButton.setImageResource(R.drawable.ic_audio_pause_vector);
			} else {
				playButton.setImageResource(R.drawable.ic_audio_play_vector);
			}
		} else {
			currentTime.setText("0:00");
			remainingTimeText.setText("0:00");
			playButton.setImageResource(R.drawable.ic_audio_play_vector);
		}
	}

	@Override
	public void onBackPressed() {
		// Pauses before leaving so audio does not keep playing after the page closes.
		if (mediaPlayerService != null) {
			mediaPlayerService.pause();
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		w0.b = true;
		if (intent != null) {
			if (intent.hasExtra("pageid")) {
				// A missing pageid extra leaves pageId and publication as set by the parent class.
				pageId = intent.getIntExtra("pageid", -1);

				publication = getPublication(pageId);
			}
		}

		// Created here because onStart registers the media button receiver with them.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mediaPlayerService != null) {
			// Stops the service as well as unbinding, so playback does not outlive the activity.
			mediaPlayerService.stopSelf();
		}
		if (serviceBound) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		startAndBindService();
		// The updater is posted here only if already bound; otherwise onServiceConnected starts it
		// once the binding arrives.
		if ((serviceBound) && (mediaPlayerService != null) && (mainHandler != null))
		{
			mainHandler.postDelayed(progressUpdater, 1000);
		}

		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mainHandler != null) {
			// Stops the progress loop so it no longer touches views after the activity is hidden.
			mainHandler.removeCallbacks(progressUpdater);
		}

		if (publication != null) {
			StatsEvent statsEvent = new StatsEvent();
			statsEvent.pageId = publication.getPageid();
			if (serviceBound && mediaPlayerService != null) {
				// elapsedTime is the player position, left at its default when the service is not
				// bound.
				statsEvent.elapsedTime = mediaPlayerService.getPosition();
			}
			App.getStatsReporter().report(statsEvent);
		}

		if (playbackComplete) {
			percentListened = "100";
		} else if (mediaPlayerService != null && mediaPlayerService.getDuration() > 0) {
			percentListened = String.valueOf(Math.round(mediaPlayerService.getPosition() * 1f / mediaPlayerService.getDuration() * 100f));
		}

		// Clearing serviceBound makes the next onStart bind again.
		if (serviceBound) {
			if (serviceConnection != null) {
				unbindService(serviceConnection);
			}
			serviceBound = false;
		}

	}
}
