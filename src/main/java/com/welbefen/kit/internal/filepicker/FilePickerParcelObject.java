package com.welbefen.kit.internal.filepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The files picked in the document viewer, handed on to the chat that shares them (intent extra
 * keyed by this class's canonical name).
 */
public class FilePickerParcelObject implements Parcelable {

    public ArrayList<String> paths = new ArrayList<String>();

    public FilePickerParcelObject() {
    }

    protected FilePickerParcelObject(Parcel in) {
        paths = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(paths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilePickerParcelObject> CREATOR = new Creator<FilePickerParcelObject>() {
        @Override
        public FilePickerParcelObject createFromParcel(Parcel in) {
            return new FilePickerParcelObject(in);
        }

        @Override
        public FilePickerParcelObject[] newArray(int size) {
            return new FilePickerParcelObject[size];
        }
    };
}
