/*
 * Plays a single video, given by a path in the intent, full screen, with a seek bar, a play/pause
 * toggle and a close button that hide themselves after a period of inactivity. Every start
 * prepares the video from scratch: startPlayback resets the MediaPlayer, sets the source and
 * prepares asynchronously, and onPrepared seeks to seekPosition and starts playback only if
 * startWhenPrepared is still set. The player needs a surface, so surfaceReady and playPending let
 * onResume and the surface callbacks coordinate: whichever comes last begins playback. During
 * playback a 200 ms interval updates the seek bar and time text, and pausing clears it. Touches
 * are counted over a 200 ms window; a single tap toggles the controls, which hide again after 5
 * seconds.
 */
package com.ixderio.agmobile.common.view.videopicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.view.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The seek bar's maximum is this duration and its progress comes from getCurrentPosition, so
     * the duration must be in milliseconds for the bar to line up.
     */
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_DURATION = "extra_duration";
    private String videoPath;
    private long duration;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private ViewGroup progressController;
    private SeekBar seekBar;
    private ImageView playPauseButton;
    private ImageButton closeButton;
    private TextView progressTimeText;
    private TextView totalTimeText;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Held apart from disposables so the hide countdown can be cancelled on its own, and pausing,
     * which clears disposables, leaves it running.
     */
    private Disposable hideTimer;

    /**
     * Offset in milliseconds that onPrepared seeks to. It is saved on pause, on surface loss and
     * on seek, and reset to 0 on completion.
     */
    private int seekPosition = 0;
    private int lastProgress = 0;
    private int currentPosition = 0;
    /**
     * userSeeking stops the progress ticks from moving the thumb while the user drags it.
     */
    private boolean userSeeking = false;
    private boolean surfaceReady = false;
    /**
     * playPending records a resume that arrived before the surface existed. startWhenPrepared is
     * cleared by pausePlayback, so a prepare that finishes after a pause does not start playback.
     */
    private boolean playPending = false;
    private boolean startWhenPrepared = false;
    /**
     * Number of ACTION_DOWN events seen in the current 200 ms tap window.
     */
    private long tapCount = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DisplayUtils.isTabletDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Full-screen mode hides the status bar while the video is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video2);
        videoPath = getIntent().getStringExtra(EXTRA_PATH);
        duration = getIntent().getLongExtra(EXTRA_DURATION, 0);

        initPlayer();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 10 ms delay gives surfaceCreated a chance to run first. If the surface doesn't exist
        // by then, surfaceCreated starts playback when it arrives.
        new Handler().postDelayed(() -> resumePlaybackIfReady(), 10);
    }

    private void resumePlaybackIfReady() {
        if (surfaceReady) {
            startPlayback();
        } else {
            playPending = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the activity comes back from being stopped, the surface may be gone; this gets the
        // holder again and registers the callback so surfaceCreated can resume playback.
        if (!surfaceReady) {
            initSurface();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the pending flag stops a later surfaceCreated from starting playback while the
        // activity is paused.
        playPending = false;
        pausePlayback();
    }

    private void initPlayer() {
        surfaceView = (SurfaceView) findViewById(R.id.video);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        initSurface();
    }

    private void initViews() {
        progressController = (ViewGroup) findViewById(R.id.ll_progress_controller);
        closeButton = (ImageButton) findViewById(R.id.ib_close_video);
        playPauseButton = (ImageView) findViewById(R.id.iv_controller);
        seekBar = (SeekBar) findViewById(R.id.sb_seekbar);
        progressTimeText = (TextView) findViewById(R.id.tv_progress_time);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);

        seekBar.setOnSeekBarChangeListener(this);
        // Cast to int because SeekBar works in ints; the value is the duration in milliseconds.
        seekBar.setMax((int) duration);
        playPauseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        totalTimeText.setText(TimeUtil.getFormattedTimemmss( duration));
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private void startPlayback() {
        try {
            // reset returns the player to idle so setDataSource can be called again on every
            // start. Playback then picks up where it left off through seekPosition in onPrepared.
            mediaPlayer.reset();
            startWhenPrepared = true;
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            playPauseButton.setImageResource(R.drawable.icon_video_pause);

        } catch (IOException e) {
            // Only IOException is handled here: the button goes back to the start icon and a toast
            // is shown.
            e.printStackTrace();
            playPauseButton.setImageResource(R.drawable.icon_video_start);
            ToastUtil.shortToast(this, "视频播放出错");
        }
    }

    private void pausePlayback() {
        startWhenPrepared = false;
        // The position is saved only when the player is actually playing. clear() disposes the
        // progress ticks but leaves the CompositeDisposable usable for the next start.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            seekPosition = mediaPlayer.getCurrentPosition();
        }
        playPauseButton.setImageResource(R.drawable.icon_video_start);
        disposables.clear();
    }

    private void seekTo(int position) {
        // A seek restarts the whole prepare cycle, and onPrepared then jumps to the new position.
        seekPosition = position;
        startPlayback();
    }

    private boolean isControlsShown() {
        // isShown is true only when the view and all of its ancestors are visible.
        return progressController.isShown() && closeButton.isShown();
    }

    private void releasePlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Set to null after release so a second call does nothing, since a released player
            // cannot be used again.
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        mediaPlayer.setDisplay(surfaceHolder);
        if (playPending) {
            playPending = false;
            startPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if (mediaPlayer.isPlaying()) {
            // Saves the position before stopping so the next startPlayback resumes from the same
            // point.
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // On API 26 and later, SEEK_CLOSEST lands on the exact position; older devices use plain
        // seekTo, which can land on a nearby sync frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
        } else {
            this.mediaPlayer.seekTo(seekPosition);
        }
        // The seek runs even when no start is wanted, so a player paused during preparation sits
        // prepared at seekPosition.
        if (!startWhenPrepared) {
            return;
        }

        // The interval emits first at 0, so the bar updates right away, then every 200 ms on the
        // main thread.
        Disposable disposable = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v -> updateProgress(v)));

        disposables.add(disposable);
        this.mediaPlayer.start();
    }

    private void updateProgress(Long aLong) throws Exception {
        // Reads the live position in milliseconds and moves the thumb only while the user is not
        // dragging it.
        currentPosition = mediaPlayer.getCurrentPosition();
        int current = currentPosition;
        if (!userSeeking) {
            seekBar.setProgress(current);
        }
        progressTimeText.setText(TimeUtil.getFormattedTimemmss(currentPosition));
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        ToastUtil.shortToast(this, "视频播放出错");
        finish();
        // Returning false means MediaPlayer also calls onCompletion after this error.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            tapCount++;
            // Each touch-down schedules a check 200 ms later; onTapConfirmed decides what happened
            // by the count it sees then.
            handler.postDelayed(() -> onTapConfirmed(), 200);
        }
        return false;
    }

    private void onTapConfirmed() {
        // For one tap the count is 1 and the controls toggle. For two downs within 200 ms, the
        // first check sees 2 and does nothing. removeCallbacksAndMessages then drops the second
        // check, and the count is reset.
        if (tapCount == 1) {
            if (isControlsShown()) {
                setControlsVisible(false);
            } else {
                setControlsVisible(true);
            }
        }
        handler.removeCallbacksAndMessages(null);
        tapCount = 0;
    }

    private void setControlsVisible(boolean visible) {
        // Cancelling first means at most one hide countdown runs; showing the controls restarts
        // the 5 second countdown.
        cancelHideTimer();
        if (visible) {
            progressController.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            scheduleHideControls();
        } else {
            progressController.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            cancelHideTimer();
        }
    }

    private void scheduleHideControls() {
        // Runs on the main thread after 5 seconds, because it changes view visibility.
        hideTimer = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((a) -> hideControls(a));
    }

    private void hideControls(Long aLong) throws Exception {
        setControlsVisible(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_controller) {
            // isPlaying is false while the player is still preparing or paused, and in those cases
            // a click starts a fresh prepare cycle.
            if (!mediaPlayer.isPlaying()) {
                startPlayback();
            } else {
                pausePlayback();
            }
        } else if (id == R.id.ib_close_video) {
            finish();
        }
        // Any click, including close, shows the controls again and restarts their hide countdown.
        setControlsVisible(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the UI to the start. pausePlayback swaps the icon and stops the ticks, and
        // seekPosition is set to 0 so the next play starts at the beginning.
        seekBar.setProgress(0);
        progressTimeText.setText("00:00");
        pausePlayback();
        seekPosition = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Fires both for user drags and for setProgress calls from the ticks, so the time text
        // follows either one.
        progressTimeText.setText(TimeUtil.getFormattedTimemmss(i));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing at the start of a drag stops the ticks, so the thumb follows the finger and the
        // controls stay visible while dragging.
        pausePlayback();
        userSeeking = true;
        int progress = seekBar.getProgress();
        progressTimeText.setText(TimeUtil.getFormattedTimemmss(progress));
        cancelHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        // The released thumb value is in milliseconds and becomes the new seekPosition; playback
        // restarts from there and the hide countdown starts again.
        lastProgress = seekBar.getProgress();
        seekTo(lastProgress);
        scheduleHideControls();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticks are stopped before the player is released, because updateProgress reads
        // mediaPlayer, which releasePlayer sets to null.
        disposables.clear();
        releasePlayer();
        cancelHideTimer();
    }

    private void cancelHideTimer() {
        if (hideTimer != null && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
    }
}
