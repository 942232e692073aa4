/*
 * Compact player widget for one audio clip. setData builds a MediaPlayer for a URL. A local path
 * is prepared at once without playing, so its length shows. A remote URL waits for the first
 * click, which calls prepareAsync and shows a spinner. mState ties the parts together: onClick
 * reads it to play, pause or start preparing, and onPrepared reads it to decide whether to play. A
 * Timer posts to handleProgress every 50 ms to move the progress bar while playing, and is
 * cancelled on detach and rebuilt on reattach. A player error releases the player and rebuilds it
 * for the same URL.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.chat.R;

import java.util.Timer;
import java.util.TimerTask;

public class PublicNumberAudioView extends RelativeLayout implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    private View mRoot;
    private Button mBtnPlay;
    private ProgressBar mPbCurr;
    private ProgressBar mPbLoading;
    private TextView mTvDur;
    private MediaPlayer mPlayer;
    private String mAudioUrl;
    /**
     * Holds one of the AUDIO_STATE_* values; onClick, onPrepared and the timer task all branch on
     * it.
     */
    private int mState;
    private Context mContext;

    /**
     * The message code that mTimerTask sends and handleProgress handles.
     */
    public final static int PRI_HANDLER_MSG_UPATE_PLAY = 0x302;

    public static final int AUDIO_STATE_PAUSE = 0;

    public static final int AUDIO_STATE_PLAY = 1;

    /**
     * The data source is set but the clip is not prepared (remote URL); the next click starts
     * preparing.
     */
    public static final int AUDIO_STATE_START = 2;

    /**
     * prepareAsync is running after a click, so onPrepared will start playback.
     */
    public static final int AUDIO_STATE_PREPARE = 3;

    /**
     * Set after a failed setData or stopAudio; clicks are ignored in this state.
     */
    public static final int AUDIO_STATE_STOP = 4;

    public PublicNumberAudioView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Created as a field initializer, so it exists before the constructor calls init(), which
     * schedules mTimerTask on it.
     */
    private Timer mTimer = new Timer();

    /**
     * A cancelled java.util.Timer cannot schedule again, so this flag tells onAttachedToWindow to
     * build a new one.
     */
    private boolean mTimerCancelled;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimerCancelled) {
            mTimerCancelled = false;
            mTimer = new Timer();
            // A TimerTask that has already been scheduled cannot be scheduled again, so a fresh
            // wrapper is scheduled that delegates to mTimerTask.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimerTask.run();
                }
            }, 0, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mTimer.cancel();
        mTimerCancelled = true;
        super.onDetachedFromWindow();
    }

    private void init() {

        mState = AUDIO_STATE_PAUSE;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated children to this view and returns this
        // view.
        mRoot = inflater.inflate(R.layout.psp_audio_player_view, this);

        mBtnPlay = (Button) mRoot.findViewById(R.id.btn_audio_play);
        mPbCurr = (ProgressBar) mRoot.findViewById(R.id.pb_audio_play);
        mTvDur = (TextView) mRoot.findViewById(R.id.tv_audio_duraion);
        mPbLoading = (ProgressBar) mRoot.findViewById(R.id.pb_audio_loading);

        initView();

        mBtnPlay.setOnClickListener(this);
        mRoot.setClickable(true);
        mRoot.setFocusable(true);
        mRoot.setOnClickListener(this);

        // Polls every 50 ms; the task itself does nothing unless the state is PLAY and the player
        // is playing.
        mTimer.schedule(mTimerTask, 0, 50);
    }

    private void initView() {
        mPbCurr.setProgress(0);
        mPbCurr.setSecondaryProgress(0);
        // Shows only the seconds mark with no number until setAudioInfo fills in the length.
        mTvDur.setText("\"");
        mPbLoading.setVisibility(View.GONE);

        mBtnPlay.setBackgroundResource(R.drawable.btn_psp_audio_play);
    }

    private boolean isLocalPlay() {
        return null != mAudioUrl && !mAudioUrl.startsWith("http://") && !mAudioUrl.startsWith("https://");

    }

    /**
     * Releases any earlier player and builds a new one. A local clip is prepared at once with
     * state PAUSE, so onPrepared shows its length without playing. A remote clip stays in START
     * until clicked. If any step throws, for example setDataSource, the state becomes STOP and
     * clicks do nothing.
     */
    public void setData(String url) {

        mAudioUrl = url;
        mState = AUDIO_STATE_START;

        mBtnPlay.setBackgroundResource(R.drawable.btn_psp_audio_play);

        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.reset();
            mPlayer.setDataSource(mAudioUrl);

            if (isLocalPlay()) {
                mState = AUDIO_STATE_PAUSE;
                mPlayer.prepareAsync();
            }
        } catch (Exception e) {
            mState = AUDIO_STATE_STOP;
            e.printStackTrace();
        }
    }

    public void setPlayListener(PlayListener playListener) {
        mPlayListener = playListener;
    }

    /**
     * Must run after preparation, because getDuration is only meaningful then. A local clip has no
     * buffering, so the secondary bar is filled at once. Seconds are rounded up: 2001 ms gives 2 +
     * 1 = 3, shown as 3", while 3000 ms stays at 3.
     */
    void setAudioInfo() {
        mPbCurr.setProgress(0);
        mPbCurr.setSecondaryProgress(0);
        mPbCurr.setMax(mPlayer.getDuration());
        if (isLocalPlay()) {
            mPbCurr.setSecondaryProgress(mPlayer.getDuration());
        }

        int duration = mPlayer.getDuration() / 1000;
        if (mPlayer.getDuration() % 1000 != 0) {
            duration++;
        }
        mTvDur.setText(duration + "\"");
    }

    /**
     * Runs on completion. It rewinds and sets state PAUSE, so the next click plays from the start.
     */
    public void resetAudio() {
        mBtnPlay.setBackgroundResource(R.drawable.btn_psp_audio_play);
        mState = AUDIO_STATE_PAUSE;
        mPlayer.seekTo(0);
        mPbCurr.setProgress(0);
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Does not check that the player is prepared; callers reach it only from PAUSE or after
     * onPrepared.
     */
    public void playAudio() {
        if (mPlayer == null) {
            return;
        }
        mBtnPlay.setBackgroundResource(R.drawable.btn_psp_audio_pause);
        mState = AUDIO_STATE_PLAY;
        mPlayer.start();
    }

    public void pauseAudio() {
        if (mPlayer == null) {
            return;
        }
        mBtnPlay.setBackgroundResource(R.drawable.btn_psp_audio_play);
        mState = AUDIO_STATE_PAUSE;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stopAudio() {
        if (mPlayer == null) {
            return;
        }

        mState = AUDIO_STATE_STOP;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }

        // mPlayer is cleared before the old player is reset and released, so the timer task and
        // the handler see null rather than a released player.
        MediaPlayer mp = mPlayer;
        mPlayer = null;
        mp.seekTo(0);
        mp.reset();
        mp.release();

        initView();
    }

    /**
     * The spinner replaces the length text until onPrepared calls endPrepareAudio.
     */
    private void startPrepareAudio() {

        mPlayer.prepareAsync();
        mPbLoading.setVisibility(View.VISIBLE);
        mTvDur.setVisibility(View.GONE);
    }

    private void endPrepareAudio(boolean isPlay) {
        mPbLoading.setVisibility(View.GONE);
        mTvDur.setVisibility(View.VISIBLE);

        setAudioInfo();
        if (isPlay) {
            playAudio();
        } else {
            pauseAudio();
        }
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Runs on the Timer thread and touches no views; it only sends a message, so the progress bar
     * is updated on the handler's thread.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            if (mState != AUDIO_STATE_PLAY) {
                return;
            }
            try {
                if (mPlayer.isPlaying()) {
                    handleProgress.sendEmptyMessage(PRI_HANDLER_MSG_UPATE_PLAY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PRI_HANDLER_MSG_UPATE_PLAY:
                if (mPlayer != null) {
                    int position = mPlayer.getCurrentPosition();
                    int duration = mPlayer.getDuration();

                    // Skips the update while the length is still unknown.
                    if (duration > 0) {
                        mPbCurr.setProgress(position);
                    }
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Gets each player callback after this view has handled it itself.
     */
    public interface PlayListener {
        public void onPrepared(MediaPlayer arg0);

        public boolean onError(MediaPlayer mp, int what, int extra);

        public void onCompletion(MediaPlayer arg0);

        public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress);
    }

    private PlayListener mPlayListener;

    @Override
    public void onClick(View arg0) {
        switch (mState) {
        case AUDIO_STATE_PAUSE:
            playAudio();
            break;
        case AUDIO_STATE_PLAY:
            pauseAudio();
            break;
        case AUDIO_STATE_START:
            startPrepareAudio();
            // Set here so that onPrepared, which arrives later, sees PREPARE and starts playback.
            mState = AUDIO_STATE_PREPARE;
            break;
        case AUDIO_STATE_STOP:
            break;
        case AUDIO_STATE_PREPARE:
            break;
        }
    }

    /**
     * Rebuilds the player for the same URL, so a remote clip returns to START and a local one is
     * prepared again, then shows a short toast.
     */
    private void restorePlayer() {
        stopAudio();
        setData(mAudioUrl);
        initView();

        Toast toast = Toast.makeText(mContext, "播放异常请重试", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        resetAudio();
        if (mPlayListener != null) {
            mPlayListener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Turns the buffered percentage into milliseconds for the secondary bar: 200000 ms at 25
        // gives 50000.
        int secondPostion = mPlayer.getDuration() * percent / 100;
        mPbCurr.setSecondaryProgress(secondPostion);
        if (mPlayListener != null) {
            mPlayListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // START has no case, so preparing in that state changes nothing here. In STOP, stopAudio
        // returns at once if mPlayer is already null.
        switch (mState) {
        case AUDIO_STATE_PAUSE:
            endPrepareAudio(false);
            break;
        case AUDIO_STATE_PREPARE:
            endPrepareAudio(true);
            break;
        case AUDIO_STATE_STOP:
            stopAudio();
            break;
        }

        if (mPlayListener != null) {
            mPlayListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns the listener's answer, or false when there is none; a false result makes
        // MediaPlayer also call onCompletion.
        restorePlayer();
        if (mPlayListener != null) {
            return mPlayListener.onError(mp, what, extra);
        }
        return false;
    }

}
