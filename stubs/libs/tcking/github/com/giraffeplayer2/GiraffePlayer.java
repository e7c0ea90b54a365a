// Stand-in for GiraffePlayer2's GiraffePlayer (a video player: device and renderer, not rebuilt).
// start() "plays" the view's current path: the view shows it and the listener hears the player
// prepare and start; release() stops it. Nothing is decoded and nothing is fetched.
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {

    private final VideoView videoView;

    GiraffePlayer(VideoView videoView) {
        this.videoView = videoView;
    }

    public void start() {
        PlayerListener listener = videoView.playerListener;
        if (listener != null) listener.onPreparing(this);
        videoView.setText(videoView.getVideoInfo().uri);
        if (listener != null) {
            listener.onPrepared(this);
            listener.onStart(this);
        }
    }

    public void release() {
        videoView.setText("");
        if (videoView.playerListener != null) videoView.playerListener.onRelease(this);
    }
}
