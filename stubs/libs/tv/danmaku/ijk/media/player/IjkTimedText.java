// Stand-in for ijkplayer's IjkTimedText (a native player, not rebuilt): the subtitle type that
// PlayerListener names; the player stand-in never sends one.
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
}
