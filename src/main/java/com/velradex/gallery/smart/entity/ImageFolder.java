/*
 * Describes one folder of pictures for a gallery list: its id, names and paths, cover, counts,
 * flags and the list of its images. It can move between Android components as a Parcelable. Static
 * helpers sort a given list in place with a PictureComparator, each helper built from its own
 * code. The Parcel constructor and writeToParcel share one field order, and the image list is
 * parceled as PicturePOJO entries.
 */
package com.velradex.gallery.smart.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import sorting.PictureComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFolder implements Parcelable {
	public long bucketId = -1;

	public String folderName;

	public String coverPath;

	public int pictureCount;

	public int selectedCount;

	public boolean hidden;

	public int coverIndex = -1;

	public boolean showThumbnail;

	/**
	 * A raw List. getImages and setImages hand over this same list object rather than a copy, so a
	 * caller's changes show up here.
	 */
	public List images = new ArrayList();

	public int sortOrder;

	public boolean favorite;

	public String thumbnailPath;

	public long dateAdded;

	public long dateModified;

	public String folderPath;

	public String displayName;

	public boolean selected;

	public ImageFolder() {}

	public static void sortByDate(List files) {
		// Collections.sort reorders the given list in place and is stable, so items the comparator
		// ties keep their previous order. A list that cannot be modified throws
		// UnsupportedOperationException.
		Collections.sort(files, new PictureComparator(5));
	}

	public static void sortByName(List files) {
		Collections.sort(files, new PictureComparator(4));
	}

	public static void sortBySize(List files) {
		Collections.sort(files, new PictureComparator(6));
	}

	public static void sortByCount(List files) {
		Collections.sort(files, new PictureComparator(8));
	}

	public static void sortByPath(List files) {
		Collections.sort(files, new PictureComparator(3));
	}

	public static void sortByTime(List files) {
		Collections.sort(files, new PictureComparator(7));
	}

	public List getImages() {
		return this.images;
	}

	public String getCoverPath() {
		return this.coverPath;
	}

	public long getDateAdded() {
		return this.dateAdded;
	}

	public int getPictureCount() {
		return this.pictureCount;
	}

	public String getFolderName() {
		return this.folderName;
	}

	public String getFolderPath() {
		return this.folderPath;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPictureCount(int pictureCount) {
		this.pictureCount = pictureCount;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Must read fields in the order writeToParcel writes them. dateModified and selected are not
	 * in the parcel, so a rebuilt folder has them at 0 and false.
	 */
	public ImageFolder(Parcel in) {
		this.bucketId = in.readLong();
		this.folderName = in.readString();
		this.coverPath = in.readString();
		this.pictureCount = in.readInt();
		this.selectedCount = in.readInt();
		this.hidden = (in.readByte() != 0);
		this.coverIndex = in.readInt();
		this.showThumbnail = (in.readByte() != 0);
		// Every element is rebuilt through PicturePOJO.CREATOR, so the list passed to
		// writeTypedList must hold PicturePOJO objects. A null list is written as a marker and
		// comes back as null.
		this.images = in.createTypedArrayList(PicturePOJO.CREATOR);
		this.sortOrder = in.readInt();
		this.favorite = (in.readByte() != 0);
		this.thumbnailPath = in.readString();
		this.dateAdded = in.readLong();
		this.folderPath = in.readString();
		this.displayName = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.bucketId);
		dest.writeString(this.folderName);
		dest.writeString(this.coverPath);
		dest.writeInt(this.pictureCount);
		dest.writeInt(this.selectedCount);
		dest.writeByte((byte) (this.hidden ? 1 : 0));
		dest.writeInt(this.coverIndex);
		dest.writeByte((byte) (this.showThumbnail ? 1 : 0));
		dest.writeTypedList(this.images);
		dest.writeInt(this.sortOrder);
		dest.writeByte((byte) (this.favorite ? 1 : 0));
		dest.writeString(this.thumbnailPath);
		dest.writeLong(this.dateAdded);
		dest.writeString(this.folderPath);
		dest.writeString(this.displayName);
	}

	public static final Parcelable.Creator<ImageFolder> CREATOR = new a_2(24);
}
