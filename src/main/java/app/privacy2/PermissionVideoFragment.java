/*
 * A fragment that plays one of two bundled videos in a VideoView and closes its activity when
 * playback ends. The choice comes from useAltVideo, which is passed to the constructor and kept in
 * the arguments bundle so onViewCreated can read it back after re-creation. The view is sized from
 * the display metrics. Playback starts in onViewCreated and again in onResume and pauses in
 * onPause, and VideoCompletionListener calls the activity's onBackPressed when playback finishes.
 */
package app.privacy2;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.velradex.gallery.smart.R;

public class PermissionVideoFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public VideoView videoView;
    public boolean useAltVideo;

    public PermissionVideoFragment() {}

    public PermissionVideoFragment(boolean useAltVideo) {
        this.useAltVideo = useAltVideo;
        // Kept in the arguments, which the system hands back when it re-creates the fragment.
        Bundle args = new Bundle();
        args.putBoolean("useAltVideo", useAltVideo);
        setArguments(args);
    }

    public static PermissionVideoFragment newInstance(boolean useAltVideo) {
        try {
            return new PermissionVideoFragment(useAltVideo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.permission_dialog_info_fragment_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoView != null) {
                // After a pause, start() continues playback in the same VideoView.
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (getArguments() != null) {
                useAltVideo = getArguments().getBoolean("useAltVideo");
            }
            videoView = view.findViewById(R.id.permission_video);
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            // Scale the video to slightly less than the screen height, keeping the screen's aspect ratio
            int videoHeight = (int) (screenHeight / 1.15);
            // For example, on a 1080x2340 screen the height is 2340/1.15, truncated to 2034, and
            // the width is 1080*2034/2340, truncated by integer division to 938.
            int videoWidth = (screenWidth * videoHeight) / screenHeight;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            // Gravity 17 is Gravity.CENTER, which centers the view in the FrameLayout.
            layoutParams.gravity = 17;
            videoView.setLayoutParams(layoutParams);
            Uri videoUri;
            if (useAltVideo) {
                // These URIs give the resource as a literal numeric id instead of through R, so it
                // must match the resource table of the built app.
                videoUri = Uri.parse("android.resource://com.velradex.gallery.smart/2131886122");
                videoView.setVideoURI(videoUri);
            } else {
                videoUri = Uri.parse("android.resource://com.velradex.gallery.smart/2131886121");
                videoView.setVideoURI(videoUri);
            }
            videoView.start();
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
