/*
 * Holds one gallery entry, either a folder or a single image, and carries it between Android
 * components as a Parcelable. Instances are made through Builder, which fills name, image path,
 * thumbnail path, folder flag and bucket id. File count, timestamp and selection are set
 * afterwards through the mutable setters. writeToParcel and the Parcel constructor must keep the
 * same field order, and CREATOR ties them together for unparceling.
 */
package com.jalvenia.work.jalvenia.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryItemInfo implements Parcelable {
    private String displayName;
    private String representativeImagePath;
    private String representativeThumbnailPath;
    /**
     * Starts at zero and goes up by one per counted image through increaseFileCount.
     */
    private int fileCount = 0;
    private boolean isFolder = false;
    /**
     * No unit is fixed here: in this code it holds either a MediaStore DATE_TAKEN value or
     * System.currentTimeMillis() at selection time.
     */
    private long timeStamp = 0;
    private boolean isSelected = false;
    /**
     * Defaults to an empty string rather than null, so an item built without setFolderBucketId
     * still parcels a non-null value.
     */
    private String folderBucketId = "";

    private GalleryItemInfo() {}

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one instance and build hands back that same object, so calling
         * setters after build, or calling build twice, changes and returns the already built item.
         */
        GalleryItemInfo mGalleryItemInfo = new GalleryItemInfo();

        public Builder setDisplayName(String displayName) {
            mGalleryItemInfo.displayName = displayName;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            mGalleryItemInfo.representativeImagePath = imagePath;
            return this;
        }

        public Builder setThumbnailPath(String thumbnailPath) {
            mGalleryItemInfo.representativeThumbnailPath = thumbnailPath;
            return this;
        }

        public Builder setFolder(boolean isFolder) {
            mGalleryItemInfo.isFolder = isFolder;
            return this;
        }

        public Builder setFolderBucketId(String bucketId) {
            mGalleryItemInfo.folderBucketId = bucketId;
            return this;
        }

        public GalleryItemInfo build() {
            return mGalleryItemInfo;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel stores no field names,
     * so reordering either side alone shifts every later value. Booleans come back from single
     * bytes, nonzero meaning true.
     */
    protected GalleryItemInfo(Parcel in) {
        displayName = in.readString();
        representativeImagePath = in.readString();
        representativeThumbnailPath = in.readString();
        fileCount = in.readInt();
        isFolder = in.readByte() != 0;
        timeStamp = in.readLong();
        isSelected = in.readByte() != 0;
        folderBucketId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(representativeImagePath);
        dest.writeString(representativeThumbnailPath);
        dest.writeInt(fileCount);
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeLong(timeStamp);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(folderBucketId);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<GalleryItemInfo> CREATOR = new Creator<GalleryItemInfo>() {
        @Override
        public GalleryItemInfo createFromParcel(Parcel in) {
            return new GalleryItemInfo(in);
        }

        @Override
        public GalleryItemInfo[] newArray(int size) {
            return new GalleryItemInfo[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRepresentativeImagePath() {
        return representativeImagePath;
    }

    public String getRepresentativeThumbnailPath() {
        return representativeThumbnailPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int count) {
        fileCount = count;
    }

    public void increaseFileCount() {
        fileCount++;
    }

    public boolean isFolder() {
        return isFolder;
    }

    /**
     * Cuts the image path at its last '/', so "/a/b/c.jpg" gives "/a/b"; a path with no '/' makes
     * lastIndexOf return -1 and substring throw.
     */
    public String getFolderPath() {
        return representativeImagePath.substring(0, representativeImagePath.lastIndexOf('/'));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getFolderBucketId() {
        return folderBucketId;
    }

    public void setFolderBucketId(String folderBucketId) {
        this.folderBucketId = folderBucketId;
    }
}
