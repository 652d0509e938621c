/*
 * Handles the end of playback for a PictureFragment2. It stores the controller's current position
 * in the owner. If the loopVideo preference is true, it restarts the video with the turn button
 * hidden; otherwise it shows the turn button and refreshes the play button.
 */
package app.privacy2;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

public final class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener {
    public final PictureFragment2 owner;
    public final SharedPreferences prefs;


    public VideoCompletionListener2(PictureFragment2 pictureFragment, SharedPreferences sharedPreferences) {
        this.owner = pictureFragment;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.handleCompletion(this.prefs, mediaPlayer);
    }

    private void handleCompletion(SharedPreferences prefs,
                                  MediaPlayer mediaPlayer) {
        try {

            owner.isCompleted = true;
            owner.position = owner.controller.mediaPlayer.getCurrentPosition();
            // loopVideo defaults to false, and isCompleted ends false in both branches.
            if (prefs.getBoolean("loopVideo", false)) {

                owner.isCompleted =false;
                owner.videoView.start();
                owner.controller.setTurnButtonVisible(false);

            } else {
                owner.isCompleted = false;
                owner.controller.setTurnButtonVisible(true);
                owner.controller.updatePlayButton();

            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
