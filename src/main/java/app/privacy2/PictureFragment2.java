package app.privacy2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import app.common.ActionRunnable;
import player.VideoCallback;

/**
 * One page of FullScreenVideoActivity: a UniversalVideoView with its UniversalMediaController.
 * The video at "picture_path" (or the remote uri) is opened when the page becomes the current one
 * (playPath) or when loadPicture asks for it; a page that leaves the screen pauses.
 */
public class PictureFragment2 extends Fragment {

    public String path;
    public Uri uri;
    public UniversalVideoView videoView;
    /**
     * The page's controller. mediaController and controller hold the same view.
     */
    public UniversalMediaController mediaController;
    public UniversalMediaController controller;
    /**
     * Playback position in milliseconds, kept across a pause or a recreation.
     */
    public int position;
    public boolean isCompleted;
    public boolean isFullscreen;

    public PictureFragment2() {
    }

    /**
     * A page for a video opened from another app.
     */
    public PictureFragment2(Uri uri) {
        this.uri = uri;
        Bundle args = new Bundle();
        args.putString("picture_path", uri.toString());
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_page, container, false);
        videoView = view.findViewById(R.id.videoView);
        mediaController = view.findViewById(R.id.media_controller);
        controller = mediaController;
        videoView.setMediaController(mediaController);
        if (getActivity() instanceof VideoCallback) {
            videoView.setVideoViewCallback((VideoCallback) getActivity());
        }
        videoView.setOnCompletionListener(new VideoCompletionListener2(this, com.bumptech.glide.f_2.o(requireContext())));
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            position = savedInstanceState.getInt("mSeekPosition");
            isCompleted = savedInstanceState.getBoolean("isCompleted", false);
        } else if (getArguments() != null) {
            path = getArguments().getString("picture_path", null);
        }
        try {
            // The activity falls back on this list when a page's view was not there yet at the
            // time its page was selected.
            FullScreenVideoActivity activity = (FullScreenVideoActivity) requireActivity();
            activity.historyPaths.add(videoView);
            videoView.setMute(activity.isMuted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Opens the video without starting it, at the kept position. Before the view exists only the
     * path is kept.
     */
    public final void loadPicture(String picturePath) {
        path = picturePath;
        try {
            if (videoView != null && path != null) {
                videoView.setVideoPath(path);
                videoView.seekTo(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays picturePath from the start. The path is set 300 ms later (ActionRunnable's page case),
     * after the pager has settled on this page.
     */
    public final void playPath(String picturePath) {
        path = picturePath;
        try {
            position = 0;
            isCompleted = false;
            videoView.seekTo(0);
            new Handler().postDelayed(new ActionRunnable(26, this, picturePath), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped away stops playing.
        if (!isVisibleToUser) {
            pausePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void pausePlayback() {
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    position = videoView.getCurrentPosition();
                    videoView.pause();
                }
                videoView.updatePlayButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        outState.putInt("mSeekPosition", position);
        outState.putBoolean("isCompleted", isCompleted);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (videoView != null) {
                ((FullScreenVideoActivity) requireActivity()).historyPaths.remove(videoView);
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
