/*
 * Describes a charging site and can be passed through a Parcel. The parcel constructor and
 * writeToParcel handle the same 23 values in the same order. The nested Position and StoreBean
 * lists are rebuilt through their own CREATOR objects.
 */
package com.ralrevia.evcs.http.response.responseitem

import android.os.Parcel
import android.os.Parcelable
import com.ralrevia.evcs.base.menum.SiteStatusEnum

data class SiteDetail(
        val id: Long = 0,
        val name: String? = null,
        val address: String? = null,
        val status: SiteStatusEnum? = null,
        val position: Position = Position(),
        val distance: String? = null,
        val tags: List<String>? = null,
        val phoneNos: List<String>? = null,
        val photos: List<String>? = null,
        val usedCountDesc: String? = null,
        val acFreeHeadAmount: Int = 0,
        val acHeadAmount: Int = 0,
        val dcFreeHeadAmount: Int = 0,
        val dcHeadAmount: Int = 0,
        val currentPeriodPrice: String? = null,
        val currentPeriod: String? = null,
        val personPrice: String? = null,
        val entPrice: String? = null,
        val showType: Int = 0,
        val parkingFee: String? = null,
        val restaurantStores: List<StoreBean>? = null,
        val convenienceStores: List<StoreBean>? = null,
        val carWashStores: List<StoreBean>? = null
) : Parcelable {

    /**
     * Each read mirrors one write in writeToParcel. A new field must be added to both at the same
     * position; otherwise every later value is read from the wrong slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()?.let { SiteStatusEnum.valueOf(it) },
            parcel.readParcelable<Position>(Position::class.java.classLoader) ?: Position(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.createTypedArrayList(StoreBean),
            parcel.createTypedArrayList(StoreBean),
            parcel.createTypedArrayList(StoreBean)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(address)
        // Status goes out as its enum name. The constructor maps it back with valueOf, which
        // throws if the name is unknown.
        parcel.writeString(status?.name)
        // writeParcelable also records the class name, so readParcelable can locate Position's
        // CREATOR; if the read gives null, the constructor falls back to Position().
        parcel.writeParcelable(position, flags)
        parcel.writeString(distance)
        // These string lists may be null. writeStringList then writes a -1 length, which
        // createStringArrayList reads back as null.
        parcel.writeStringList(tags)
        parcel.writeStringList(phoneNos)
        parcel.writeStringList(photos)
        parcel.writeString(usedCountDesc)
        parcel.writeInt(acFreeHeadAmount)
        parcel.writeInt(acHeadAmount)
        parcel.writeInt(dcFreeHeadAmount)
        parcel.writeInt(dcHeadAmount)
        parcel.writeString(currentPeriodPrice)
        parcel.writeString(currentPeriod)
        parcel.writeString(personPrice)
        parcel.writeString(entPrice)
        parcel.writeInt(showType)
        parcel.writeString(parkingFee)
        // writeTypedList writes no class names, so the reader must pass StoreBean's CREATOR
        // explicitly; a null list comes back as null.
        parcel.writeTypedList(restaurantStores)
        parcel.writeTypedList(convenienceStores)
        parcel.writeTypedList(carWashStores)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SiteDetail> {
        override fun createFromParcel(parcel: Parcel): SiteDetail = SiteDetail(parcel)

        override fun newArray(size: Int): Array<SiteDetail?> = arrayOfNulls(size)
    }
}
