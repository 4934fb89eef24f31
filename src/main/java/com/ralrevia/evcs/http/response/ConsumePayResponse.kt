/*
 * Payment reply given to getAliPaySuccess that can cross a Parcel: invokeStr is written first,
 * then orderId, and both are read back in that order.
 */
package com.ralrevia.evcs.http.response

import android.os.Parcel
import android.os.Parcelable

data class ConsumePayResponse(val invokeStr: String = "", val orderId: Long = 0) : Parcelable {

    /**
     * A null string read from the Parcel becomes an empty invokeStr, which keeps the field
     * non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(invokeStr)
        parcel.writeLong(orderId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConsumePayResponse> {
        override fun createFromParcel(parcel: Parcel): ConsumePayResponse = ConsumePayResponse(parcel)

        override fun newArray(size: Int): Array<ConsumePayResponse?> = arrayOfNulls(size)
    }
}
