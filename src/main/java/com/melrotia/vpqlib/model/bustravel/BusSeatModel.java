/*
 * Describes one seat in a bus seat layout: fare, tax and availability values as strings, and its
 * grid position and size as ints. It has no Gson annotations, so if Gson reads it the field names
 * themselves are the JSON keys. Seven strings, five ints and three more strings travel through a
 * Parcel in one fixed order. A static list shared by every instance holds a set of seats outside
 * any parcel.
 */
package com.melrotia.vpqlib.model.bustravel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BusSeatModel implements Parcelable {

	private String seatFare;
	private String netFare;
	/**
	 * The availability and ladies-seat flags are strings, not booleans, so reading them as true or
	 * false means comparing or parsing text.
	 */
	private String isAvailable;
	private String isLadiesSeat;
	private String seatServiceTax;
	private String seatOptServiceCharge;
	private String seatNo;
	private int column;
	private int seatRow;
	private int seatLength;
	private int seatWidth;
	private int seatZIndex;
	private String seatCode;
	private String seatType;
	private String seatStyle;
	/**
	 * Class-wide holder set through setBusSeatUniqueI, where volatile covers only the reference.
	 * writeToParcel never writes it, so it starts null in each process until set.
	 */
	private static volatile ArrayList<BusSeatModel> busSeatUniqueI;


	/**
	 * The parameters take seatRow before column, the reverse of the field and Parcel order. Each
	 * is assigned by name, so passing 3 then 1 in those two positions gives seatRow 3 and column
	 * 1.
	 */
	public BusSeatModel( String seatFare, String netFare, String isAvailable, String isLadiesSeat,
			String seatServiceTax, String seatOptServiceCharge, String seatNo, int seatRow, int column, int seatLength,
			int seatWidth, int seatZIndex, String seatCode, String seatType, String seatStyle) {
		this.seatFare = seatFare;
		this.netFare = netFare;
		this.isAvailable = isAvailable;
		this.isLadiesSeat = isLadiesSeat;
		this.seatServiceTax = seatServiceTax;
		this.seatOptServiceCharge = seatOptServiceCharge;
		this.seatNo = seatNo;
		this.column = column;
		this.seatRow = seatRow;
		this.seatLength = seatLength;
		this.seatWidth = seatWidth;
		this.seatZIndex = seatZIndex;
		this.seatCode = seatCode;
		this.seatType = seatType;
		this.seatStyle = seatStyle;
	}

	/**
	 * Reads strings and ints in exactly the order writeToParcel writes them, with column before
	 * seatRow. A mismatch in type or position corrupts every field after it.
	 */
	protected BusSeatModel(Parcel in) {
		seatFare = in.readString();
		netFare = in.readString();
		isAvailable = in.readString();
		isLadiesSeat = in.readString();
		seatServiceTax = in.readString();
		seatOptServiceCharge = in.readString();
		seatNo = in.readString();
		column = in.readInt();
		seatRow = in.readInt();
		seatLength = in.readInt();
		seatWidth = in.readInt();
		seatZIndex = in.readInt();
		seatCode = in.readString();
		seatType = in.readString();
		seatStyle = in.readString();
	}

	public static final Creator<BusSeatModel> CREATOR = new Creator<BusSeatModel>() {
		@Override
		public BusSeatModel createFromParcel(Parcel in) {
			return new BusSeatModel(in);
		}

		@Override
		public BusSeatModel[] newArray(int size) {
			return new BusSeatModel[size];
		}
	};

	public String getSeatFare() {
		return seatFare;
	}

	public void setSeatFare(String seatFare) {this.seatFare = seatFare;
	}

	public String getNetFare() {
		return netFare;
	}

	public void setNetFare(String netFare) {
		this.netFare = netFare;
	}

	public String getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(String isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getIsLadiesSeat() {
		return isLadiesSeat;
	}

	public void setIsLadiesSeat(String isLadiesSeat) {
		this.isLadiesSeat = isLadiesSeat;
	}

	public String getSeatServiceTax() {
		return seatServiceTax;
	}

	public void setSeatServiceTax(String seatServiceTax) {
		this.seatServiceTax = seatServiceTax;
	}

	public String getSeatOptServiceCharge() {
		return seatOptServiceCharge;
	}

	public void setSeatOptServiceCharge(String seatOptServiceCharge) {
		this.seatOptServiceCharge = seatOptServiceCharge;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(int seatRow) {
		this.seatRow = seatRow;
	}

	public int getSeatLength() {
		return seatLength;
	}

	public void setSeatLength(int seatLength) {
		this.seatLength = seatLength;
	}

	public int getSeatWidth() {
		return seatWidth;
	}

	public void setSeatWidth(int seatWidth) {
		this.seatWidth = seatWidth;
	}

	public int getSeatZIndex() {
		return seatZIndex;
	}

	public void setSeatZIndex(int seatZIndex) {
		this.seatZIndex = seatZIndex;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getSeatType() {
		return seatType;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public String getSeatStyle() {
		return seatStyle;
	}

	public void setSeatStyle(String seatStyle) {
		this.seatStyle = seatStyle;
	}

	/**
	 * Returns the shared list itself, so changes a caller makes to it are seen by every other
	 * reader.
	 */
	public static ArrayList<BusSeatModel> getBusSeatUniqueI() {
		return busSeatUniqueI;
	}

	public static void setBusSeatUniqueI(ArrayList<BusSeatModel> busSeatUniqueI) {
		BusSeatModel.busSeatUniqueI = busSeatUniqueI;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(seatFare);
		dest.writeString(netFare);
		dest.writeString(isAvailable);
		dest.writeString(isLadiesSeat);
		dest.writeString(seatServiceTax);
		dest.writeString(seatOptServiceCharge);
		dest.writeString(seatNo);
		// column is written before seatRow, matching the Parcel constructor but not the parameter
		// order of the public constructor.
		dest.writeInt(column);
		dest.writeInt(seatRow);
		dest.writeInt(seatLength);
		dest.writeInt(seatWidth);
		dest.writeInt(seatZIndex);
		dest.writeString(seatCode);
		dest.writeString(seatType);
		dest.writeString(seatStyle);
	}


}
