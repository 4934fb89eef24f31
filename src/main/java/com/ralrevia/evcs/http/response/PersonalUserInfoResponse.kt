/*
 * User info in which only the nested EnterpriseCar is Parcelable: it writes vin, brandVersion and
 * vehicleNo in that order and its Parcel constructor reads them back the same way, so the car can
 * be passed on without the nickname.
 */
package com.ralrevia.evcs.http.response

import android.os.Parcel
import android.os.Parcelable

data class PersonalUserInfoResponse(
        val enterpriseCar: EnterpriseCar? = null,
        val nickname: String? = null
) {
    data class EnterpriseCar(
            val vin: String? = null,
            val brandVersion: String? = null,
            val vehicleNo: String? = null
    ) : Parcelable {

        /**
         * The order must match writeToParcel; null fields come back as null.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(vin)
            parcel.writeString(brandVersion)
            parcel.writeString(vehicleNo)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<EnterpriseCar> {
            override fun createFromParcel(parcel: Parcel): EnterpriseCar = EnterpriseCar(parcel)

            override fun newArray(size: Int): Array<EnterpriseCar?> = arrayOfNulls(size)
        }
    }
}
