/*
 * A latitude and longitude pair, both zero by default, that can travel in a Parcel; SiteDetail
 * nests one and writes it with writeParcelable.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.os.Parcel
import android.os.Parcelable

data class Position(val latitude: Double = 0.0, val longitude: Double = 0.0) : Parcelable {

    /**
     * Reads latitude before longitude, matching the order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Position> {
        override fun createFromParcel(parcel: Parcel): Position = Position(parcel)

        override fun newArray(size: Int): Array<Position?> = arrayOfNulls(size)
    }
}
