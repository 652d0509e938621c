/*
 * Holds the state of an app-compat alert dialog. The constructor reads layout resource ids, a
 * title-bar flag and an icon size from the AlertDialog styled attributes and turns off the window
 * title. The other fields hold the title, message, list, button, icon and custom views along with
 * their text, which other code fills in. The static helpers search a view tree for a text editor,
 * show or hide scroll indicators from the scroll position, and resolve the container for a custom
 * view, inflating a ViewStub when one is given.
 */
package app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import androidx.appcompat.app.AppCompatDialog;

import com.velradex.gallery.smart.R;

public final class AlertDialogController{

	public final Context context;
	public final ControllerHandler params;

	public final Window window;
	public final int layoutResId;
	public final boolean hasTitleBar;
	public final int titleBarLayoutResId;
	public final int customLayoutResId;

	public final int listLayoutResId;

	public final int iconSize;
	public NestedScrollView scrollView;
	public CharSequence title;
	public CharSequence message;

	public AlertController$RecycleListView listView;

	public Button positiveButton;

	public CharSequence positiveButtonText;

	public Drawable buttonIcon;

	public Message positiveButtonMessage;

	public Button negativeButton;

	public Drawable iconDrawable;

	public TextView titleView;

	public View customPanel;
	public ImageView iconView;

	public TextView messageView;
	public View view;
	public final AppCompatDialog dialog;

	public boolean forceInverseBackground= false;

	public ListAdapter listAdapter;
	public int checkedItemPosition = -1;
	public int checkedItem;
	public final ClickListener buttonHandler = new ClickListener(this, 1);
	public int listItemLayout = 0;
	public Button neutralButton;

	public AlertDialogController(Context context, AppCompatDialog dialog, Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		this.params = new ControllerHandler((AppCompatDialog)dialog);
		// Looks up the AlertDialog styleable using the alertDialogStyle theme attribute as the
		// default style, so the numeric indices below are positions in that styleable array.
		TypedArray a = context.obtainStyledAttributes(null, androidx.appcompat.R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
		this.layoutResId = a.getResourceId(0, 0);
		a.getResourceId(2, 0) ;
		this.listLayoutResId = a.getResourceId(4, 0);
		a.getResourceId(5, 0);
		this.customLayoutResId = a.getResourceId(7, 0);
		this.titleBarLayoutResId = a.getResourceId(3, 0);
		// When the theme sets no value, this defaults to true.
		this.hasTitleBar = a.getBoolean(6, true);
		this.iconSize = a.getDimensionPixelSize(1, 0);
		// Recycling hands the array back to the framework pool, so every read has to happen before
		// this line.
		a.recycle();
		// A value of 1 is Window.FEATURE_NO_TITLE, and a window feature has to be requested before
		// content is set on the dialog.
		dialog.getDelegate().requestWindowFeature(1);
	}

	@SuppressWarnings({"RedundantIfStatement"})
	public static boolean containsTextEditor(View view){
		if (view.onCheckIsTextEditor()) return true;
		else if (!(view instanceof ViewGroup)) return false;
		else {
			final ViewGroup vg = (ViewGroup)view;
			int i = vg.getChildCount();
			// Children are visited from the last index down to 0, and the first match stops the
			// loop.
			while ((i-- > 0))
				if (containsTextEditor(vg.getChildAt(i))) return true;
			return false;
		}
	}

	/**
	 * Shows the top indicator only when the view can scroll up, and the bottom one only when it
	 * can scroll down; a null indicator is skipped.
	 */
	public static void updateScrollIndicators(View scrollView, View top, View bottom){
		if (top != null) top.setVisibility(scrollView
			.canScrollVertically(-1) ? 0 : View.INVISIBLE);
		if (bottom != null) bottom.setVisibility(!(scrollView
			.canScrollVertically(1)) ? View.INVISIBLE : 0);
	}

	/**
	 * When a parent is given, the custom view is first detached from any current parent, since a
	 * view that already has a parent cannot be added to another. The parent is returned, inflated
	 * first if it is a ViewStub. With no parent, the custom view itself is returned the same way.
	 */
	public static ViewGroup inflateCustomView(View customViewParent, View customView){
		if (customViewParent != null) {
			if (customView != null){
				final ViewParent parent = customView.getParent();
				if (parent instanceof ViewGroup){
					((ViewGroup)parent).removeView(customView);
				}
			}
			return (customViewParent instanceof ViewStub) ?
				(ViewGroup)((ViewStub) customViewParent).inflate()
				: (ViewGroup)customViewParent;
		}
		else return (customView instanceof ViewStub) ?
			(ViewGroup)((ViewStub) customView).inflate()
			: (ViewGroup)customView;
	}
}
