/*
 * Holds one boarding point of a bus trip as eight strings. Gson fills them from the JSON keys
 * named in the annotations, and an Android Parcel carries them between components. writeToParcel,
 * the Parcel constructor and CREATOR must stay in step, because the platform rebuilds an instance
 * only from the field order.
 */
package com.melrotia.vpqlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BusBoardingPointModel implements Parcelable {

	/**
	 * Each annotation pins the JSON key, so a field can be renamed without changing what Gson
	 * reads as long as the annotation string stays the same.
	 */
	@SerializedName("bdPoint")
	private String bdPoint;

	@SerializedName("bdLongName")
	private String bdLongName;

	@SerializedName("bdid")
	private String bdid;

	@SerializedName("bdlocation")
	private String bdlocation;

	@SerializedName("time")
	private String time;

	@SerializedName("contactNumber")
	private String contactNumber;

	@SerializedName("prime")
	private String prime;

	@SerializedName("landmark")
	private String landmark;

	public BusBoardingPointModel(String bdPoint, String bdLongName, String bdid, String bdlocation, String time,
			String contactNumber, String prime, String landmark) {
		this.bdPoint = bdPoint;
		this.bdLongName = bdLongName;
		this.bdid = bdid;
		this.bdlocation = bdlocation;
		this.time = time;
		this.contactNumber = contactNumber;
		this.prime = prime;
		this.landmark = landmark;
	}

	/**
	 * Reads the eight strings in the exact order writeToParcel writes them. A Parcel has no field
	 * names, so adding, removing or reordering a field here without the same change there shifts
	 * every later value into the wrong field.
	 */
	protected BusBoardingPointModel(Parcel in) {
		bdPoint = in.readString();
		bdLongName = in.readString();
		bdid = in.readString();
		bdlocation = in.readString();
		time = in.readString();
		contactNumber = in.readString();
		prime = in.readString();
		landmark = in.readString();
	}

	public static final Creator<BusBoardingPointModel> CREATOR = new Creator<BusBoardingPointModel>() {
		@Override
		public BusBoardingPointModel createFromParcel(Parcel in) {
			return new BusBoardingPointModel(in);
		}

		@Override
		public BusBoardingPointModel[] newArray(int size) {
			return new BusBoardingPointModel[size];
		}
	};

	public String getBdPoint() {
		return bdPoint;
	}

	public void setBdPoint(String bdPoint) {
		this.bdPoint = bdPoint;
	}

	public String getBdLongName() {
		return bdLongName;
	}

	public void setBdLongName(String bdLongName) {
		this.bdLongName = bdLongName;
	}

	public String getBdid() {
		return bdid;
	}

	public void setBdid(String bdid) {
		this.bdid = bdid;
	}

	public String getBdlocation() {
		return bdlocation;
	}

	public void setBdlocation(String bdlocation) {
		this.bdlocation = bdlocation;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getPrime() {
		return prime;
	}

	public void setPrime(String prime) {
		this.prime = prime;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	@Override
	public int describeContents() {
		// Zero says the parcel holds no file descriptors, which matches the fact that only strings
		// are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null marker by writeString and comes back as null from
		// readString, so unset fields survive the round trip.
		dest.writeString(bdPoint);
		dest.writeString(bdLongName);
		dest.writeString(bdid);
		dest.writeString(bdlocation);
		dest.writeString(time);
		dest.writeString(contactNumber);
		dest.writeString(prime);
		dest.writeString(landmark);
	}
}
