/*
 * Serves three unrelated callbacks from one class, and the constructor decides an instance's role
 * by what it stores in owner: a bottom sheet behavior for window insets, a main-thread handler for
 * resource recycling, or a toolbar action controller for menu events; a fourth constructor stores
 * a string. Each method casts owner to the type its role needs, so calling a method of another
 * role fails with ClassCastException. inProgress means something different per role: whether
 * gesture insets are recorded, or a re-entry guard while recycling or closing a menu.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.graphics.Insets;
import com.google.android.material.internal.ViewUtils;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import com.bumptech.glide.load.engine.Resource;
import recycling.RecycleHandlerCallback;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsMenuCallback implements MenuPresenter.Callback, ViewUtils.OnApplyWindowInsetsListener {
    // What the owner is (handler, bottom sheet behavior, toolbar controller or string) depends on the constructor used.
    public final Object owner;
    public boolean inProgress;

    public InsetsMenuCallback() {
        this.owner = new Handler(Looper.getMainLooper(), new RecycleHandlerCallback(0));
    }

    @Override // ViewUtils.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding relativePadding) {
        // Type 7 combines the status, navigation and caption bar insets; its top is saved into the
        // behavior's w on every call.
        Insets systemInsets = insets.getInsets(7);
        Insets gestureInsets = insets.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.owner;
        bottomSheetBehavior.w = systemInsets.top;
        boolean isRtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.o) {
            int bottomInset = insets.getSystemWindowInsetBottom();
            bottomSheetBehavior.v = bottomInset;
            // Bottom padding is the saved padding plus the system window inset, so saved 16 and
            // inset 48 give 64, while the inset alone is kept in v.
            paddingBottom = relativePadding.bottom + bottomInset;
        }
        if (bottomSheetBehavior.p) {
            // In RTL the saved horizontal values swap sides: the left edge gets end and the right
            // edge gets start.
            paddingLeft = (isRtl ? relativePadding.end : relativePadding.start) + systemInsets.left;
        }
        if (bottomSheetBehavior.q) {
            paddingRight = (isRtl ? relativePadding.start : relativePadding.end) + systemInsets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean changed = false;
        // Margins are written only when they differ, and setLayoutParams runs only if one did,
        // which avoids a new layout request when the insets are unchanged.
        if (bottomSheetBehavior.s && marginLayoutParams.leftMargin != systemInsets.left) {
            marginLayoutParams.leftMargin = systemInsets.left;
            changed = true;
        }
        if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != systemInsets.right) {
            marginLayoutParams.rightMargin = systemInsets.right;
            changed = true;
        }
        if (bottomSheetBehavior.u && marginLayoutParams.topMargin != systemInsets.top) {
            marginLayoutParams.topMargin = systemInsets.top;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding keeps its current value; only left, right and bottom follow the flags above.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.inProgress) {
            bottomSheetBehavior.m = gestureInsets.bottom;
        }
        if (bottomSheetBehavior.o || this.inProgress) {
            // L runs only when this call has just recorded a bottom inset into v or a gesture
            // inset into m.
            bottomSheetBehavior.L();
        }
        return insets;
    }

    public final synchronized void recycle(Resource resource, boolean forceNextFrame) {
        // A nested call made during resource.recycle() on the same thread re-enters this
        // synchronized method, sees inProgress set and is posted to the handler as message 1
        // instead of recycling recursively; forceNextFrame always takes the handler path.
        if (!this.inProgress && !forceNextFrame) {
            this.inProgress = true;
            resource.recycle();
            this.inProgress = false;
        } else {
            ((Handler) this.owner).obtainMessage(1, resource).sendToTarget();
        }
    }

    @Override // MenuPresenter.Callback
    public final void onCloseMenu(MenuBuilder menu, boolean closeAll) {
        // A call made while a close is already running returns at once instead of dismissing
        // again.
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;
        ToolbarActionController controller = (ToolbarActionController) this.owner;
        ActionMenuView actionMenuView = controller.toolbarWrapper.a.a;
        if (actionMenuView != null) {
            androidx.appcompat.widget.o_2 presenter = actionMenuView.D;
            if (presenter != null) {
                presenter.e();
                MenuPopupHelper menuPopup = presenter.E;
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        }
        // Feature 108 is AppCompat's support action bar; the window callback hears of the close
        // after the presenter and any open popup are dismissed.
        controller.windowCallback.onPanelClosed(108, menu);
        this.inProgress = false;
    }

    @Override // MenuPresenter.Callback
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        ((ToolbarActionController) this.owner).windowCallback.onMenuOpened(108, menu);
        // Returning true reports to the menu that the submenu open was handled.
        return true;
    }

    public InsetsMenuCallback(BottomSheetBehavior behavior, boolean inProgress) {
        this.owner = behavior;
        this.inProgress = inProgress;
    }

    public InsetsMenuCallback(ToolbarActionController controller) {
        this.owner = controller;
    }

    public InsetsMenuCallback(boolean inProgress, String owner) {
        this.inProgress = inProgress;
        this.owner = owner;
    }
}
