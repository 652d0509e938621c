/*
 * Shows one recycle-bin file as either a zoomable image or a video, choosing by the MIME type
 * guessed from the file name. On first creation the path and mime type come from the arguments;
 * after that they come from saved state. seekPosition is kept through onPause and
 * onSaveInstanceState, so a recreated page seeks back to it. Each page registers its views with
 * the host FullScreenBinFilesActivity and sends image taps to the host's PageCallback.
 * playVideoDelayed rewinds a video and hands the rest to an ActionRunnable.
 */
package app.privacy2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.common.ActionRunnable;
import player.VideoCallback;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.TouchImageView;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import java.net.URLConnection;

public class RecycleBinItemFragment extends Fragment {

    /**
     * Read from the picture_path argument but saved and restored under the key path; it stays null
     * when a page saved as deleted is restored.
     */
    public String path;
    public FrameLayout imageLayout;
    public FrameLayout videoLayout;
    public boolean isDeleted;
    public int seekPosition;
    public UniversalVideoView videoView;
    public UniversalMediaController mediaController;
    public String mimeType;
    public boolean isVideoCompleted;

    public TouchImageView imageView;



    /**
     * photoView replaces imageView only when imageView is still null, so a view set by
     * onCreateView is kept; the image loads with a transparent placeholder and full disk caching.
     */
    public final void loadImage(String pictureFolderPath, FullScreenBinFilesActivity mActivity, TouchImageView photoView){
        if(imageView ==null)
            imageView = photoView;
        ((RequestBuilder) Glide.with(mActivity).load(pictureFolderPath).placeholder(R.color.transparent))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view= inflater.inflate(R.layout.fragment_recycle_bin, container, false);
        imageLayout = (FrameLayout) view.findViewById(R.id.image_layout);
        videoLayout  =(FrameLayout) view.findViewById(R.id.video_layout);
        imageView = (TouchImageView) view.findViewById(R.id.image);
        videoView = (UniversalVideoView) view.findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) view.findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        // The host must implement VideoCallback and PageCallback; these casts are outside any try,
        // so any other host throws here.
        videoView.setVideoViewCallback((VideoCallback) getActivity());
        PageCallback onClickCallback = (PageCallback) getActivity();

        if(savedInstanceState!=null){
            isDeleted = savedInstanceState.getBoolean("isDeleted",false) ;
            isVideoCompleted = savedInstanceState.getBoolean("isVideoCompleted",false);
            seekPosition = savedInstanceState.getInt("mSeekPosition");
            mimeType = savedInstanceState.getString("mime_type");
            // A page saved as deleted comes back with path left null.
            if(!isDeleted)path = savedInstanceState.getString("path");
        }else{
            Bundle bundle = getArguments();
            if (bundle != null) {
                path = bundle.getString("picture_path",null);
                mimeType = bundle.getString("mime_type",null);
            }
        }
        // The layout depends only on the name in path, not on mimeType. A guess starting with
        // image shows the image layout, one starting with video shows the video layout, and an
        // unknown type shows neither.
        String imageType = URLConnection.guessContentTypeFromName(path);
        boolean isImage = imageType != null && imageType.startsWith("image");
        String videoType = URLConnection.guessContentTypeFromName(path);
        boolean isVideo = videoType != null && videoType.startsWith("video");
        if(isImage){
            imageLayout.setVisibility(View.VISIBLE);
            FragmentActivity activity = getActivity();
            ((RequestBuilder) Glide.with(activity).load(path).placeholder(R.color.transparent))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
        }else if(isVideo){

            videoLayout.setVisibility(View.VISIBLE);
            // The saved position is applied after the path is set, which resets it.
            videoView.setVideoPath(path);
            videoView.seekTo(seekPosition);
        }
        // The host must also be a FullScreenBinFilesActivity for this cast; only the registration
        // below is guarded, and its failures are printed while view creation continues.
        FullScreenBinFilesActivity binFilesActivity = (FullScreenBinFilesActivity) onClickCallback;
        try {
            // Every created page adds its video view to the activity's list, and the last page
            // created becomes touchImage.
            binFilesActivity.videoViews.add(videoView);
            binFilesActivity.touchImage = imageView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taps go to the host's fragmentClicked; only the image view gets this listener.
        imageView.setOnClickListener(v -> onClickCallback.fragmentClicked());



        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {


            // Clearing isDeleted means that a save following this pause records false, so the path
            // is restored on recreation.
            if (isDeleted) {
                isDeleted = false;

            }
            // Records where playback stood so that a following onSaveInstanceState writes it under
            // mSeekPosition.
            seekPosition =
                    videoView.getCurrentPosition();
            if (videoView != null && videoView.isPlaying())
                videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {

        try {
            // These keys must match the ones onCreateView reads back.
            outState.putInt("mSeekPosition", seekPosition);
            outState.putString("path", path);
            outState.putBoolean("isDeleted",isDeleted);
            outState.putString("mime_type", mimeType);
            outState.putBoolean("isVideoCompleted",isVideoCompleted);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void playVideoDelayed(String path) {

        try{

            // Rewinds at once; the ActionRunnable with code 25 runs 300 ms later on the calling
            // thread's looper, since new Handler() binds to it.
            videoView.seekTo(0);
            Handler handler = new Handler();
            handler.postDelayed(new ActionRunnable(25,this, path), 300);
        }catch (Exception e){
            e.printStackTrace();
        }

    }







}
