/*
 * A city name and area code that can travel in a Parcel; ChooseCityActivity puts one into its
 * result Intent.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.os.Parcel
import android.os.Parcelable

data class City(val cityName: String = "", val areaCode: String = "") : Parcelable {

    /**
     * A null read becomes an empty string, so both fields stay non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityName)
        parcel.writeString(areaCode)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City = City(parcel)

        override fun newArray(size: Int): Array<City?> = arrayOfNulls(size)
    }
}
