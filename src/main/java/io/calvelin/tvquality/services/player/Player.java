package io.calvelin.tvquality.services.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import io.calvelin.tvquality.entities.Channel;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * This class represents the logic for the android video player used in the
 * application.
 *
 * @see PlayerListener
 * @see Playerable
 */
public class Player implements Playerable, PlayerListener {

    public int ACTIVE_PLAYER;

    public final int LIVE_TV_PLAYER = 1;

    public final int VOD_PLAYER = 2;

    private Context context;

    private VideoView playerView;

    private String currentChannelUrl;

    private String currentVodUrl;

    private Channel currentChannel;

    private MenuService menuService;

    private CountDownTimer livetvStartTimer;

    /**
     * Constructor for the Player class.
     *
     * @param context video player context
     * @param playerView video player
     * @param currentChannel current watching channel
     * @param menuService menu service
     */
    public Player(final Context context, VideoView playerView, Channel currentChannel, MenuService menuService) {
        this.playerView = playerView;
        this.menuService = menuService;
        this.currentChannel = currentChannel;
        this.context = context;
        this.currentChannelUrl = currentChannel.getUrl();
        this.playerView.setPlayerListener(this);
        // The first tick is 1000 ms but the timer runs only 500 ms, so onTick never does work and
        // onFinish fires after half a second.
        this.livetvStartTimer = new CountDownTimer(500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The URL and the view are read when the timer finishes, not when it was started,
                // so a channel change during the delay plays the latest URL, and a recreated
                // activity's view (setPlayerView) plays it.
                VideoView player = getPlayerView();
                player.setVideoPath(Player.this.getCurrentChannelUrl());
                player.getVideoInfo().setAspectRatio(4);
                player.getVideoInfo().setRetryInterval(3);
                player.getVideoInfo().addOption(Option.create(1, "headers", "User-Agent: TVQuality"));
                player.getPlayer().start();
                // ACTIVE_PLAYER is set only after playback starts, so it keeps its previous value
                // during the 500 ms delay.
                ACTIVE_PLAYER = LIVE_TV_PLAYER;
            }
        };
    }

    public String getCurrentChannelUrl() {
        return currentChannelUrl;
    }

    public void setCurrentChannelUrl(String currentChannelUrl) {
        this.currentChannelUrl = currentChannelUrl;
    }

    public String getCurrentVodUrl() {
        return currentVodUrl;
    }

    public void setCurrentVodUrl(String currentVodUrl) {
        this.currentVodUrl = currentVodUrl;
    }

    public VideoView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(VideoView playerView) {
        this.playerView = playerView;
    }

    /**
     * Initializes the live tv player.
     *
     * @see VideoView
     * @see Option
     */
    public void initLiveTvPlayer() {
        // Cancelling before starting restarts the countdown, so rapid channel changes within 500
        // ms start only one live stream.
        livetvStartTimer.cancel();
        livetvStartTimer.start();
    }

    /**
     * Initializes the VOD player.
     *
     * @see VideoView
     */
    public void initVodPlayer() {
        // The VOD path gets no User-Agent header option, unlike the live stream.
        playerView.setVideoPath(getCurrentVodUrl());
        playerView.getVideoInfo().setAspectRatio(4);
        playerView.getVideoInfo().setRetryInterval(3);
        playerView.getPlayer().start();
        ACTIVE_PLAYER = VOD_PLAYER;
    }

    /**
     * A RuntimeException from release is printed and swallowed, so channel and video changes
     * continue even if nothing was playing.
     */
    public void releasePlayer() {
        try {
            playerView.getPlayer().release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that releases a player, and initializes it with the
     * different url.
     *
     * @param channel channel to change and initialize a player with.
     */
    @Override
    public void changeChannel(Channel channel) {
        setCurrentChannelUrl(channel.getUrl());
        // Release runs before the delayed start, so the old stream stops at once while the new one
        // begins about 500 ms later.
        releasePlayer();
        initLiveTvPlayer();
        hideSystemUi();
    }

    public void changeVodVideo() {
        releasePlayer();
        // The URL is fixed, so every call plays the same stream whatever is selected.
        setCurrentVodUrl("http://203.0.113.10:80/hboadria/index.m3u8?username=USERNAME&password=PASSWORD&token=TOKEN&ch_id=38");
        initVodPlayer();
        menuService.hideMenu();
        hideSystemUi();
    }

    /**
     * Method to hide system ui(android specific) so users don't see
     * the bottom bar with settings etc...
     */
    @SuppressLint("InlinedApi")
    public void hideSystemUi() {
        // IMMERSIVE_STICKY lets swiped-in bars hide again by themselves; the LAYOUT flags keep the
        // video layout from shifting when the bars change.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onPrepared(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onPrepared");
    }

    @Override
    public void onBufferingUpdate(GiraffePlayer giraffePlayer, int percent) {
        Log.i("LISTENER_PLAYER","onBufferingUpdate");
    }

    @Override
    public boolean onInfo(GiraffePlayer giraffePlayer, int what, int extra) {
        Log.i("LISTENER_PLAYER","onInfo");
        return false;
    }

    @Override
    public void onCompletion(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onCompletion");
    }

    @Override
    public void onSeekComplete(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onSeekComplete");
    }

    @Override
    public boolean onError(GiraffePlayer giraffePlayer, int what, int extra) {
        Log.i("LISTENER_PLAYER","onError");
        return false;
    }

    @Override
    public void onPause(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onPause");
    }

    @Override
    public void onRelease(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onRelease");
    }

    @Override
    public void onStart(GiraffePlayer giraffePlayer) {
        Log.i("LISTENER_PLAYER","onStart");
    }

    @Override
    public void onTargetStateChange(int oldState, int newState) {
        Log.i("LISTENER_PLAYER","onTargetStateChange");
    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {
        Log.i("LISTENER_PLAYER","onCurrentStateChange");
    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {
        Log.i("LISTENER_PLAYER","onDisplayModelChange");
    }

    @Override
    public void onPreparing(GiraffePlayer giraffePlayer) {
        Log.i("PLAYER", "onPreparing");
    }

    @Override
    public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText ijkTimedText) {
        Log.i("PLAYER", "onTimedText");
    }
}
