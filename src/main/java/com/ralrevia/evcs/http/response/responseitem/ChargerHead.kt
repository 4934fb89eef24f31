/*
 * Describes one charger head and is both a BaseObservable for data binding and Parcelable. Fields
 * are written and read in the same order. The status enum travels as its name string, which is
 * null when there is no status.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.databinding.BaseObservable
import android.os.Parcel
import android.os.Parcelable
import com.ralrevia.evcs.base.menum.ChargerHeadStatusEnum

class ChargerHead(
        val id: Long = 0,
        val headName: String? = null,
        val headCode: String? = null,
        val kw: String? = null,
        val nationalStandard: String? = null,
        val type: Int = 0,
        val status: ChargerHeadStatusEnum? = null,
        val statusLabel: String? = null
) : BaseObservable(), Parcelable {

    /**
     * Status is rebuilt with valueOf, which throws IllegalArgumentException if the stored name is
     * not a constant of ChargerHeadStatusEnum. A null string skips the lookup and gives a null
     * status.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()?.let { ChargerHeadStatusEnum.valueOf(it) },
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(headName)
        parcel.writeString(headCode)
        parcel.writeString(kw)
        parcel.writeString(nationalStandard)
        parcel.writeInt(type)
        // Writing the enum by name lets a null status stay null on the reading side.
        parcel.writeString(status?.name)
        parcel.writeString(statusLabel)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChargerHead> {
        override fun createFromParcel(parcel: Parcel): ChargerHead = ChargerHead(parcel)

        override fun newArray(size: Int): Array<ChargerHead?> = arrayOfNulls(size)
    }
}
