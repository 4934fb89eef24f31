/*
 * Billing result that can cross a Parcel: the secondary constructor reads the fields in exactly
 * the order writeToParcel writes them, and the nested Bill list is written and read through its
 * own CREATOR.
 */
package com.ralrevia.evcs.http.response

import android.os.Parcel
import android.os.Parcelable
import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum

data class BillingRecordResultDataResponse(
        val servicePhoneNos: List<String>? = null,
        val status: ChargingDetailStatusEnum? = null,
        val billingType: String? = null,
        val couponId: Long = 0,
        val bill: List<Bill> = emptyList(),
        val unpaidAmount: Int = 0,
        val discountDesc: String? = null,
        val billingRecordId: Long = 0,
        val realTotalMoney: String? = null,
        val showCarNumber: Boolean = false,
        val carNumber: String? = null
) : Parcelable {

    /**
     * Reads must mirror writeToParcel field for field; adding or moving a field on one side only
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.readString()?.let { ChargingDetailStatusEnum.valueOf(it) },
            parcel.readString(),
            parcel.readLong(),
            parcel.createTypedArrayList(Bill) ?: emptyList<Bill>(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written with length -1, which createStringArrayList reads back as null.
        parcel.writeStringList(servicePhoneNos)
        // Status travels as its enum name; on reading, null gives a null status and an unknown
        // name makes valueOf throw IllegalArgumentException.
        parcel.writeString(status?.name)
        parcel.writeString(billingType)
        parcel.writeLong(couponId)
        // bill is a non-null list here; on reading, a null typed list falls back to an empty list.
        parcel.writeTypedList(bill)
        parcel.writeInt(unpaidAmount)
        parcel.writeString(discountDesc)
        parcel.writeLong(billingRecordId)
        parcel.writeString(realTotalMoney)
        // The flag travels as an Int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        parcel.writeInt(if (showCarNumber) 1 else 0)
        parcel.writeString(carNumber)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Parcelable finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<BillingRecordResultDataResponse> {
        override fun createFromParcel(parcel: Parcel): BillingRecordResultDataResponse = BillingRecordResultDataResponse(parcel)

        override fun newArray(size: Int): Array<BillingRecordResultDataResponse?> = arrayOfNulls(size)
    }

    data class Bill(val name: String? = null, val value: String? = null) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(value)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Bill> {
            override fun createFromParcel(parcel: Parcel): Bill = Bill(parcel)

            override fun newArray(size: Int): Array<Bill?> = arrayOfNulls(size)
        }
    }
}
