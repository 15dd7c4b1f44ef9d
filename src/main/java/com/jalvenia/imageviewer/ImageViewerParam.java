/*
 * Parcelable carrier of the images to show and the index to open first, passed to the viewer as an
 * Intent extra. ImageInfo holds a url, a second orgUrl and a nullable downloadable flag. Each type
 * writes its fields and reads them back in the same order. A new field must therefore take the
 * same position in writeToParcel and in the Parcel constructor.
 */
package com.jalvenia.imageviewer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageViewerParam implements Parcelable {
  public static class ImageInfo implements Parcelable {
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageViewerParam.ImageInfo createFromParcel(Parcel parcel) {
          return new ImageViewerParam.ImageInfo(parcel);
        }
        
        @Override
        public ImageViewerParam.ImageInfo[] newArray(int size) {
          return new ImageViewerParam.ImageInfo[size];
        }
      };
    
    /**
     * The flag is boxed so that null survives parcelling: writeValue records the value's type, and
     * readValue restores either null or a Boolean.
     */
    Boolean downloadable;
    
    String orgUrl;
    
    String url;
    
    public ImageInfo(String url, String orgUrl, Boolean downloadable) {
      this.url = url;
      this.orgUrl = orgUrl;
      this.downloadable = downloadable;
    }
    
    @Override
    public int describeContents() {
      return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.url);
      parcel.writeString(this.orgUrl);
      parcel.writeValue(this.downloadable);
    }
    
    protected ImageInfo(Parcel parcel) {
      this.url = parcel.readString();
      this.orgUrl = parcel.readString();
      // This matches the writeValue in writeToParcel, which wrote a Boolean or null in this slot.
      this.downloadable = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
    }
  }
  
  public static final Parcelable.Creator<ImageViewerParam> CREATOR = new Parcelable.Creator<ImageViewerParam>() {
      @Override
      public ImageViewerParam createFromParcel(Parcel parcel) {
        return new ImageViewerParam(parcel);
      }
      
      @Override
      public ImageViewerParam[] newArray(int size) {
        return new ImageViewerParam[size];
      }
    };
  
  private ArrayList<ImageInfo> imageList;
  
  /**
   * Index into imageList of the image to show first; the activity scrolls straight to it.
   */
  private int selectedImageIndex;
  
  public ImageViewerParam(ArrayList<ImageInfo> imageList, int selectedImageIndex) {
    this.imageList = imageList;
    this.selectedImageIndex = selectedImageIndex;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public ArrayList<ImageInfo> getImageList() {
    return this.imageList;
  }
  
  public int getSelectedImageIndex() {
    return this.selectedImageIndex;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // writeList writes each ImageInfo as a Parcelable together with its class name, so reading it
    // back needs a class loader that can find ImageInfo.CREATOR.
    parcel.writeList(this.imageList);
    parcel.writeInt(this.selectedImageIndex);
  }
  
  /**
   * This constructor leaves imageList null, so getImageList returns null until a list is set.
   */
  public ImageViewerParam() {}
  
  protected ImageViewerParam(Parcel parcel) {
    // A fresh list is created first because readList adds the items into the list it is given.
    this.imageList = new ArrayList<>();
    parcel.readList(this.imageList, ImageInfo.class.getClassLoader());
    this.selectedImageIndex = parcel.readInt();
  }
}
