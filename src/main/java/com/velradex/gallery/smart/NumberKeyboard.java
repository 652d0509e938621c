package com.velradex.gallery.smart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.gallery.ui.ClickDispatcher;
import app.gallery.ui.KeyboardClickHandler;
import app.gallery.ui.KeyboardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIN keypad: four rows of round keys, 1-2-3, 4-5-6, 7-8-9 and left aux, 0, right aux. A number
 * key passes its digit to the listener's onKeyPressed (through ClickDispatcher mode 0); the left
 * aux key calls onClear and the right aux key (backspace) onBackspace (through
 * KeyboardClickHandler). Without a listener the keys do nothing. Every key has a fixed size, so a
 * wrap_content height is the four rows.
 */
public class NumberKeyboard extends LinearLayout {
    private static final int KEY_SIZE_DP = 64;
    private static final int KEY_MARGIN_DP = 8;

    public KeyboardListener listener;
    public final List<TextView> numberKeys = new ArrayList<>(10);
    public ImageView leftAuxButton;
    public ImageView rightAuxButton;

    public NumberKeyboard(Context context) {
        super(context);
        init();
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        for (int i = 0; i < 10; i++) {
            TextView key = new TextView(getContext());
            key.setText(String.valueOf(i));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            key.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_60));
            key.setBackgroundResource(R.drawable.numberkeyboard_key_bg_normal);
            key.setClickable(true);
            key.setFocusable(true);
            key.setOnClickListener(new ClickDispatcher(i, 0, this));
            numberKeys.add(key);
        }
        leftAuxButton = newAuxButton();
        leftAuxButton.setVisibility(INVISIBLE);
        leftAuxButton.setOnClickListener(new KeyboardClickHandler(this, 0));
        rightAuxButton = newAuxButton();
        rightAuxButton.setImageResource(R.drawable.numberkeyboard_ic_backspace_normal);
        rightAuxButton.setOnClickListener(new KeyboardClickHandler(this, 1));

        addRow(numberKeys.get(1), numberKeys.get(2), numberKeys.get(3));
        addRow(numberKeys.get(4), numberKeys.get(5), numberKeys.get(6));
        addRow(numberKeys.get(7), numberKeys.get(8), numberKeys.get(9));
        addRow(leftAuxButton, numberKeys.get(0), rightAuxButton);
    }

    private ImageView newAuxButton() {
        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setClickable(true);
        button.setFocusable(true);
        return button;
    }

    private void addRow(View left, View middle, View right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (View key : new View[]{left, middle, right}) {
            FrameLayout cell = new FrameLayout(getContext());
            FrameLayout.LayoutParams keyParams = new FrameLayout.LayoutParams(dp(KEY_SIZE_DP), dp(KEY_SIZE_DP), Gravity.CENTER);
            cell.addView(key, keyParams);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(KEY_MARGIN_DP);
        addView(row, rowParams);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** The icon of the right aux (backspace) key, a drawable resource id. */
    public void setRightAuxButtonIcon(int icon) {
        rightAuxButton.setImageResource(icon);
    }

    /** The background of every number key, a drawable resource id. */
    public void setNumberKeyBackground(int background) {
        for (TextView key : numberKeys) {
            key.setBackgroundResource(background);
        }
    }

    /** The text colour of every number key, a colour resource id. */
    public void setNumberKeyTextColor(int color) {
        for (TextView key : numberKeys) {
            key.setTextColor(ContextCompat.getColorStateList(getContext(), color));
        }
    }
}
