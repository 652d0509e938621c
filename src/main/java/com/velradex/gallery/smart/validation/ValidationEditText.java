package com.velradex.gallery.smart.validation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.otp.OtpCompletionListener;

/**
 * A one-line code input drawn as a row of boxes, one character per box (6 by default, the length
 * of an SMS code). The text is the code itself, so getText()/setText() work as on any EditText.
 * When the last box is filled the OtpCompletionListener, if any, gets the code.
 */
public class ValidationEditText extends AppCompatEditText {
    private static final int DEFAULT_ITEM_COUNT = 6;

    private int itemCount = DEFAULT_ITEM_COUNT;
    private int lineColor = Color.GRAY;
    private int itemBackgroundColor = Color.TRANSPARENT;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF itemRect = new RectF();
    private OtpCompletionListener otpCompletionListener;

    public ValidationEditText(Context context) {
        this(context, null);
    }

    public ValidationEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ValidationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(null);
        setCursorVisible(false);
        setSingleLine(true);
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
    }

    public void setOtpCompletionListener(OtpCompletionListener listener) {
        this.otpCompletionListener = listener;
    }

    /** Colour of the boxes' outlines. */
    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    /** Colour the boxes are filled with. */
    public void setItemBackgroundColor(int color) {
        this.itemBackgroundColor = color;
        invalidate();
    }

    /** Number of boxes, which is also the longest code the view takes. */
    public void setItemCount(int count) {
        this.itemCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        requestLayout();
        invalidate();
    }

    public int getItemCount() {
        return itemCount;
    }

    private float itemWidth() {
        return 44 * density;
    }

    private float itemHeight() {
        return 48 * density;
    }

    private float itemSpacing() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(itemCount, 1);
        int width = (int) (count * itemWidth() + (count - 1) * itemSpacing()) + getPaddingLeft() + getPaddingRight();
        int height = (int) itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float stroke = density;
        float corner = 6 * density;
        float left = getPaddingLeft() + stroke;
        float top = getPaddingTop() + stroke;
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        backgroundPaint.setColor(itemBackgroundColor);
        linePaint.setColor(lineColor);
        for (int i = 0; i < itemCount; i++) {
            float x = left + i * (itemWidth() + itemSpacing());
            itemRect.set(x, top, x + itemWidth() - 2 * stroke, top + itemHeight() - 2 * stroke);
            canvas.drawRoundRect(itemRect, corner, corner, backgroundPaint);
            // The box that takes the next character has the thicker outline.
            linePaint.setStrokeWidth(i == length && isFocused() ? 2 * stroke : stroke);
            canvas.drawRoundRect(itemRect, corner, corner, linePaint);
            if (i < length) {
                float baseline = itemRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), itemRect.centerX(), baseline, textPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret always stays after the last character: boxes are filled and emptied from the end.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Called by the superclass constructor too, before the fields of this class are set.
        if (otpCompletionListener != null && text != null && text.length() == itemCount) {
            otpCompletionListener.onOtpCompleted(text.toString());
        }
    }
}
