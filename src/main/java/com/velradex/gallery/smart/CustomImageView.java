/*
 * An image view that holds brightness, contrast, hue and saturation values and pushes each change
 * into a reactive pipeline. setInterfaceContext must run before any setter, because it creates the
 * renderer and the subject that the setters emit into. The pipeline debounces values, switch-maps
 * each one through a FilterTask, and hands the results to a second FilterTask on the main thread.
 * adjustMode records which setter ran last, and the getters return ten times the value each setter
 * was given.
 */
package com.velradex.gallery.smart;

import filters.FilterType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.internal.fuseable.ScalarCallable;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import reactive.operators.CallbackObserver;

import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.internal.operators.observable.ObservableDebounceTimed;
import io.reactivex.internal.operators.observable.ObservableSwitchMap;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import render.BitmapRenderer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

import app.gallery.ui.FilterTask;

public class CustomImageView extends AppCompatImageView {
    /**
     * Equals the adjustMode value that setBright stores.
     */
    public static final int BRIGHT_MODE = 0;
    /** Debounce window for adjustment values; the shrinker folded the original value away, so this one is chosen. */
    public static final long DEBOUNCE_MILLIS = 100L;
    public Bitmap bitmap;

    public BitmapRenderer processor;
    public FilterType type;
    public float bright;
    public float contrastFactor = 1.0f;
    public float hue;
    public float saturationFactor = 1.0f;
    /**
     * 0 is brightness, 1 contrast, 2 saturation and 3 hue, as set by the setters below.
     */
    public int adjustMode;
    public PublishSubject adjustSubject;

    public CustomImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setFocusable(true);
        this.setEnabled(true);
        // Without this, a view that draws nothing of its own may skip onDraw.
        this.setWillNotDraw(false);
    }

    /**
     * Limits the value to the range -180 to 180, so 250 becomes 180 and -200 becomes -180.
     */
    public static float clampHue(float f) {
        return Math.min(180.0f, Math.max(-180.0f, f));
    }

    public FilterType getType() {
        return type;
    }

    @SuppressLint("CheckResult")
    public void setInterfaceContext(Context context) throws Exception {
        FilterType filterType = FilterType.Normal;
        this.processor = new BitmapRenderer(context);
        this.type = filterType;
        // Each call builds a new subject and pipeline, and the setters feed only the latest one.
        PublishSubject subject = this.adjustSubject = PublishSubject.create();
        // Pipe adjustment values through the filter task and deliver the results on the main thread.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler timeScheduler = Schedulers.computation();
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (timeScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // A value passes only after 100 ms with no newer value, so dragging a slider renders just
        // the final position.
        ObservableDebounceTimed timed = new ObservableDebounceTimed(subject, DEBOUNCE_MILLIS, unit, timeScheduler);
        ObservableHide wrapped = new ObservableHide(timed);
        FilterTask applyFilter = new FilterTask(this, 0);
        int bufferSize = Observable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Observable mapped;
        // Follows RxJava's own switchMap assembly: a scalar source is mapped once directly, and a
        // null scalar gives an empty stream.
        if ((Object) wrapped instanceof ScalarCallable) {
            Object value = ((ScalarCallable) (Object) wrapped).call();
            mapped = value == null ? ObservableEmpty.INSTANCE : ObservableScalarXMap.scalarXMap(value, applyFilter);
        } else {
            // A new debounced value disposes the previous inner run, so only the newest
            // adjustment's result goes on downstream.
            mapped = new ObservableSwitchMap(wrapped, applyFilter, bufferSize, false);
        }
        Scheduler workScheduler = Schedulers.io();
        if (workScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // The subscription to the chain is made on an io thread.
        ObservableSubscribeOn scheduled = new ObservableSubscribeOn(mapped, workScheduler);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // Results are delivered on the main thread, where the view may be touched; with delayError
        // false, an error is passed on without waiting for queued items.
        Observable observed = new ObservableObserveOn(scheduled, mainScheduler, false, bufferSize);
        FilterTask showResult = new FilterTask(this, 1);
        // The returned subscription is not stored, which the CheckResult suppression covers.
        observed.subscribe(new CallbackObserver(showResult));
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public float getBright() {
        // Stored as given, so setBright(5) makes this return 50.
        return this.bright * 10.0f;
    }


    public float getContrast() {
        // Inverts setContrast's conversion and then scales: setContrast(90) stores 1.5, and this
        // returns (0.5 × 180) × 10 = 900.
        return ((this.contrastFactor - 1.0f) * 180.0f) * 10.0f;
    }


    public float getHue() {
        return this.hue * 10.0f;
    }


    public float getSaturation() {
        return ((this.saturationFactor - 1.0f) * 100.0f) * 10.0f;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setBright(float f) {
        this.adjustMode = 0;
        this.bright = f;
        this.adjustSubject.onNext(f);
    }

    public void setContrast(float f) {
        this.adjustMode = 1;
        // Maps the slider value to a multiplier, so 0 gives 1.0, 90 gives 1.5 and -180 gives 0;
        // the factor, not f, is emitted.
        this.contrastFactor = (f / 180.0f) + 1.0f;
        this.adjustSubject.onNext(this.contrastFactor);
    }

    @Override
    public void setEnabled(boolean enabled) {


    }

    public void setHue(float f) {
        this.adjustMode = 3;
        this.hue = f;
        this.adjustSubject.onNext(f);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void setSaturation(float f) {
        this.adjustMode = 2;
        // 50 gives 1.5 and -100 gives 0; like contrast, the factor rather than the raw value is
        // emitted.
        this.saturationFactor = (f / 100.0f) + 1.0f;
        this.adjustSubject.onNext(this.saturationFactor);
    }


}
