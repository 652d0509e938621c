/*
 * Carries all the settings of an image-crop screen in one Parcelable object: the look of the crop
 * frame, guidelines and overlay, limits on the crop window and result, output format and size,
 * rotation and flipping rules, and the crop button. The no-argument constructor fills defaults and
 * scales most lengths from dp to pixels with the system display metrics. The Parcel constructor
 * rebuilds an instance from the value sequence that writeToParcel emits, so those two methods must
 * list the fields in the same order. CREATOR is the a_2 instance built with code 23.
 */
package com.velradex.gallery.smart.crop_image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import enums.SizeModes;

import crop.CropShape;
import crop.GuidelinesMode;
import crop.ScaleType;

public class CropImageOptions implements Parcelable {

    public CropShape cropShape;

    public float borderLineThickness;
    public int borderLineColor;

    public float cornerThickness;
    public float borderCornerOffset;
    public float borderCornerLength;
    public float borderCornerThickness;

    public float handleSize;

    public int touchRadius;

    public GuidelinesMode guidelines;
    public float guidelinesThickness;
    public int guidelinesColor;

    public int overlayColor;

    public int minCropWindowWidth;
    public int minCropWindowHeight;

    public float minCropResultRatio;
    public int minCropResultWidth;
    public int minCropResultHeight;

    public int maxCropResultWidth;
    public int maxCropResultHeight;

    /**
     * Final fields such as this one are assigned only in the two constructors, so they are fixed
     * once an instance is built or unparceled. The non-final fields can still be changed on an
     * instance before it is written.
     */
    public final CharSequence activityTitle;

    public final int outputRequestCode;

    public final Uri outputUri;

    public final Bitmap.CompressFormat outputCompressFormat;

    public final int outputCompressQuality;

    public final int requestedWidth;

    public final int requestedHeight;

    public final int requestedSizeMode;

    public ScaleType scaleType;

    public boolean autoZoomEnabled;

    public boolean multiTouchEnabled;

    public boolean showCropOverlay;

    public boolean showProgressBar;

    public boolean flipHorizontally;

    public final boolean allowRotation;

    public final Rect initialCropWindowRect;

    public final int initialRotation;

    public final boolean allowCounterRotation;

    public final int rotationStep;

    public int aspectRatioX;

    public int aspectRatioY;

    public final boolean fixAspectRatio;

    public final boolean allowFlipping;

    public int rotationDegrees;

    public boolean showCropButton;

    public boolean showIntentChooser;

    public final CharSequence cropButtonText;

    public final int cropMenuItemIconId;

    public CropImageOptions() {
        // Resources.getSystem() gives device-wide display metrics without any Context, so the dp
        // defaults below scale with screen density. For example, at density 2.0 the 3 dp border
        // becomes 6.0 px.
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        cropShape = CropShape.RECTANGLE;
        borderLineThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        // Alpha 170 of 255 makes the border white at about two-thirds opacity, and the guidelines
        // below use the same color.
        borderLineColor = Color.argb(170, 255, 255, 255);
        borderCornerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        borderCornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        borderCornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
        // Unlike the lengths around it, touchRadius is a plain 4 and is not scaled by density.
        touchRadius = 4;
        guidelines = GuidelinesMode.ON_TOUCH;
        guidelinesThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        guidelinesColor = Color.argb(170, 255, 255, 255);
        rotationDegrees = -1;
        cornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        // Black at alpha 119 of 255, so the area outside the crop window is dimmed at a little
        // under half opacity.
        overlayColor = Color.argb(119, 0, 0, 0);
        // The cast truncates the float from applyDimension: at density 1.5, 42 dp gives 63.0 and
        // stays 63, while at density 2.625 it gives 110.25 and becomes 110.
        minCropWindowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, dm);
        minCropWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, dm);
        minCropResultRatio = 0.1f;
        // The result limits from here on are raw numbers and are not passed through
        // applyDimension.
        minCropResultWidth = 40;
        minCropResultHeight = 40;
        maxCropResultWidth = 99999;
        maxCropResultHeight = 99999;
        activityTitle = "";
        outputRequestCode = 0;
        outputUri = Uri.EMPTY;
        outputCompressFormat = Bitmap.CompressFormat.JPEG;
        outputCompressQuality = 90;
        requestedWidth = 0;
        requestedHeight = 0;
        requestedSizeMode = 1;
        scaleType = ScaleType.FIT_CENTER;
        autoZoomEnabled = true;
        multiTouchEnabled = false;
        showCropOverlay = true;
        showProgressBar = false;
        flipHorizontally = false;
        allowRotation = false;
        // A null rect goes into the parcel as a null Parcelable, and readParcelable turns it back
        // into null.
        initialCropWindowRect = null;
        initialRotation = -1;
        allowFlipping = true;
        allowCounterRotation = true;
        rotationStep = 90;
        aspectRatioX = 1;
        aspectRatioY = 1;
        fixAspectRatio = false;
        showCropButton = false;
        showIntentChooser = false;
        cropButtonText = null;
        cropMenuItemIconId = 0;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side without the other shifts every later read onto the wrong value.
     */
    public CropImageOptions(Parcel in) {
        // Enums travel as ordinals, so reordering the constants of CropShape, GuidelinesMode or
        // ScaleType changes what stored parcels mean. An ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        cropShape = CropShape.values()[in.readInt()];
        borderLineThickness = in.readFloat();
        handleSize = in.readFloat();
        guidelines = GuidelinesMode.values()[in.readInt()];
        scaleType = ScaleType.values()[in.readInt()];
        autoZoomEnabled = in.readByte() != 0;
        multiTouchEnabled = in.readByte() != 0;
        showCropOverlay = in.readByte() != 0;
        showProgressBar = in.readByte() != 0;
        touchRadius = in.readInt();
        minCropResultRatio = in.readFloat();
        flipHorizontally = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        guidelinesThickness = in.readFloat();
        borderLineColor = in.readInt();
        borderCornerOffset = in.readFloat();
        borderCornerThickness = in.readFloat();
        borderCornerLength = in.readFloat();
        rotationDegrees = in.readInt();
        cornerThickness = in.readFloat();
        guidelinesColor = in.readInt();
        overlayColor = in.readInt();
        minCropWindowWidth = in.readInt();
        minCropWindowHeight = in.readInt();
        minCropResultWidth = in.readInt();
        minCropResultHeight = in.readInt();
        maxCropResultWidth = in.readInt();
        maxCropResultHeight = in.readInt();
        // TextUtils.CHAR_SEQUENCE_CREATOR pairs with the TextUtils.writeToParcel call on the write
        // side, which carries the spans of styled text along with the characters.
        activityTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        outputRequestCode = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // The compress format travels by name, so it survives a reordering of
        // Bitmap.CompressFormat. A name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        requestedWidth = in.readInt();
        requestedHeight = in.readInt();
        // The stored int is the one produced by SizeModes.code, and here it indexes the array from
        // SizeModes.codes(5). Both helpers have to agree for the mode to come back as it was
        // written.
        requestedSizeMode = SizeModes.codes(5)[in.readInt()];
        allowRotation = in.readByte() != 0;
        initialCropWindowRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        allowFlipping = in.readByte() != 0;
        allowCounterRotation = in.readByte() != 0;
        fixAspectRatio = in.readByte() != 0;
        rotationStep = in.readInt();
        showCropButton = in.readByte() != 0;
        showIntentChooser = in.readByte() != 0;
        cropButtonText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        cropMenuItemIconId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cropShape.ordinal());
        dest.writeFloat(borderLineThickness);
        dest.writeFloat(handleSize);
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(scaleType.ordinal());
        // Each of these four flags is written as a byte, 1 for true and 0 for false, to match the
        // readByte() != 0 checks in the Parcel constructor.
        dest.writeByte((byte) (autoZoomEnabled ? 1 : 0));
        dest.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        dest.writeByte((byte) (showCropOverlay ? 1 : 0));
        dest.writeByte((byte) (showProgressBar ? 1 : 0));
        dest.writeInt(touchRadius);
        dest.writeFloat(minCropResultRatio);
        dest.writeByte((byte) (flipHorizontally ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeFloat(guidelinesThickness);
        dest.writeInt(borderLineColor);
        dest.writeFloat(borderCornerOffset);
        dest.writeFloat(borderCornerThickness);
        dest.writeFloat(borderCornerLength);
        dest.writeInt(rotationDegrees);
        dest.writeFloat(cornerThickness);
        dest.writeInt(guidelinesColor);
        dest.writeInt(overlayColor);
        dest.writeInt(minCropWindowWidth);
        dest.writeInt(minCropWindowHeight);
        dest.writeInt(minCropResultWidth);
        dest.writeInt(minCropResultHeight);
        dest.writeInt(maxCropResultWidth);
        dest.writeInt(maxCropResultHeight);
        TextUtils.writeToParcel(activityTitle, dest, flags);
        dest.writeInt(outputRequestCode);
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(requestedWidth);
        dest.writeInt(requestedHeight);
        dest.writeInt(SizeModes.code(requestedSizeMode));
        dest.writeInt(allowRotation ? 1 : 0);
        dest.writeParcelable(initialCropWindowRect, flags);
        dest.writeInt(initialRotation);
        dest.writeByte((byte) (allowFlipping ? 1 : 0));
        dest.writeByte((byte) (allowCounterRotation ? 1 : 0));
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(rotationStep);
        dest.writeByte((byte) (showCropButton ? 1 : 0));
        dest.writeByte((byte) (showIntentChooser ? 1 : 0));
        TextUtils.writeToParcel(cropButtonText, dest, flags);
        dest.writeInt(cropMenuItemIconId);
    }

    /**
     * Unparceling goes through this single shared creator, the a_2 instance built with code 23.
     * The entity classes use the same class with other codes.
     */
    public static final Parcelable.Creator<CropImageOptions> CREATOR = new a_2(23);
}
