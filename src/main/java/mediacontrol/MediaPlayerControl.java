package mediacontrol;

/**
 * The player contract UniversalMediaController drives. UniversalVideoView implements it.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();
}
