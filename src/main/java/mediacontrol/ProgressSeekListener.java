package mediacontrol;

import android.widget.SeekBar;

import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;

/**
 * The controller's seek bar. Progress runs from 0 to the bar's max over the video's duration; a
 * drag moves the player and the played-time text, and the periodic progress update (message 2 of
 * the controller's handler) pauses while the thumb is held.
 */
public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final UniversalMediaController controller;

    public ProgressSeekListener(UniversalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        try {
            MediaPlayerControl player = controller.mediaPlayer;
            if (player == null || seekBar.getMax() <= 0) {
                return;
            }
            int duration = player.getDuration();
            if (duration <= 0) {
                return;
            }
            int position = (int) ((long) duration * progress / seekBar.getMax());
            player.seekTo(position);
            if (controller.hasPlayedView != null) {
                controller.hasPlayedView.setText(controller.formatTime(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.showController();
        controller.messageHandler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.messageHandler.sendEmptyMessage(2);
    }
}
