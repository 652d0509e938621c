/*
 * Lets the user preview and pick a theme color, a List or Grid view type and a 2, 3 or 4 column
 * count over a list of the material colors. Each choice is saved to SharedPreferences, and on back
 * or up the changes are reported to the caller in a RESULT_OK intent. onCreate restores the
 * settings from the saved bundle or from preferences, installs a layout manager and a
 * VideoPageHolder adapter, then builds the columns and view-type dialogs. Menu items open those
 * dialogs, and their radio groups and buttons are wired to ThemeColorCheckListener and
 * ThemeColorClickListener with integer codes. The change flags survive recreation through
 * onSaveInstanceState and decide which extras the result carries.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.velradex.gallery.smart.R;

import adapters.VideoPageHolder;
import callbacks.ThemeColorCallback;
import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import app.gallery.ui2.ThemeColorCheckListener;
import app.gallery.ui2.ThemeColorClickListener;
import app.gallery.ui.MediaUtils;

import java.util.Objects;

public class SelectThemeColorActivity extends DialogOwner implements ThemeColorCallback {
    /**
     * Fallback for "color_pos" when no color has been saved yet.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Index into MediaUtils.materialColors; it selects the status bar, toolbar, dialog and adapter
     * colors.
     */
    public int colorPosition = 0 ;
    public RecyclerView recyclerView;
    public SharedPreferences.Editor prefsEditor;
    public WrapContentGridLayoutManager gridLayoutManager;
    /**
     * Radio buttons held so applyViewTypesDialogColors and applyColumnsDialogColors can tint them.
     */
    public MaterialRadioButton listRadioButton,gridRadioButton,grid2RadioButton,grid3RadioButton,grid4RadioButton;
    public MaterialButton columnsPositiveButton,columnsNegativeButton,viewTypesNegativeButton,viewTypesPositiveButton ;
    public Dialog columnsDialog,viewTypesDialog;
    public SharedPreferences prefs;
    /**
     * viewTypeId and columnsRadioButtonId hold radio button view ids (R.id.list or R.id.grid, and
     * R.id.grid_2 to R.id.grid_4), with 0 meaning none recorded. spananceCount is the grid column
     * count.
     */
    public int viewTypeId,previousViewTypeId,columnsRadioButtonId,previousColumnsRadioButtonId,spananceCount;
    public String viewType;
    public Toolbar toolbar;
    public RadioGroup columnsRadioGroup,viewTypesRadioGroup;
    public VideoPageHolder adapter;
    /**
     * Change flags. isSelectionChanged gates whether any result is returned, and the others pick
     * which extras go into it.
     */
    public boolean columnsChanged,viewTypesChanged,isSelectionChanged,isTypeChanged,colorChanged;

    /**
     * Returns the changes to the caller only when isSelectionChanged is set; otherwise back
     * behaves normally and no result is set.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (isSelectionChanged) {
                Intent returnIntent = new Intent();
                if(colorChanged){
                    returnIntent.putExtra("isColorChanged", true);
                    // The color index is sent only on this path; the up-button path sends the flag
                    // alone.
                    returnIntent.putExtra("colorSelectedPos", colorPosition);
                }
                if (columnsChanged) {
                    returnIntent.putExtra("isColumnsChanged", true);
                    returnIntent.putExtra("spanCount", spananceCount);
                    returnIntent.putExtra("columns_radio_button_id", columnsRadioButtonId);

                    // isTypeChanged is only reported inside a columns change, because picking a
                    // column count while in List mode switches the view to Grid. For example,
                    // choosing 4 columns from List sends spanCount 4 together with type "Grid".
                    if (isTypeChanged) {
                        returnIntent.putExtra("isTypeChanged", true);
                        returnIntent.putExtra("type", viewType);
                        returnIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                    }
                }
                // If both a columns type switch and an explicit view type change happened, "type"
                // is put twice; the second put replaces the first.
                if(viewTypesChanged){
                    returnIntent.putExtra("isViewTypesChanged",true);
                    returnIntent.putExtra("type", viewType);
                    returnIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                }
                setResult(RESULT_OK, returnIntent);
                finish();
            }
            else {
                super.onBackPressed();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The saved color index is read and applied before super.onCreate and setContentView;
        // "color_pos" falls back to 0.
        prefs = f_2.o(this);
        colorPosition = prefs.getInt("color_pos", DEFAULT_VALUE);
        d_2.L0(this,colorPosition);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme_color);
        try {
            toolbar = findViewById(R.id.toolbar);
            recyclerView = findViewById(R.id.theme_recyclerView);
            toolbar.setTitle(getString(R.string.theme_colors));
            // prefs is fetched again and kept together with a single editor that the other methods
            // reuse for their writes.
            prefsEditor = (prefs = f_2.o(this)).edit();
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            ActionBar actionbar = getSupportActionBar();
            Objects.requireNonNull(actionbar);
            actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // On recreation the bundle values win, and they are written back to preferences so the
            // stored settings match the restored selection.
            if (savedInstanceState != null) {
                spananceCount = savedInstanceState.getInt("spanCount");
                columnsRadioButtonId = savedInstanceState.getInt("columns_radio_button_id");
                viewTypeId = savedInstanceState.getInt("viewTypeSelectedButtonId");
                previousViewTypeId = savedInstanceState.getInt("previousViewTypeSelectedButtonId");
                viewType = savedInstanceState.getString("type");
                prefsEditor.putInt("columnId", columnsRadioButtonId);
                prefsEditor.putInt("spanCount", spananceCount);
                prefsEditor.putInt("viewTypeId", viewTypeId);
                prefsEditor.putString("viewType",viewType);
                isSelectionChanged = savedInstanceState.getBoolean("isSelectionChanged");
                viewTypesChanged = savedInstanceState.getBoolean("isViewTypesChanged");
                columnsChanged = savedInstanceState.getBoolean("isColumnsChanged");
                isTypeChanged = savedInstanceState.getBoolean("isTypeChanged");
                colorChanged = savedInstanceState.getBoolean("isColorChanged");
                // The puts above are committed in one apply.
                prefsEditor.apply();
            } else {
                // First-run defaults are 3 columns and Grid; the ids stay 0, which the menu
                // handlers treat as "take the dialog's default check".
                spananceCount = prefs.getInt("spanCount", 3);
                columnsRadioButtonId = prefs.getInt("columnId", 0);
                viewTypeId = prefs.getInt("viewTypeId", 0);
                viewType = prefs.getString("viewType","Grid");
            }
            // The comparison is exact; an unknown viewType installs no layout manager, but the
            // adapter is still attached.
            if (viewType.equals("Grid")) {
                gridLayoutManager = new WrapContentGridLayoutManager(spananceCount);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else if (viewType.equals("List")) {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
            }
            // The adapter receives the color list, the column count and the view type, with this
            // activity passed as both context and callback.
            adapter = new VideoPageHolder(MediaUtils.materialColors, this, spananceCount, viewType , this,colorPosition);
            recyclerView.setAdapter(adapter);
            // The dialogs are built last; the menu handlers and the color methods need their radio
            // groups and buttons.
            createColumnsDialog();
            createViewTypesDialog();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These keys mirror the ones read in onCreate's savedInstanceState branch.
            outState.putInt("spanCount", spananceCount);
            outState.putInt("columns_radio_button_id", columnsRadioButtonId);
            outState.putInt("viewTypeSelectedButtonId", viewTypeId);
            outState.putInt("previousViewTypeSelectedButtonId", previousViewTypeId);
            outState.putString("type",viewType);
            outState.putBoolean("isSelectionChanged",isSelectionChanged);
            outState.putBoolean("isViewTypesChanged",viewTypesChanged);
            outState.putBoolean("isColumnsChanged",columnsChanged);
            outState.putBoolean("isTypeChanged",isTypeChanged);
            outState.putBoolean("isColorChanged",colorChanged);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_options_fav, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (R.id.fav_columns == item.getItemId()) {
                // An id of 0 means no column choice was ever stored, so the dialog layout's
                // default check is adopted and persisted. If nothing is checked, RadioGroup
                // reports -1, and that value is stored.
                if (columnsRadioButtonId == 0) {
                    columnsRadioButtonId = columnsRadioGroup.getCheckedRadioButtonId();
                    prefsEditor.putInt("columnId" ,columnsRadioButtonId);
                    prefsEditor.putInt("spanCount",spananceCount);
                    prefsEditor.apply();
                }
                // Re-checking the stored id makes the dialog open on the committed choice, undoing
                // any check left behind by a cancelled visit.
                columnsRadioGroup.check(columnsRadioButtonId);
                // columnsDialog is null if createColumnsDialog failed, and the isShowing test
                // prevents a second show.
                if (columnsDialog != null && !columnsDialog.isShowing()) {
                    columnsDialog.show();
                }
            } else if (R.id.fav_viewType == item.getItemId()) {
                // Same first-use rule as the columns item, applied to the view type radio group.
                if(viewTypeId==0){
                    viewTypeId = viewTypesRadioGroup.getCheckedRadioButtonId();
                    prefsEditor.putInt("viewTypeId" ,viewTypeId);
                    prefsEditor.putString("viewType", viewType);
                    prefsEditor.apply();
                }
                viewTypesRadioGroup.check(viewTypeId);
                if (viewTypesDialog != null && !viewTypesDialog.isShowing()) {
                    viewTypesDialog.show();
                }

            } else if (android.R.id.home == item.getItemId()) {
                // The up button repeats the back logic with two differences: colorSelectedPos is
                // not sent, and any columns change also sends type and viewTypeSelectedButtonId
                // without checking isTypeChanged.
                try {
                    if(isSelectionChanged){
                        Intent returnIntent = new Intent();
                        if(colorChanged){
                            returnIntent.putExtra("isColorChanged", true);
                        }
                        if (columnsChanged) {
                            returnIntent.putExtra("isColumnsChanged", true);
                            returnIntent.putExtra("spanCount", spananceCount);
                            returnIntent.putExtra("columns_radio_button_id", columnsRadioButtonId);
                            returnIntent.putExtra("type", viewType);
                            returnIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                        }
                        if(viewTypesChanged){
                            returnIntent.putExtra("isViewTypesChanged",true);
                            returnIntent.putExtra("type", viewType);
                            returnIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                        }
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                    else {
                        super.onBackPressed();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The superclass still receives every item after the handling above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onResume() {
        super.onResume();
        // The task description color is reapplied on each resume, so it follows the current
        // colorPosition.
        MediaUtils.applyTaskDescription(this,colorPosition);
    }

    /**
     * Builds the view-type dialog once. The radio group uses listener code 1, and the positive and
     * negative buttons use click codes 2 and 3; the listener classes give these codes their
     * meaning.
     */
    public final void createViewTypesDialog(){
        try {
            viewTypesDialog = new Dialog(this);
            viewTypesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with a null parent, and the dialog becomes its owner through
            // setContentView.
            View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.view_types_dialog, null);
            viewTypesDialog.setContentView(dialogView);
            viewTypesRadioGroup = dialogView.findViewById(R.id.view_types_radio_group);
            viewTypesPositiveButton = dialogView.findViewById(R.id.button_positive);
            viewTypesNegativeButton = dialogView.findViewById(R.id.button_negative);
            viewTypesDialog.setCancelable(true);
            listRadioButton = dialogView.findViewById(R.id.list);
            gridRadioButton = dialogView.findViewById(R.id.grid);
            viewTypesRadioGroup.setOnCheckedChangeListener(new ThemeColorCheckListener(this, 1));
            viewTypesPositiveButton.setOnClickListener(new ThemeColorClickListener(this, 2));
            viewTypesNegativeButton.setOnClickListener(new ThemeColorClickListener(this, 3));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns viewTypeId into viewType and rebuilds the list to match. An id that is neither list
     * nor grid leaves viewType unchanged, but the flag is still set and the values are still
     * saved.
     */
    public final void applyViewTypeSelection(){
        try {
            if (viewTypeId == R.id.list) {
                viewType = "List";
                // A new adapter is built along with the linear manager so it receives the new
                // "List" view type.
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
                adapter = new VideoPageHolder(MediaUtils.materialColors, this, spananceCount, viewType, this,colorPosition);
                recyclerView.setAdapter(adapter);
            } else if (viewTypeId == R.id.grid) {
                viewType = "Grid";
                // setGridLayout creates both the grid manager and the adapter, using the current
                // spananceCount.
                setGridLayout();
            }
            viewTypesChanged = true;
            prefsEditor.putString("viewType", viewType);
            prefsEditor.putInt("viewTypeId", viewTypeId);
            prefsEditor.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the columns dialog once. The radio group uses listener code 0, and the positive and
     * negative buttons use click codes 0 and 1.
     */
    public final void createColumnsDialog(){
        try {
            columnsDialog = new Dialog(this);
            columnsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.layout_columns_dialog, null);
            columnsDialog.setContentView(dialogView);
            columnsRadioGroup = dialogView.findViewById(R.id.columns_radio_group);
            columnsPositiveButton = dialogView.findViewById(R.id.button_positive);
            columnsNegativeButton = dialogView.findViewById(R.id.button_negative);
            columnsDialog.setCancelable(true);
            grid2RadioButton = dialogView.findViewById(R.id.grid_2);
            grid3RadioButton = dialogView.findViewById(R.id.grid_3);
            grid4RadioButton = dialogView.findViewById(R.id.grid_4);
            columnsRadioGroup.setOnCheckedChangeListener(new ThemeColorCheckListener(this, 0));
            columnsPositiveButton.setOnClickListener(new ThemeColorClickListener(this, 0));
            columnsNegativeButton.setOnClickListener(new ThemeColorClickListener(this, 1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps the checked column button to a span count. For example, R.id.grid_4 in Grid mode sets 4
     * columns on the existing gridLayoutManager and tells the adapter. In List mode setGridLayout
     * builds a new 4-column grid, and the block below switches the view type to Grid.
     */
    public final void applyColumnsSelection() {
        try {
            if (columnsRadioButtonId == R.id.grid_2) {
                spananceCount = 2;
                if (!viewType.equals("List")) {
                    // In Grid mode the existing manager and adapter are updated in place instead
                    // of being rebuilt; gridLayoutManager was created by onCreate or
                    // setGridLayout.
                    gridLayoutManager.setSpanCount(spananceCount);
                    adapter.updateSpanCount(spananceCount);
                } else {
                    setGridLayout();
                }
            }
            else if (columnsRadioButtonId == R.id.grid_3) {
                spananceCount = 3;
                if (!viewType.equals("List")) {
                    gridLayoutManager.setSpanCount(spananceCount);
                    adapter.updateSpanCount(spananceCount);
                } else {
                    setGridLayout();
                }
            }
            else if (columnsRadioButtonId == R.id.grid_4) {
                spananceCount = 4;
                if (!viewType.equals("List")) {
                    gridLayoutManager.setSpanCount(spananceCount);
                    adapter.updateSpanCount(spananceCount);
                } else {
                    setGridLayout();
                }
            }
            // Set even when the id matches none of the three buttons, in which case spananceCount
            // keeps its old value.
            columnsChanged = true;
            // viewType still reads "List" here even though setGridLayout already installed a grid,
            // so this block records the switch to Grid.
            if (viewType.equals("List")) {
                isTypeChanged = true;
                viewType = "Grid";
                viewTypeId = R.id.grid;
                previousViewTypeId = R.id.grid;
                // Checking the grid button keeps the view-type dialog in step with the forced
                // switch, so it opens on Grid next time.
                RadioButton radioButton = viewTypesRadioGroup.findViewById(R.id.grid);
                radioButton.setChecked(true);
                prefsEditor.putString("viewType", viewType);
                prefsEditor.putInt("viewTypeId", viewTypeId);
                prefsEditor.apply();
            }
            prefsEditor.putInt("columnId", columnsRadioButtonId);
            prefsEditor.putInt("spanCount", spananceCount);
            prefsEditor.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always builds a new grid manager and an adapter created with the literal "Grid", whatever
     * viewType currently holds; callers update viewType themselves.
     */
    public final void setGridLayout() {
        try {
            gridLayoutManager = new WrapContentGridLayoutManager(spananceCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new VideoPageHolder(MediaUtils.materialColors, this, spananceCount, "Grid", this,colorPosition);
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * Grid layout manager that logs an IndexOutOfBoundsException thrown while laying out children instead of crashing
     */
    public class WrapContentGridLayoutManager extends GridLayoutManager {

        /**
         * Uses the enclosing activity as the context.
         */
        protected WrapContentGridLayoutManager(int spanCount) {
            super(SelectThemeColorActivity.this, spanCount);
        }


        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            // An IndexOutOfBoundsException during layout is logged, and that layout pass is
            // dropped instead of crashing the activity.
            try {
                super.onLayoutChildren(recycler, state);
            }
            catch (IndexOutOfBoundsException e) {
                Log.e("Error",  "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }

    /***
     * Vertical linear layout manager that logs an IndexOutOfBoundsException thrown while laying out children instead of crashing
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager() {
            // Vertical and not reversed, so items run top to bottom.
            super(SelectThemeColorActivity.this, RecyclerView.VERTICAL, false);

        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            // Same guard as the grid manager: the failed pass is logged and skipped.
            try {
                super.onLayoutChildren(recycler, state);
            }
            catch (IndexOutOfBoundsException e) {
                Log.e("Error",  "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }

    /**
     * Records the new color and restyles the status bar, both dialogs, the toolbar and the task
     * description, then saves "color_pos". The field is assigned first because the dialog color
     * methods read it. An index outside materialColors throws, and the catch below swallows it.
     */
    public final void setThemeColor(int colorPosition) {
        try {
            colorChanged= true;
            // This is the only shown method that sets isSelectionChanged, which back and up
            // require before they return a result.
            isSelectionChanged = true;
            this.colorPosition = colorPosition;
            getWindow().setStatusBarColor(ContextCompat.getColor(this,MediaUtils.materialColors[this.colorPosition]));
            applyViewTypesDialogColors();
            applyColumnsDialogColors();
            toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            MediaUtils.applyTaskDescription(this,this.colorPosition);
            // A fresh editor commits the color on its own, so onCreate picks it up on the next
            // launch.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("color_pos",this.colorPosition);
            editor.apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only a missing color resource is caught here; any other exception, such as from buttons that
     * were never created, propagates to setThemeColor's catch.
     */
    public final void applyViewTypesDialogColors() {
        try{
            viewTypesPositiveButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            viewTypesNegativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            listRadioButton.setButtonTintList(getColorStateList(MediaUtils.materialColors[colorPosition]));
            gridRadioButton.setButtonTintList(getColorStateList(MediaUtils.materialColors[colorPosition]));
        }
        catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Tints the columns dialog's buttons and its three radio buttons with the current theme color.
     */
    public final void applyColumnsDialogColors() {
        try{
            columnsPositiveButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            columnsNegativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            grid2RadioButton.setButtonTintList(getColorStateList(MediaUtils.materialColors[colorPosition]));
            grid3RadioButton.setButtonTintList(getColorStateList(MediaUtils.materialColors[colorPosition]));
            grid4RadioButton.setButtonTintList(getColorStateList(MediaUtils.materialColors[colorPosition]));
        }
        catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
}
