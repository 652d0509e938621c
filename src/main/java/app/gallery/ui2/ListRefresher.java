package app.gallery.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.TouchImageView;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;

/**
 * The photo viewer's pages: one zoomable TouchImageView per entry of the activity's pictures list. A tap on a page
 * shows or hides the bars (FullscreenDelayedAction's default branch). The two statics keep the list and the pager in
 * step when the shown picture leaves the list or comes back to it.
 */
public final class ListRefresher extends PagerAdapter {
    public final FullscreenActivity activity;
    private int removedIndex = -1;

    public ListRefresher(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pictures == null ? 0 : activity.pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> new FullscreenDelayedAction(activity, 9).run());
        PicturePOJO picture = activity.pictures.get(position);
        imageView.setTag(picture);
        Glide.with(activity).load(pagePath(activity, picture)).placeholder(R.color.transparent)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after every change of the list, so a removed or returned picture never shows a stale page.
        return POSITION_NONE;
    }

    /**
     * What a page shows: the picture's own file, or for a vault picture its vault copy (the file when it can be
     * read, else the content URI recorded for it).
     */
    public static String pagePath(FullscreenActivity activity, PicturePOJO picture) {
        if (activity.isLockedImages) {
            if (picture.outputPath != null && new File(picture.outputPath).canRead()) {
                return picture.outputPath;
            }
            return picture.originalPath != null ? picture.originalPath : picture.outputPath;
        }
        return picture.picturePath != null ? picture.picturePath : picture.androidQPath;
    }

    /**
     * Takes the picture at index out of the list (it was moved, deleted or locked away) and shows its neighbour:
     * the next one, or the previous one when it was the last.
     */
    public static void refreshList(ListRefresher adapter, int index) {
        FullscreenActivity activity = adapter.activity;
        if (index >= 0 && index < activity.pictures.size()) {
            activity.pictures.remove(index);
            adapter.removedIndex = index;
        }
        adapter.notifyDataSetChanged();
        showAt(activity, Math.min(index, activity.pictures.size() - 1));
    }

    /**
     * Removes the picture from the recycle bin's side of the viewer: after an undo it goes back into the list at
     * the place it left, and is shown again.
     */
    public static void removePicture(ListRefresher adapter, PicturePOJO item) {
        FullscreenActivity activity = adapter.activity;
        int index = Math.max(0, Math.min(adapter.removedIndex >= 0 ? adapter.removedIndex : activity.currentIndex, activity.pictures.size()));
        adapter.removedIndex = -1;
        activity.pictures.add(index, item);
        adapter.notifyDataSetChanged();
        showAt(activity, index);
    }

    private static void showAt(FullscreenActivity activity, int index) {
        if (index < 0) {
            return;
        }
        activity.viewPager.setCurrentItem(index, false);
        activity.currentIndex = index;
        PicturePOJO picture = activity.pictures.get(index);
        activity.currentPath = activity.isLockedImages ? picture.outputPath : picture.picturePath;
        activity.toolbar.setTitle("(" + (index + 1) + "/" + activity.pictures.size() + ")");
    }
}
