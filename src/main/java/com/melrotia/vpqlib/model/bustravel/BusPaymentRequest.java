/*
 * Carries the transaction id, seat hold id and amount of a bus payment, both as JSON keys for Gson
 * and as three strings in a Parcel.
 */
package com.melrotia.vpqlib.model.bustravel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BusPaymentRequest implements Parcelable {

	/**
	 * Static accessor that returns the same CREATOR field declared further down.
	 */
	public static Creator<BusPaymentRequest> getCREATOR() {
		return CREATOR;
	}

	@SerializedName("transactionId")
	public String transactionId;

	@SerializedName("seatHoldId")
	public String seatHoldId;

	/**
	 * The amount is kept as text, so nothing here checks or parses it as a number.
	 */
	@SerializedName("amount")
	public String amount;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getSeatHoldId() {
		return seatHoldId;
	}

	public void setSeatHoldId(String seatHoldId) {
		this.seatHoldId = seatHoldId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Reads the three strings in the order writeToParcel writes them: transactionId, seatHoldId,
	 * then amount.
	 */
	protected BusPaymentRequest(Parcel in) {
		transactionId = in.readString();
		seatHoldId = in.readString();
		amount = in.readString();
	}

	public BusPaymentRequest(String transactionId, String seatHoldId, String amount) {
		this.transactionId = transactionId;
		this.seatHoldId = seatHoldId;
		this.amount = amount;
	}

	public static final Creator<BusPaymentRequest> CREATOR = new Creator<BusPaymentRequest>() {
		@Override
		public BusPaymentRequest createFromParcel(Parcel in) {
			return new BusPaymentRequest(in);
		}

		@Override
		public BusPaymentRequest[] newArray(int size) {
			return new BusPaymentRequest[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(transactionId);
		dest.writeString(seatHoldId);
		dest.writeString(amount);
	}
}
