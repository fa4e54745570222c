/*
 * Gson target for a bus search reply: the trip list plus message and code strings, where the list
 * starts empty rather than null.
 */
package com.melrotia.vpqlib.model.bustravel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrotia.vpqlib.model.BusListModel;

import java.util.ArrayList;

public class BusListsResponse {
	@Expose
	@SerializedName("availableTripsDTOs")
	public ArrayList<BusListModel> busListModels = new ArrayList<>();

	@SerializedName("message")
	public String message;

	@SerializedName("code")
	public String code;
}
