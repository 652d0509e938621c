/*
 * A parcelable set of picker options: a selection limit and flags for showing the camera and
 * video.
 */
package com.velradex.gallery.smart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

public final class InstagramSelectionConfig implements Parcelable {
    public static final Creator<InstagramSelectionConfig> CREATOR = new a_2(20);
    public int selectionLimit = 0;
    public boolean showCamera = true;
    public boolean showVideo = true;

    public InstagramSelectionConfig() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, so changing one order means changing
     * the other.
     */
    public InstagramSelectionConfig(Parcel parcel) {
        selectionLimit = parcel.readInt();
        showCamera = parcel.readByte() != 0;
        showVideo = parcel.readByte() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(selectionLimit);
        // Booleans travel as single bytes, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        parcel.writeByte(showCamera ? (byte) 1 : (byte) 0);
        parcel.writeByte(showVideo ? (byte) 1 : (byte) 0);
    }
}
