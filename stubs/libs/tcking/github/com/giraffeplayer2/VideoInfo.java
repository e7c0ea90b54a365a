// Stand-in for GiraffePlayer2's VideoInfo: what the video view is to play, and how.
package tcking.github.com.giraffeplayer2;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {

    String uri;
    int aspectRatio;
    int retryInterval;
    final List<Option> options = new ArrayList<>();

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }
}
