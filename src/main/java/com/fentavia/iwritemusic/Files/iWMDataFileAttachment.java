/*
 * Wraps a named byte array so it can travel in an Android Parcel. writeToParcel writes the name,
 * the length, and then the bytes. The private Parcel constructor reads them back in that same
 * order, which is required for the fields to line up. CREATOR is the hook Android uses to rebuild
 * instances.
 */
package com.fentavia.iwritemusic.Files;

import android.os.Parcel;
import android.os.Parcelable;

public class iWMDataFileAttachment implements Parcelable {
    private byte[] mData;
    private int mSizeOfData;
    private String mName;
    

    public iWMDataFileAttachment(byte[] data, String name) {
        mData = data;
        // A null data array throws NullPointerException here.
        mSizeOfData = data.length;
        mName = name;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeInt(mSizeOfData);
        out.writeByteArray(mData);
    }

    public static final Parcelable.Creator<iWMDataFileAttachment> CREATOR
            = new Parcelable.Creator<iWMDataFileAttachment>() {
        public iWMDataFileAttachment createFromParcel(Parcel in) {
            return new iWMDataFileAttachment(in);
        }

        public iWMDataFileAttachment[] newArray(int size) {
            return new iWMDataFileAttachment[size];
        }
    };
    
    private iWMDataFileAttachment(Parcel in) {
        mName = in.readString();
        mSizeOfData = in.readInt();
        // Parcel.readByteArray fails if the array length differs from the stored one, so the array
        // is sized from the length read just before.
        mData = new byte[mSizeOfData];
        in.readByteArray(mData);
    }
    
    /**
     * Returns the stored array itself, so changes made by the caller affect this attachment.
     */
    public byte[] getData() {
    	return mData;
    }
    
    public String getName() {
    	return mName;
    }

}
