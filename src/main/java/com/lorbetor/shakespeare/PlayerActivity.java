/*
 * Streams one track at a time from a static track list and drives the playback screen; the list
 * and the index of the current track are static fields read here, not passed in. onCreate builds
 * the player and calls playSong, which resets the player, points it at a URL built from the track
 * path and prepares it asynchronously. Once the track is prepared, playback starts, a Timer posts
 * a message to mHandler every 100 ms to refresh the labels and seek bar, and the favourite icon is
 * synced from the favourite map in Utils. On completion the track is logged to the database, and
 * then either the next track plays or the screen closes, depending on the auto-play setting.
 */
package com.lorbetor.shakespeare;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorbetor.shakespeare.constants.TransparentProgressDialogWithText;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.fragments.CategoryFragment;
import com.lorbetor.shakespeare.fragments.SubCategoryChildFragment;
import com.lorbetor.shakespeare.fragments.SubCategoryFragment;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends FragmentActivity {

	private MediaPlayer mMediaPlayer = null;
	/**
	 * Skip sizes in milliseconds: 15 s forward and 5 s back, used by the next and back buttons.
	 */
	private int mForwardTime = 15 * 1000;
	private int mBackwardTime = 5 * 1000;
	private SeekBar mSeekbar;
	/**
	 * Index into mSubCategorySongList of the current track. It is static, so it outlasts the
	 * activity, and onCompletion advances it for auto-play.
	 */
	public static int SONG_NUMBER = -1;

	public static List<SubCategoryContentModel> mSubCategorySongList = new ArrayList<SubCategoryContentModel>();
	private static TextView mPlaySongDurationTV;
	private static TextView mPlaySongCurrentDurationTV;
	private ImageView mPlayBtn = null;
	private ImageView mPauseBtn = null;
	private TextView mSongNameTV = null;
	private ImageView mFavouriteIV = null;
	private ImageView mRemoveFavouriteIV = null;

	/**
	 * Created together with the player and cancelled in onDestroy; each prepared track schedules a
	 * MainTask on it.
	 */
	private static Timer mTimer;
	/**
	 * Static preparing dialog. playSong shows one only when none exists, and it is dismissed and
	 * cleared when the track is prepared or the activity is destroyed.
	 */
	private static TransparentProgressDialogWithText mDialog = null;

	// Refreshes the time labels and seek bar while a song is playing
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != mMediaPlayer) {
				if (mMediaPlayer.isPlaying()) {
					// Skips updates until both values are positive, which also avoids dividing by
					// a zero duration.
					if (mMediaPlayer.getDuration() > 0 && mMediaPlayer.getCurrentPosition() > 0) {
						// Percent played, as an integer: 30,000 ms into a 120,000 ms track gives
						// 25.
						int currentProgress = mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
						mPlaySongCurrentDurationTV.setText(getDuration(mMediaPlayer.getCurrentPosition()));
						mPlaySongDurationTV.setText(getDuration(mMediaPlayer.getDuration()));
						mSeekbar.setProgress(currentProgress);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		initView();
	}

	private void initView() {
		mPlaySongCurrentDurationTV = (TextView) findViewById(R.id.player_song_current_duration_textview);
		mPlaySongDurationTV = (TextView) findViewById(R.id.player_song_total_duration_textview);
		mPlayBtn = (ImageView) findViewById(R.id.play_imageview);
		mPauseBtn = (ImageView) findViewById(R.id.pause_imageview);
		mSongNameTV = (TextView) findViewById(R.id.player_song_name_textview);

		mSeekbar = (SeekBar) findViewById(R.id.player_song_progressbar);

		// The player must exist before playSong, which calls reset and setDataSource on it.
		createMediaPlayerIfNeeded();
		playSong();

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the user lets go of the thumb, not on each progress change.
				seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		ImageView backBtn = (ImageView) findViewById(R.id.player_back_imageview);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
					int duration = mMediaPlayer.getDuration();
					// Rewinds by mBackwardTime. At 4,000 ms the target is -1,000, so the guard
					// below returns and nothing moves.
					int updatedDuration = mMediaPlayer.getCurrentPosition() - mBackwardTime;
					if (duration <= 0 || updatedDuration <= 0 || updatedDuration > duration)
						return;
					int progress = updatedDuration * 100 / mMediaPlayer.getDuration();
					mPlaySongCurrentDurationTV.setText(getDuration(updatedDuration));
					mPlaySongDurationTV.setText(getDuration(mMediaPlayer.getDuration()));
					mSeekbar.setProgress(progress);
					mMediaPlayer.seekTo(updatedDuration);
				}
			}
		});

		ImageView nextBtn = (ImageView) findViewById(R.id.next_imageview);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
					int duration = mMediaPlayer.getDuration();
					// At 110,000 ms in a 120,000 ms track, the target of 125,000 is past the end,
					// so the guard returns without seeking.
					int updatedDuration = mMediaPlayer.getCurrentPosition() + mForwardTime;
					if (duration <= 0 || updatedDuration <= 0 || updatedDuration > duration)
						return;
					int progress = updatedDuration * 100 / mMediaPlayer.getDuration();
					mPlaySongCurrentDurationTV.setText(getDuration(updatedDuration));
					mPlaySongDurationTV.setText(getDuration(mMediaPlayer.getDuration()));
					mSeekbar.setProgress(progress);
					mMediaPlayer.seekTo(updatedDuration);
				}
			}
		});

		mFavouriteIV = (ImageView) findViewById(R.id.favourite_imageview);
		mFavouriteIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String songName = PlayerActivity.mSubCategorySongList.get(SONG_NUMBER).getSubCategoryTitle();
				String songUrl = PlayerActivity.mSubCategorySongList.get(SONG_NUMBER).getSubCategoryUrl();
				// A positive id means the song was newly added. Any other result is taken to mean
				// it is already a favourite, so the else branch removes it, which makes the icon a
				// toggle.
				long id = Utils.getDataBaseHelper().insertFavouriteSong(CategoryFragment.getTitle(), songName, songUrl);

				if (id > 0) {
					Utils.showAlertDialog(PlayerActivity.this, getResources().getString(R.string.favorite_song_added_message), false);
					mFavouriteIV.setImageResource(R.drawable.fill_favorite);
				} else {
					long recordsDeleted = Utils.getDataBaseHelper().deleteFavoriteSong(CategoryFragment.getTitle(), songName);
					if (recordsDeleted > 0) {
						Utils.showAlertDialog(PlayerActivity.this, getResources().getString(R.string.remove_favorite_song_message), false);
						mFavouriteIV.setImageResource(R.drawable.favorite);
					}
				}
			}
		});

		mPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mMediaPlayer) {
					// The pause and play buttons are swapped so that only the one for the next
					// action shows.
					mMediaPlayer.start();
					mPauseBtn.setVisibility(View.VISIBLE);
					mPlayBtn.setVisibility(View.GONE);
				}

			}
		});

		mPauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mPauseBtn.setVisibility(View.GONE);
					mPlayBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		ImageView shareBtn = (ImageView) findViewById(R.id.share_imageview);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					// Shares a store listing link for this package. Any failure to start the
					// chooser is silently ignored.
					String linkText = "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, linkText);
					startActivity(Intent.createChooser(shareIntent, "choose one"));
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Creates the player and its timer together, once. The partial wake lock keeps the CPU running
	 * while audio plays with the screen off.
	 */
	private void createMediaPlayerIfNeeded() {
		Utils.v("createMediaPlayerIfNeeded Called.");
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mTimer = new Timer();
		}
	}

	private void playSong() {
		// Only one preparing dialog exists at a time. During auto-play the previous track's dialog
		// was already dismissed, so a new one appears.
		if (mDialog == null) {
			mDialog = new TransparentProgressDialogWithText(PlayerActivity.this, getString(R.string.preparing_song));
			mDialog.show();
		}

		if (PlayerActivity.mSubCategorySongList.size() > 0) {
			// An index at or past the end wraps to the first track, so auto-play after the last
			// track restarts at index 0.
			if (SONG_NUMBER >= PlayerActivity.mSubCategorySongList.size())
				SONG_NUMBER = 0;
			String trackPath = PlayerActivity.mSubCategorySongList.get(SONG_NUMBER).getSubCategoryUrl();
			Utils.v("Url : " + trackPath);
			String songName = PlayerActivity.mSubCategorySongList.get(SONG_NUMBER).getSubCategoryTitle();
			mSongNameTV.setText(songName);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// reset returns the player to its idle state, which setDataSource requires once the
			// player has already played a track.
			mMediaPlayer.reset();

			try {
				String songUrl = "https://s3.amazonaws.com/mp3shakespeare/" + trackPath;
				// Spaces become %20 so the path forms a valid URI. Other characters that URI
				// rejects throw URISyntaxException, which is caught below.
				URI uri = new URI( songUrl.replace( " ", "%20" ) );
				Utils.v( "Song Url : " + uri.toString() );
				mMediaPlayer.setDataSource( uri.toString() );
				mMediaPlayer.prepareAsync();

				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (null != mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}

						mMediaPlayer.start();
						mPauseBtn.setVisibility(View.VISIBLE);
						mPlayBtn.setVisibility(View.GONE);
						// Refresh ticks start only after playback begins, so mHandler finds a
						// playing player.
						mTimer.scheduleAtFixedRate(new MainTask(), 0, 100);
						updateUI();
					}
				});

				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError( MediaPlayer mp, int what, int extra ) {
						// Returning false makes MediaPlayer call the completion listener next, so
						// a failed track is handled as if it had ended.
						return false;
					}
				});

				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Utils.v("OnCompletion Song Called");

						String songTitle = PlayerActivity.mSubCategorySongList.get(SONG_NUMBER).getSubCategoryTitle();

						String categoryTitle = CategoryFragment.getTitle();
						String subcategoryTitle = SubCategoryFragment.getTitle();
						String subSubcategoryTitle = SubCategoryChildFragment.getTitle();

						// Titles of levels not visited are null and are stored as "NA".
						if (categoryTitle == null)
							categoryTitle = "NA";

						if (subcategoryTitle == null)
							subcategoryTitle = "NA";

						if (subSubcategoryTitle == null)
							subSubcategoryTitle = "NA";

						Utils.getDataBaseHelper().insertPlayedSong(categoryTitle, subcategoryTitle, subSubcategoryTitle, songTitle);

						boolean isAutoPlayNextTrack = Utils.getSelectedItemStatus("AutoPlayNextTrack", getApplicationContext());
						// With auto-play on, the index advances, and playSong wraps it to 0 after
						// the last track.
						if (isAutoPlayNextTrack) {
							PlayerActivity.SONG_NUMBER++;
							playSong();
						} else
							finish();
					}
				});
			} catch (IOException io) {
				io.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the favourite icon only when the current category has an entry in the favourite map,
	 * matching both title and URL while ignoring case. Otherwise the icon is left as it is.
	 */
	private void updateUI() {
		String categoryTitle = CategoryFragment.getTitle();
		if (categoryTitle != null) {
			String songTitle = mSubCategorySongList.get(SONG_NUMBER).getSubCategoryTitle();
			String songUrl = mSubCategorySongList.get(SONG_NUMBER).getSubCategoryUrl();
			Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();
			if (favouriteMap != null && favouriteMap.size() > 0) {
				if (favouriteMap.containsKey(categoryTitle)) {
					boolean isContain = false;
					List<FavouriteModel> favouriteList = favouriteMap.get(categoryTitle);
					if (favouriteList != null) {
						for (FavouriteModel model : favouriteList) {
							if (model.getFavouriteTitle().equalsIgnoreCase(songTitle) && model.getFavouriteUrl().equalsIgnoreCase(songUrl)) {
								isContain = true;
								break;
							}
						}
					}

					if (isContain) {
						mFavouriteIV.setImageResource(R.drawable.fill_favorite);
					} else {
						mFavouriteIV.setImageResource(R.drawable.favorite);
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only sends a message; mHandler does the view work on
	 * the thread it was created on.
	 */
	private class MainTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.v("OnDestroy Called");

		// Setting the player to null makes the handler and button listeners stop touching it after
		// the screen is gone. Its timer and the dialog of a track still preparing go with it.
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mTimer.cancel();
		}
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void seekTo(int progress) {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			Utils.v("Progress : " + progress);
			int duration = mMediaPlayer.getDuration();
			Utils.v("Current Duration : " + mMediaPlayer.getCurrentPosition());
			Utils.v("Total Duration : " + duration);
			// Converts a percent back to milliseconds: 25 on a 120,000 ms track seeks to 30,000.
			int toSeekProgress = duration * progress / 100;
			mMediaPlayer.seekTo(toSeekProgress);

			mPlaySongCurrentDurationTV.setText(getDuration(mMediaPlayer.getCurrentPosition()));
			mPlaySongDurationTV.setText(getDuration(mMediaPlayer.getDuration()));

			mSeekbar.setProgress(progress);
		}
	}

	/**
	 * Formats milliseconds as two-digit minutes and seconds, adding hours only when there are any:
	 * 125,000 gives "02:05" and 3,725,000 gives "1:02:05".
	 */
	private String getDuration(long milliseconds) {
		long sec = (milliseconds / 1000) % 60;
		long min = (milliseconds / (60 * 1000)) % 60;
		long hour = milliseconds / (60 * 60 * 1000);

		String s = (sec < 10) ? "0" + sec : "" + sec;
		String m = (min < 10) ? "0" + min : "" + min;
		String h = "" + hour;

		String time = "";
		if (hour > 0) {
			time = h + ":" + m + ":" + s;
		} else {
			time = m + ":" + s;
		}
		return time;
	}
}
