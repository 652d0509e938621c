/*
 * Makes one Parcelable.Creator serve several classes, picked by a mode fixed at construction. Both
 * methods switch on the same mode, so the objects created and the arrays made always share a type.
 */
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.velradex.gallery.smart.InstagramSelectionConfig;
import com.velradex.gallery.smart.crop_image.CropImageOptions;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

/**
 * The Parcelable.Creator of the app's parcelable classes, chosen by mode: 20
 * InstagramSelectionConfig, 23 CropImageOptions, 24 ImageFolder and 25 PicturePOJO.
 */
public final class a_2 implements Parcelable.Creator {
    public final int mode;

    public a_2(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (mode) {
            case 20:
                return new InstagramSelectionConfig(parcel);
            case 23:
                return new CropImageOptions(parcel);
            case 24:
                return new ImageFolder(parcel);
            // Every mode that is not listed, not only 25, builds a PicturePOJO.
            default:
                return new PicturePOJO(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must mirror the switch in createFromParcel so that each array's element type matches the
        // objects read for it.
        switch (mode) {
            case 20:
                return new InstagramSelectionConfig[size];
            case 23:
                return new CropImageOptions[size];
            case 24:
                return new ImageFolder[size];
            default:
                return new PicturePOJO[size];
        }
    }
}
