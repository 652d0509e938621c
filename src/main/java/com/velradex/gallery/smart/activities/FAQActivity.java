/*
 * Shows a screen of three question-and-answer entries about storage permissions, each a title row
 * that shows or hides its answer text. onCreate colours and configures the toolbar, fills in the
 * fixed question and answer strings, and attaches a click listener to each title row. The listener
 * is given this activity, so expand and collapse are public to be called from it, with the shared
 * expanded flag recording the last requested state. Both animations take a duration scaled from
 * the text's pixel height, so taller answers animate for longer.
 */
package com.velradex.gallery.smart.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ActionRunnable;
import app.common.DialogOwner;
import app.gallery.ui2.ExpandCollapseAnimation;
import app.gallery.ui2.FaqExpandClickListener;
import app.gallery.ui.MediaUtils;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;

import java.util.Objects;

public class FAQActivity extends DialogOwner {
    public static final int DEFAULT_STATE;
    /**
     * Shared by expand and collapse and set before the animation starts, so it holds the state
     * last asked for, not whether the animation has finished.
     */
    public boolean expanded = false;

    static {
        DEFAULT_STATE = 0;
    }

    public final void collapse(TextView infoTV) {
        try {
            // Uses the height from the last layout pass, which is the answer's current visible
            // height, as the distance to animate away.
            int measuredHeight = infoTV.getMeasuredHeight();
            expanded = false;

            Animation infoTVAnimation =
                    new ExpandCollapseAnimation(
                            infoTV,
                            measuredHeight,
                            1
                    );
            // Dividing pixels by density gives about one millisecond per dp: a 300 px answer at
            // density 2.0 animates for 150 ms.
            infoTVAnimation.setDuration((int) (measuredHeight / infoTV.getContext().getResources().getDisplayMetrics().density));
            infoTV.startAnimation(infoTVAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void expand(TextView infoTV) {
        try {
            expanded = true;
            // The parent's width is forced with EXACTLY and the height left UNSPECIFIED, so the
            // text wraps as it will on screen and reports its full height even while hidden.
            infoTV.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            ((View) infoTV.getParent()).getWidth(),
                            View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                    )
            );

            int measuredHeight = infoTV.getMeasuredHeight();
            // Shrinking to one pixel before making it visible keeps the full text from appearing
            // for a frame; the animation then grows it toward measuredHeight.
            infoTV.getLayoutParams().height = 1;
            infoTV.setVisibility(View.VISIBLE);
            Animation infoTVAnimation =
                    new ExpandCollapseAnimation(
                            infoTV,
                            measuredHeight,
                            0
                    );
            // Same scaling as in collapse, so expanding and collapsing one answer take the same
            // time.
            infoTVAnimation.setDuration((int) (measuredHeight / infoTV.getContext().getResources().getDisplayMetrics().density));
            infoTV.startAnimation(infoTVAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored position defaults to 0 and is used twice below: passed to d_2.L0 before the
        // layout is inflated, and as an index into MediaUtils.materialColors, so it must stay
        // within that array's bounds.
        int colorpos = f_2.o(FAQActivity.this).getInt("color_pos", 0);
        d_2.L0(FAQActivity.this, colorpos);
        setContentView(R.layout.activity_faqactivity);
        try {
            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Throws if no action bar was set; the catch below then leaves the rest of the screen
            // unconfigured.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // A transparent title colour keeps the toolbar's title text from showing.
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorpos]));


            ConstraintLayout titleLayout1 = findViewById(R.id.title_layout1);
            TextView title1 = findViewById(R.id.title1);
            TextView subTitle1 = findViewById(R.id.sub_title1);
            ImageView expandImageView1 = findViewById(R.id.expand1);

            ConstraintLayout titleLayout2 = findViewById(R.id.title_layout2);
            TextView title2 = findViewById(R.id.title2);
            TextView subTitle2 = findViewById(R.id.sub_title2);
            ImageView expandImageView2 = findViewById(R.id.expand2);

            ConstraintLayout titleLayout3 = findViewById(R.id.title_layout3);
            TextView title3 = findViewById(R.id.title3);
            TextView subTitle3 = findViewById(R.id.sub_title3);
            ImageView expandImageView3 = findViewById(R.id.expand3);

            // The no-argument Handler posts to the main thread's looper, so this runs on the UI
            // thread 200 ms after creation.
            new Handler().postDelayed(new ActionRunnable(11, FAQActivity.this, toolbar), 200L);


            title1.setText("Why we need permission to the folder (storage/emulated/0/.gallerysmart)");
            subTitle1.setText("Privacy images/videos in the old apk were saved in that folder." +
                    "To show you those images/videos, we need permission to this folder according to the changes and restrictions brought by Google in Android11.");
            title2.setText("Why we need permission to the folder (storage/emulated/0/Documents/GallerySmart)");
            subTitle2.setText("Privacy images/videos in the this apk will be saved in the above mentioned folder." +
                    "When you reinstall the app, we need access to this folder to show images/videos according to the changes and restrictions by Google in Android 11.");
            title3.setText("Why is it asking permissions when doing copy,moveTo,delete etc operations");
            subTitle3.setText("As the new changes and restrictions brought by Google in Android 11,we need permission to the destination folder only once to perform copy,moveTo,delete etc operations. " +
                    "Later we don't require.");


            // The last argument, 0, 1 or 2, tells the three listeners apart; each is tied to its
            // own answer text and arrow image.
            titleLayout1.setOnClickListener(new FaqExpandClickListener(FAQActivity.this, subTitle1, expandImageView1, 0));
            titleLayout2.setOnClickListener(new FaqExpandClickListener(FAQActivity.this, subTitle2, expandImageView2, 1));
            titleLayout3.setOnClickListener(new FaqExpandClickListener(FAQActivity.this, subTitle3, expandImageView3, 2));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity, but the call still falls through to the superclass
                // and returns its result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
