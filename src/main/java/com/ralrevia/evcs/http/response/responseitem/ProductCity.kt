/*
 * A city code and name that can travel in a Parcel. The field order is code then name, the reverse
 * of City.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.os.Parcel
import android.os.Parcelable

data class ProductCity(val cityCode: String = "", val cityName: String = "") : Parcelable {

    /**
     * Null reads fall back to empty strings, so both fields stay non-null after unparcelling.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductCity> {
        override fun createFromParcel(parcel: Parcel): ProductCity = ProductCity(parcel)

        override fun newArray(size: Int): Array<ProductCity?> = arrayOfNulls(size)
    }
}
