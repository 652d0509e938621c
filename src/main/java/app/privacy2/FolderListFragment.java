/*
 * A fragment that lists folders in a RecyclerView. Its configuration (items, title, layout
 * variant, view type and grid span count) comes in through the constructor and is carried across
 * re-creation by the saved-instance bundle. onCreateView picks one of two layouts by
 * useAlternateLayout. onViewCreated then finds the views, restores or loads the display settings,
 * tints the toolbar from the stored color position and starts FolderSetupTask on the thread-pool
 * executor to fill the list. On re-creation the items are not read from the bundle but taken from
 * the data field of the shared ImageCache instance.
 */
package app.privacy2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.m_2;
import com.velradex.gallery.smart.R;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.FolderSetupTask;

public class FolderListFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout progressBar;
    public RecyclerView foldersRecyclerView;
    /**
     * A raw list whose element type is set only by what callers pass. It is replaced by the cached
     * data when the fragment is re-created.
     */
    public List items = new ArrayList();
    public String title;
    public boolean useAlternateLayout;
    public boolean showFolderSize;
    /**
     * The default is 3 columns. It is also the fallback when the "spanCount" preference is absent.
     */
    public int spanCount = 3;

    public String viewType;

    public FolderListFragment() {}

    /**
     * A system re-creation goes through the no-argument constructor, so these fields then come
     * only from the saved bundle.
     */
    public FolderListFragment(List items, String title, boolean useAlternateLayout, String viewType, int spanCount) {
        try {
            this.items = items;
            this.title = title;
            this.useAlternateLayout = useAlternateLayout;
            this.viewType = viewType;
            this.spanCount = spanCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FolderListFragment newInstance(List items, String title, boolean useAlternateLayout, String viewType, int spanCount) {
        try {
            return new FolderListFragment(items, title, useAlternateLayout, viewType, spanCount);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View layoutView;
            // This is read here as well because onCreateView runs before onViewCreated restores
            // the rest, and the layout choice is needed before inflating.
            if (savedInstanceState != null) {
                useAlternateLayout = savedInstanceState.getBoolean("flag");
            }
            if (useAlternateLayout) {
                layoutView = inflater.inflate(R.layout.copy_fragment_layout1, container, false);
            } else {
                layoutView = inflater.inflate(R.layout.copy_fragment_layout, container, false);
            }
            return layoutView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString("title", title);
            outState.putBoolean("flag", useAlternateLayout);
            // These keys must match the ones read back in onCreateView and onViewCreated.
            outState.putBoolean("isShowFolderSize", showFolderSize);
            outState.putInt("spanCount", spanCount);
            outState.putString("viewType", viewType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            foldersRecyclerView = view.findViewById(R.id.folders_recyclerView);
            progressBar = view.findViewById(R.id.progress_bar_layout);
            ConstraintLayout toolbarLayout = view.findViewById(R.id.toolbar_layout_frag);
            TextView titleTextView = view.findViewById(R.id.title);
            ImageButton backBtn = view.findViewById(R.id.back_btn);
            SharedPreferences preferences = com.bumptech.glide.f_2.o(getContext());
            int colorPosition = preferences.getInt("color_pos", 0);

            // Saved values win over preferences, so a re-created screen keeps its own span count
            // and view type rather than the stored defaults.
            if (savedInstanceState != null) {
                useAlternateLayout = savedInstanceState.getBoolean("flag");
                title = savedInstanceState.getString("title");
                items = cache.ImageCache.getInstance().data;
                // If the key is missing, the current field value is kept.
                showFolderSize = savedInstanceState.getBoolean("isShowFolderSize", showFolderSize);
                // getInt returns 0 here when "spanCount" is absent, unlike the preference branch,
                // which falls back to the field.
                spanCount = savedInstanceState.getInt("spanCount");
                viewType = savedInstanceState.getString("viewType");
            } else {
                showFolderSize = preferences.getBoolean("showFolderValue", false);
                viewType = preferences.getString("viewType", "Grid");
                spanCount = preferences.getInt("spanCount", spanCount);
            }

            if (useAlternateLayout) {
                // Value 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar for the
                // alternate layout.
                requireActivity().getWindow().getDecorView().setSystemUiVisibility(4);
            }
            titleTextView.setText(title);
            // colorPosition indexes MediaUtils.materialColors. A stored value outside the array
            // throws here, and the catch then skips starting the task and the back listener.
            toolbarLayout.setBackgroundColor(getActivity().getResources().getColor(MediaUtils.materialColors[colorPosition]));

            // The shared thread pool is used rather than the serial default executor, so the task
            // does not queue behind other AsyncTasks.
            new FolderSetupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            backBtn.setOnClickListener(new m_2(this, 7));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
