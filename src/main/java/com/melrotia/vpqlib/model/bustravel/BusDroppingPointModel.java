/*
 * Holds one dropping point of a bus trip as seven strings, which Gson reads from the annotated
 * keys and an Android Parcel carries in a fixed field order. A static list shared by every
 * instance is never parcelled. It lets one part of the app store a list of dropping points that
 * another part reads back through the static accessors.
 */
package com.melrotia.vpqlib.model.bustravel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusDroppingPointModel implements Parcelable {

	@SerializedName("dpPoint")
	private String dpPoint;

	@SerializedName("dpName")
	private String dpName;

	@SerializedName("dpId")
	private String dpId;

	@SerializedName("dpTime")
	private String dpTime;

	@SerializedName("contactNumber")
	private String contactNumber;

	@SerializedName("prime")
	private String prime;

	/**
	 * The key is spelled locatoin, the same as the field, so the JSON must use that exact spelling
	 * for Gson to fill it.
	 */
	@SerializedName("locatoin")
	private String locatoin;

	/**
	 * Belongs to the class, not to any instance, and writeToParcel does not write it. It does not
	 * travel in a parcel and stays null until setBusDroppinPointsUniqueI is called. volatile
	 * covers only the reference, not changes made inside the list.
	 */
	private static volatile ArrayList<BusDroppingPointModel> busDroppinPointsUniqueI;

	public BusDroppingPointModel(String dpPoint, String dpName, String dpId, String dpTime, String contactNumber,
			String prime, String locatoin) {
		this.dpPoint = dpPoint;
		this.dpName = dpName;
		this.dpId = dpId;
		this.dpTime = dpTime;
		this.contactNumber = contactNumber;
		this.prime = prime;
		this.locatoin = locatoin;
	}

	/**
	 * Reads the seven strings in the order writeToParcel writes them, so the two methods must
	 * change together.
	 */
	protected BusDroppingPointModel(Parcel in) {
		dpPoint = in.readString();
		dpName = in.readString();
		dpId = in.readString();
		dpTime = in.readString();
		contactNumber = in.readString();
		prime = in.readString();
		locatoin = in.readString();
	}

	public static final Creator<BusDroppingPointModel> CREATOR = new Creator<BusDroppingPointModel>() {
		@Override
		public BusDroppingPointModel createFromParcel(Parcel in) {
			return new BusDroppingPointModel(in);
		}

		@Override
		public BusDroppingPointModel[] newArray(int size) {
			return new BusDroppingPointModel[size];
		}
	};

	public String getDpPoint() {
		return dpPoint;
	}

	public void setDpPoint(String dpPoint) {
		this.dpPoint = dpPoint;
	}

	public String getDpName() {
		return dpName;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public String getDpId() {
		return dpId;
	}

	public void setDpId(String dpId) {
		this.dpId = dpId;
	}

	public String getDpTime() {
		return dpTime;
	}

	public void setDpTime(String dpTime) {
		this.dpTime = dpTime;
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

	public String getLocatoin() {
		return locatoin;
	}

	public void setLocatoin(String locatoin) {
		this.locatoin = locatoin;
	}

	public static ArrayList<BusDroppingPointModel> getBusDroppinPointsUniqueI() {
		return busDroppinPointsUniqueI;
	}

	/**
	 * Replaces the shared reference for every caller, and the list passed in is stored as it is,
	 * not copied.
	 */
	public static void setBusDroppinPointsUniqueI(ArrayList<BusDroppingPointModel> busDroppinPointsUniqueI) {
		BusDroppingPointModel.busDroppinPointsUniqueI = busDroppinPointsUniqueI;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dpPoint);
		dest.writeString(dpName);
		dest.writeString(dpId);
		dest.writeString(dpTime);
		dest.writeString(contactNumber);
		dest.writeString(prime);
		dest.writeString(locatoin);
	}
}
