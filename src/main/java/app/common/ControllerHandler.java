/*
 * A self-rescheduling refresh loop on the main thread: once message 2 is sent, each run posts the
 * next one only while the player is playing, so pausing ends the loop until message 2 is sent
 * again.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;

import mediacontrol.MediaPlayerControl;

/**
 * Message handler of UniversalMediaController. Message 2 refreshes the seek bar and the played and
 * total times from the player, and repeats itself on the next whole second while the video plays.
 */
public final class ControllerHandler extends Handler {
    public final UniversalMediaController controller;

    public ControllerHandler(UniversalMediaController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 2) {
            return;
        }
        try {
            UniversalMediaController c = controller;
            MediaPlayerControl player = c.mediaPlayer;
            if (player == null) {
                return;
            }
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (c.seekBar != null && duration > 0) {
                // The product is taken as a long so that it cannot overflow an int. For example, a
                // max of 1000, a position of 45,000 and a duration of 180,000 give 250. The
                // duration > 0 check also rules out division by zero.
                c.seekBar.setProgress((int) ((long) c.seekBar.getMax() * position / duration));
            }
            if (c.durationView != null && duration >= 0) {
                c.durationView.setText(c.formatTime(duration));
            }
            if (c.hasPlayedView != null) {
                c.hasPlayedView.setText(c.formatTime(position));
            }
            if (player.isPlaying()) {
                removeMessages(2);
                // Clearing any queued copies first keeps a single tick pending. The delay reaches
                // the next whole second: a position of 12,345 gives 655 ms, landing on 13,000.
                sendEmptyMessageDelayed(2, 1000 - (position % 1000));
            }
        } catch (Exception e) {
            // An exception thrown before the resend also skips it, which ends the loop.
            e.printStackTrace();
        }
    }
}
