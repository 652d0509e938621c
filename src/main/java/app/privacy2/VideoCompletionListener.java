/*
 * The completion callback for PermissionVideoFragment's video. When playback finishes, it calls
 * the host activity's onBackPressed, so the screen closes as if Back were pressed.
 */
package app.privacy2;

import android.media.MediaPlayer;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PermissionVideoFragment fragment;

    public VideoCompletionListener(PermissionVideoFragment permissionVideoFragment) {
        this.fragment = permissionVideoFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.fragment.getActivity().onBackPressed();
    }
}
