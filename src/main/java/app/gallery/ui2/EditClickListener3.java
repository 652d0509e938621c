/*
 * Shows one of two menu bars in an EditActivity 100 ms after a click. The mode given to the
 * constructor picks the direction. Mode 0 calls upMenu1, shows topLayout and hides bottomLayout.
 * Any other mode calls upMenu, shows bottomLayout and hides topLayout.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velradex.gallery.smart.activities.EditActivity;

public final class EditClickListener3 implements
        View.OnClickListener {

    public final EditActivity activity;
    public final int mode;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout bottomLayout;

    public EditClickListener3(EditActivity activity, ConstraintLayout topLayout, ConstraintLayout bottomLayout, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // A Handler built with no argument uses the looper of the thread that receives the
                // click, so the runnable later runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed((Runnable) () -> {
                    this.activity.upMenu1();
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }, 100);
                break;
            default:
                // The try covers only creating the Handler and posting to it. An exception thrown
                // inside the runnable 100 ms later is not caught here.
                try {
                    Handler handler1 = new Handler();
                    handler1.postDelayed((Runnable) () -> {
                        this.activity.upMenu();
                        bottomLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.GONE);
                    }, 100);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
