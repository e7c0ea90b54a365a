// Stand-in for GiraffePlayer2's VideoView (a video player: device and renderer, not rebuilt). It
// keeps the path and options it is given and, while its player plays, shows that path as text.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VideoView extends TextView {

    private final VideoInfo videoInfo = new VideoInfo();
    private final GiraffePlayer player = new GiraffePlayer(this);
    PlayerListener playerListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView setVideoPath(String path) {
        videoInfo.uri = path;
        return this;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }

    public VideoView setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        return this;
    }
}
