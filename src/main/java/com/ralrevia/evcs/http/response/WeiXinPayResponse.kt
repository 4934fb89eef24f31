/*
 * Holds an order id and seven string fields, and can be written into a Parcel. The parcel
 * constructor reads values in exactly the order writeToParcel writes them: the Long orderId first,
 * then the seven strings.
 */
package com.ralrevia.evcs.http.response

import android.os.Parcel
import android.os.Parcelable

data class WeiXinPayResponse(
        val orderId: Long = 0,
        val appId: String? = null,
        val partnerId: String? = null,
        val prepayId: String? = null,
        val packageValue: String? = null,
        val nonceStr: String? = null,
        val timeStamp: String? = null,
        val sign: String? = null
) : Parcelable {

    /**
     * The reads must keep the same order as writeToParcel. Because all seven strings share one
     * type, swapping two reads would silently exchange field values instead of failing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)
        parcel.writeString(appId)
        parcel.writeString(partnerId)
        parcel.writeString(prepayId)
        parcel.writeString(packageValue)
        parcel.writeString(nonceStr)
        parcel.writeString(timeStamp)
        parcel.writeString(sign)
    }

    override fun describeContents(): Int = 0

    /**
     * The object is named CREATOR so the Android framework can find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<WeiXinPayResponse> {
        override fun createFromParcel(parcel: Parcel): WeiXinPayResponse = WeiXinPayResponse(parcel)

        override fun newArray(size: Int): Array<WeiXinPayResponse?> = arrayOfNulls(size)
    }
}
