/*
 * Page of orders from getMyOrderList with a total count; only the nested Page is Parcelable,
 * written and read in the same five-field order, so a single order can be passed on by itself.
 */
package com.ralrevia.evcs.http.response

import android.os.Parcel
import android.os.Parcelable

data class ChargeListDataResponse(val total: Int = 0, val page: List<Page> = emptyList()) {

    data class Page(
            val orderId: Long = 0,
            val soc: String? = null,
            val currentKwh: String? = null,
            val currentAmount: String? = null,
            val timeLeft: String? = null
    ) : Parcelable {

        /**
         * Reads orderId first and then the four strings, matching writeToParcel; any mismatch
         * would shift every value.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(orderId)
            parcel.writeString(soc)
            parcel.writeString(currentKwh)
            parcel.writeString(currentAmount)
            parcel.writeString(timeLeft)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Page> {
            override fun createFromParcel(parcel: Parcel): Page = Page(parcel)

            override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
        }
    }
}
