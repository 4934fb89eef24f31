/*
 * A store with its pictures that can travel in a Parcel; SiteDetail writes lists of these with
 * writeTypedList.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.os.Parcel
import android.os.Parcelable

data class StoreBean(
        val id: Long = 0,
        val storeName: String? = null,
        val storeType: Int = 0,
        val pictures: List<String> = emptyList()
) : Parcelable {

    /**
     * A null picture list read from the parcel becomes an empty list, so pictures is non-null
     * after unparcelling.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.createStringArrayList() ?: emptyList<String>()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(storeName)
        parcel.writeInt(storeType)
        // The list is written even when empty, and reads back as an empty list.
        parcel.writeStringList(pictures)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StoreBean> {
        override fun createFromParcel(parcel: Parcel): StoreBean = StoreBean(parcel)

        override fun newArray(size: Int): Array<StoreBean?> = arrayOfNulls(size)
    }
}
