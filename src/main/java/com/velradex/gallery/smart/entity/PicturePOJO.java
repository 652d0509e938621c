/*
 * Represents a single picture or media item: its paths (original, scaled, thumbnail, cut, crop and
 * output), dates, size, dimensions, orientation, type flags and selection state. Several
 * constructors fill different subsets of these fields, and shared static PictureComparator
 * instances let callers sort lists of items. As a Parcelable, writeToParcel and the Parcel
 * constructor walk the same field sequence, and ImageFolder uses CREATOR to rebuild its image
 * list.
 */
package com.velradex.gallery.smart.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;
import android.text.TextUtils;

import sorting.PictureComparator;

public class PicturePOJO implements Parcelable {
	public long pictureId;

	public String picturePath;

	public String scaledPath;

	public String thumbnailPath;

	public String previewPath;

	public String displayName;

	public String cutPath;

	public String androidQPath;

	public long dateTaken;

	public long lastModified;

	public boolean selected;

	public boolean favorite;

	public int rotation;

	public int orientation;

	public String mimeType;

	public int mediaType;

	public boolean corrupted;

	public int width;

	public int height;

	public long size;

	public boolean hidden;

	public String folderPath;

	public String folderName;

	/**
	 * cropWidth, cropHeight and duration start at -1 rather than 0 and carry that value through
	 * the parcel unless they are set.
	 */
	public int cropWidth = -1;

	public int cropHeight = -1;

	public boolean isVideo;

	public long duration = -1L;

	public boolean isGif;

	public int exifOrientation;

	public int sampleSize;

	public Long addedTime;

	public String resultPath;

	public String originalPath;

	public String cropSourcePathAlt;

	public String outputPath;

	public String folderPathAndroidQ;

	public boolean cropped;

	public String cropSourcePath;

	/**
	 * Shared comparator instances. They differ only in their PictureComparator code.
	 */
	// File name A to Z.
	public static final PictureComparator BY_NAME = new PictureComparator(9);

	/**
	 * Like the others here, this instance is created once when the class loads and reused by every
	 * caller.
	 */
	public static final PictureComparator DATE_ASC = new PictureComparator(10);

	// File name Z to A.
	public static final PictureComparator BY_NAME_DESC = new PictureComparator(11);

	public static final PictureComparator DATE_DESC = new PictureComparator(12);

	public static final PictureComparator SIZE_ASC = new PictureComparator(13);

	public static final PictureComparator SIZE_DESC = new PictureComparator(14);

	/**
	 * Unparceling goes through this a_2 instance built with code 25. ImageFolder passes it to
	 * createTypedArrayList to rebuild its images.
	 */
	public static final Parcelable.Creator<PicturePOJO> CREATOR = new a_2(25);

	public long getDateTaken() {
		return this.dateTaken;
	}

	public String getOutputPath() {
		return this.outputPath;
	}

	public String getMimeType() {
		// TextUtils.isEmpty is true for both null and "", so a missing type reads as image/jpeg,
		// while a stored "image/png" comes back unchanged.
		return (!TextUtils.isEmpty(this.mimeType))
				? this.mimeType : "image/jpeg";
	}

	public String getPicturePath() {
		return this.picturePath;
	}

	public long getSize() {
		return this.size;
	}

	public String getOriginalPath() {
		return this.originalPath;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setAndroidQPath(String androidQToPath) {
		this.androidQPath = androidQToPath;
	}

	public void markCropped() {
		this.cropped = true;
	}

	public void select() {
		this.selected = true;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public PicturePOJO() {}

	public PicturePOJO(String picturePath) {
		this.picturePath = picturePath;
	}

	public PicturePOJO(String picturePath, String folderName, String folderPath, int mediaType, long size, long dateTaken, String mimeType) {
		this.picturePath = picturePath;
		this.folderPath = folderPath;
		this.mediaType = mediaType;
		// This form has no modification-time parameter, so lastModified is set to 0.
		this.lastModified = 0L;
		this.folderName = folderName;
		this.size = size;
		this.dateTaken = dateTaken;
		this.mimeType = mimeType;
	}

	/**
	 * The first argument is the androidQ path, ahead of picturePath, and both nine-argument
	 * constructors take them in that order. Java tells the two apart by parameter types: this one
	 * has int mediaType in fifth place, where the other has long size.
	 */
	public PicturePOJO(String androidQToPath, String picturePath, String folderName, String folderPath, int mediaType, long size, long dateTaken, long lastModified, String mimeType) {
		this.picturePath = picturePath;
		this.androidQPath = androidQToPath;
		this.folderPath = folderPath;
		this.mediaType = mediaType;
		this.lastModified = lastModified;
		this.folderName = folderName;
		this.size = size;
		this.dateTaken = dateTaken;
		this.mimeType = mimeType;
	}

	public PicturePOJO(String androidQPath, String picturePath, String folderName, String folderPath, long size, long dateTaken, long lastModified, String mimeType, String cropSourcePathAlt) {
		this.picturePath = picturePath;
		this.folderPath = folderPath;
		// This constructor takes no mediaType argument and always stores 2.
		this.mediaType = 2;
		this.androidQPath = androidQPath;
		this.lastModified = lastModified;
		this.folderName = folderName;
		this.size = size;
		this.dateTaken = dateTaken;
		this.mimeType = mimeType;
		this.cropSourcePathAlt = cropSourcePathAlt;
	}

	/**
	 * Reads in the same order writeToParcel writes. cropped, cropSourcePath, cropSourcePathAlt,
	 * outputPath and folderPathAndroidQ are not in the parcel and keep their defaults after a
	 * round trip.
	 */
	public PicturePOJO(Parcel in) {
		this.pictureId = in.readLong();
		this.picturePath = in.readString();
		this.scaledPath = in.readString();
		this.thumbnailPath = in.readString();
		this.previewPath = in.readString();
		this.displayName = in.readString();
		this.cutPath = in.readString();
		this.androidQPath = in.readString();
		this.lastModified = in.readLong();
		this.selected = (in.readByte() != 0);
		this.favorite = (in.readByte() != 0);
		this.rotation = in.readInt();
		this.orientation = in.readInt();
		this.mimeType = in.readString();
		this.mediaType = in.readInt();
		this.corrupted = (in.readByte() != 0);
		this.width = in.readInt();
		this.height = in.readInt();
		this.size = in.readLong();
		this.dateTaken = in.readLong();
		this.hidden = (in.readByte() != 0);
		this.folderPath = in.readString();
		this.folderName = in.readString();
		this.cropWidth = in.readInt();
		this.cropHeight = in.readInt();
		this.isVideo = (in.readByte() != 0);
		this.duration = in.readLong();
		this.isGif = (in.readByte() != 0);
		this.sampleSize = in.readInt();
		this.exifOrientation = in.readInt();
		// folderName takes a second slot here to match the second write in writeToParcel. Both
		// sides must keep this slot to stay aligned, and this later read is the value that
		// remains.
		this.folderName = in.readString();
		// readLong returns a primitive that is boxed into the Long field, so after unparceling
		// addedTime is never null.
		this.addedTime = in.readLong();
		this.resultPath = in.readString();
		this.originalPath = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		// Shows only the id, three paths, the dimensions and the size, not every field.
		return "PicturePOJO{id=" + this.pictureId + ", picturePath='" + this.picturePath + '\'' + ", cutPath='" + this.cutPath + '\'' + ", androidQToPath='" + this.androidQPath + '\'' + ", width=" + this.width + ", height=" + this.height + ", size=" + this.size + '}';
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.pictureId);
		dest.writeString(this.picturePath);
		dest.writeString(this.scaledPath);
		dest.writeString(this.thumbnailPath);
		dest.writeString(this.previewPath);
		dest.writeString(this.displayName);
		dest.writeString(this.cutPath);
		dest.writeString(this.androidQPath);
		dest.writeLong(this.lastModified);
		dest.writeByte((byte) (this.selected ? 1 : 0));
		dest.writeByte((byte) (this.favorite ? 1 : 0));
		dest.writeInt(this.rotation);
		dest.writeInt(this.orientation);
		dest.writeString(this.mimeType);
		dest.writeInt(this.mediaType);
		dest.writeByte((byte) (this.corrupted ? 1 : 0));
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeLong(this.size);
		dest.writeLong(this.dateTaken);
		dest.writeByte((byte) (this.hidden ? 1 : 0));
		dest.writeString(this.folderPath);
		dest.writeString(this.folderName);
		dest.writeInt(this.cropWidth);
		dest.writeInt(this.cropHeight);
		dest.writeByte((byte) (this.isVideo ? 1 : 0));
		dest.writeLong(this.duration);
		dest.writeByte((byte) (this.isGif ? 1 : 0));
		dest.writeInt(this.sampleSize);
		dest.writeInt(this.exifOrientation);
		dest.writeString(this.folderName);
		// addedTime must be set before writing, because longValue() on a null Long throws
		// NullPointerException. Of the constructors, only the Parcel one assigns it.
		dest.writeLong(this.addedTime.longValue());
		dest.writeString(this.resultPath);
		dest.writeString(this.originalPath);
	}
}
