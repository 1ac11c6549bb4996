/*
 * Parcelable holder for a date and its display text, so instances can be passed between Android
 * components.
 */
package com.garvotra.connect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BirthDayEventModel implements Parcelable {
    String date;
    String dateText;
    boolean isEventToday;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes date and then dateText. The Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.dateText);
    }

    public BirthDayEventModel() {
    }


    protected BirthDayEventModel(Parcel in) {
        this.date = in.readString();
        this.dateText = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel and size arrays of them.
     */
    public static final Creator<BirthDayEventModel> CREATOR = new Creator<BirthDayEventModel>() {
        public BirthDayEventModel createFromParcel(Parcel source) {
            return new BirthDayEventModel(source);
        }

        public BirthDayEventModel[] newArray (int size) {
            return new BirthDayEventModel[size];
        }
    };


}
