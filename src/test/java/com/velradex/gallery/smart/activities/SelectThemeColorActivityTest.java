/*
 * Robolectric tests for the theme screen, which is reached from the main gallery screen's drawer.
 * They cover tapping a colour in its grid and picking in its columns and view-type dialogs, then
 * pass the screen's result back to the main screen. They check what the main screen then shows and
 * what was saved in the preferences returned by f_2.o. The helpers run in order: startMain waits
 * for the folder list, openThemeScreen takes the intent that the drawer started, and choose
 * confirms one dialog choice.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "change theme" screen, its colours, its columns and view-type dialogs, and the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class SelectThemeColorActivityTest {
    /**
     * Fetched again in each setUp; the tests read the saved keys color_pos, spanCount and viewType
     * from it, and one test seeds it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Sample media and granted access give the main screen folders to list; without them,
        // startMain's wait for list children would fail.
        Media.makeSamples(Host.setUp(Files.createTempDirectory("device").toFile()));
        Host.grantMedia();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aColourFourColumnsAndListRecolourAndRelayTheMainScreen() {
        ActivityController<GalleryFoldersActivity> controller = startMain();
        GalleryFoldersActivity main = controller.get();
        ShadowActivity.IntentForResult started = openThemeScreen(main);
        SelectThemeColorActivity theme = Robolectric.buildActivity(SelectThemeColorActivity.class, started.intent).setup().visible().get();

        // Tapping adapter position 5 stores color_pos 5 at once, before any dialog or back press.
        theme.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(5, prefs.getInt("color_pos", -1));
        // The window recolours straight away: position 5 gives material5 on the status bar.
        assertEquals(theme.getColor(R.color.material5), theme.getWindow().getStatusBarColor());
        choose(theme, R.id.fav_columns, R.id.grid_4);
        choose(theme, R.id.fav_viewType, R.id.list);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to show a plain
        // list.
        assertTrue(theme.recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && !(theme.recyclerView.getLayoutManager() instanceof GridLayoutManager));
        theme.onBackPressed();
        assertTrue(theme.isFinishing());

        // The theme screen's own result code and intent are handed to the main screen, as the
        // system would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        // A colour change makes the main screen recreate itself, so the controller holds a new
        // instance within 2 seconds.
        assertTrue(Host.waitFor(() -> controller.get() != main, 2000));
        GalleryFoldersActivity now = controller.get();
        // The new instance rebuilds its folder list from scratch; up to 8 seconds are allowed for
        // rows to appear.
        assertTrue(Host.waitFor(() -> now.albumFragment.foldersRecyclerView != null
                && now.albumFragment.foldersRecyclerView.getChildCount() > 0, 8000));
        assertEquals(now.getColor(R.color.material5), ((ColorDrawable) now.toolbar.getBackground()).getColor());
        RecyclerView.LayoutManager layout = now.albumFragment.foldersRecyclerView.getLayoutManager();
        assertFalse(layout instanceof GridLayoutManager);
        assertEquals("List", now.imageFoldersAdapter.viewType);
        // The column count of 4 is saved even though the list layout ignores it.
        assertEquals(4, prefs.getInt("spanCount", -1));
        assertEquals("List", prefs.getString("viewType", null));
    }

    @Test
    public void columnsChosenInListSwitchToGridAndTheMainScreenRelaysInPlace() {
        // Seeding the list view type before the main screen starts makes it open as a list, which
        // the next assertion confirms.
        prefs.edit().putString("viewType", "List").putInt("viewTypeId", R.id.list).apply();
        ActivityController<GalleryFoldersActivity> controller = startMain();
        GalleryFoldersActivity main = controller.get();
        assertFalse(main.albumFragment.foldersRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        ShadowActivity.IntentForResult started = openThemeScreen(main);
        SelectThemeColorActivity theme = Robolectric.buildActivity(SelectThemeColorActivity.class, started.intent).setup().visible().get();

        // Picking 2 columns while in list mode also moves the view-type dialog's radio to Grid.
        choose(theme, R.id.fav_columns, R.id.grid_2);
        assertTrue(((RadioButton) theme.viewTypesDialog.findViewById(R.id.grid)).isChecked());
        theme.onBackPressed();
        Intent result = shadowOf(theme).getResultIntent();
        assertTrue(result.getBooleanExtra("isTypeChanged", false));
        assertEquals("Grid", result.getStringExtra("type"));
        assertEquals(2, result.getIntExtra("spanCount", 0));
        // No colour was tapped, so the result carries only the type and span extras.
        assertFalse(result.hasExtra("isColorChanged"));

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The wait is fixed rather than conditional because the main screen is expected to stay,
        // not to be replaced.
        Host.settle(200);
        // Without a colour change the same main instance relays its list in place instead of
        // recreating.
        assertSame(main, controller.get());
        RecyclerView list = main.albumFragment.foldersRecyclerView;
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Grid", main.imageFoldersAdapter.viewType);
        assertEquals("Grid", prefs.getString("viewType", null));
    }

    @Test
    public void cancelledDialogsAndTheCurrentColourLeaveNothingChanged() {
        // Started without an intent from the main screen, so the result is read straight from its
        // shadow.
        SelectThemeColorActivity theme = Robolectric.buildActivity(SelectThemeColorActivity.class).setup().visible().get();
        // Position 0 with no color_pos saved counts as the current colour, so the tap stores
        // nothing.
        theme.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Menu menu = shadowOf(theme).getOptionsMenu();
        theme.onOptionsItemSelected(menu.findItem(R.id.fav_columns));
        theme.columnsDialog.findViewById(R.id.grid_2).performClick();
        // The negative button drops the 2-column pick; the same happens for the list pick below.
        theme.columnsDialog.findViewById(R.id.button_negative).performClick();
        theme.onOptionsItemSelected(menu.findItem(R.id.fav_viewType));
        theme.viewTypesDialog.findViewById(R.id.list).performClick();
        theme.viewTypesDialog.findViewById(R.id.button_negative).performClick();

        theme.onOptionsItemSelected(menu.findItem(R.id.fav_columns));
        // On reopening, the dialog shows 3 columns again, the value in force before the cancelled
        // pick.
        assertEquals(R.id.grid_3, theme.columnsRadioGroup.getCheckedRadioButtonId());
        theme.columnsDialog.dismiss();
        theme.onBackPressed();
        // With nothing changed, back sets no result: the code is RESULT_CANCELED and there is no
        // intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(theme).getResultCode());
        assertNull(shadowOf(theme).getResultIntent());
        assertFalse(prefs.contains("color_pos"));
        // The -1 fallback is not returned, so a span count of 3 is stored.
        assertEquals(3, prefs.getInt("spanCount", -1));
        // The fallback is also Grid, so this passes whether viewType is absent or stored as Grid.
        assertEquals("Grid", prefs.getString("viewType", "Grid"));
    }

    @Test
    public void choicesSurviveTheScreenBeingRecreated() {
        ActivityController<SelectThemeColorActivity> controller = Robolectric.buildActivity(SelectThemeColorActivity.class).setup().visible();
        controller.get().recyclerView.findViewHolderForAdapterPosition(7).itemView.performClick();
        choose(controller.get(), R.id.fav_viewType, R.id.list);
        // Recreation destroys and rebuilds the activity, so the tapped colour and chosen type must
        // survive through saved state or preferences.
        controller.recreate();

        SelectThemeColorActivity theme = controller.get();
        assertEquals(7, theme.colorPosition);
        assertEquals("List", theme.viewType);
        theme.onBackPressed();
        Intent result = shadowOf(theme).getResultIntent();
        // The change flags are taken from what was kept across recreation, not only from the
        // instance that received the taps.
        assertTrue(result.getBooleanExtra("isColorChanged", false));
        assertTrue(result.getBooleanExtra("isViewTypesChanged", false));
        assertEquals("List", result.getStringExtra("type"));
    }

    /**
     * Fails the calling test if the folder list has no child views within 8 seconds.
     */
    private static ActivityController<GalleryFoldersActivity> startMain() {
        ActivityController<GalleryFoldersActivity> controller = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible();
        GalleryFoldersActivity main = controller.get();
        assertTrue(Host.waitFor(() -> main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() > 0, 8000));
        return controller;
    }

    /** The drawer's "change theme" item starts the theme screen for request 107. */
    private static ShadowActivity.IntentForResult openThemeScreen(GalleryFoldersActivity main) {
        main.findViewById(R.id.change_theme).performClick();
        // Taking the started intent removes it from the shadow's queue, so a later call sees the
        // next start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectThemeColorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(GalleryFoldersActivity.REQUEST_THEME, started.requestCode);
        return started;
    }

    /** Opens a dialog of the menu, checks a button and confirms. */
    private static void choose(SelectThemeColorActivity theme, int menuItem, int button) {
        theme.onOptionsItemSelected(shadowOf(theme).getOptionsMenu().findItem(menuItem));
        // Any menu item other than fav_columns is taken to mean the view-type dialog.
        android.app.Dialog dialog = menuItem == R.id.fav_columns ? theme.columnsDialog : theme.viewTypesDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // The positive button both applies the checked choice and closes the dialog, as the next
        // assertion checks.
        dialog.findViewById(R.id.button_positive).performClick();
        assertFalse(dialog.isShowing());
    }
}
