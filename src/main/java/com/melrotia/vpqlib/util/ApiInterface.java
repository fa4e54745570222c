/*
 * Declares the library's remote calls for Retrofit. ApiRequest creates an implementation from
 * ApiClient and enqueues the returned Call objects. Most methods take their endpoint through an
 * @Url argument: Retrofit uses an absolute value in place of the client's base URL and resolves a
 * relative one against it. Three lookups carry an Authorization header, and the three payment
 * calls carry a hash header.
 */
package com.melrotia.vpqlib.util;

import com.melrotia.vpqlib.model.bustravel.BusListsResponse;
import com.melrotia.vpqlib.model.giftcard.GiftCardPaymentRequest;
import com.melrotia.vpqlib.model.giftcard.GiftCardPaymentResponse;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GIftCardListRequest;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatResponse;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListResponse;
import com.melrotia.vpqlib.model.news.NewsResponse;
import com.melrotia.vpqlib.model.services.billpayments.OpertorRequest;
import com.melrotia.vpqlib.model.services.billpayments.dthpayments.DthPaymentRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoOptCirResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOpCrResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.MTPrePaymentResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;
import com.melrotia.vpqlib.model.services.travel.BusCityResponse;
import com.melrotia.vpqlib.model.services.travel.BusListRequest;
import com.melrotia.vpqlib.model.services.travel.flight.FlightCityResponse;
import com.melrotia.vpqlib.model.status.StatusRequest;
import com.melrotia.vpqlib.model.status.StatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Operator and circle lookup without credentials. ApiRequest uses it for both the prepaid and
     * the DTH lists, and the OpertorRequest type string tells the two apart.
     */
    @POST
    Call<MTOpCrResponse> doOPCRResources(@Body OpertorRequest op, @Url String ur);

    /**
     * Looks up operator and circle by mobile number. Retrofit sends auth_token unchanged, so the
     * caller passes the full value, which ApiHelper.getAuthToken builds with its Basic prefix.
     */
    @POST
    Call<MTAutoOptCirResponse> doAutoMTResources(@Header("Authorization") String auth_token, @Body MTAutoFetchRequest request, @Url String ur);

    /**
     * Both payment calls send the caller's hash in a header named hash, next to the JSON body, to the URL the caller
     * passes.
     */
    @POST
    Call<MTPrePaymentResponse> doPrepaidPayment(@Header("hash") String hash, @Body PrepaidDTHPayRequest payRequest, @Url String ur);

    /**
     * Unlike the other payments, this one uses a fixed relative path, so it always resolves
     * against the base URL set on the client.
     */
    @POST("giftCard/transaction")
    Call<GiftCardPaymentResponse> doGiftCardPayment(@Header("hash") String hash, @Body GiftCardPaymentRequest payRequest);

    @POST
    Call<MTPrePaymentResponse> doDTHPayment(@Header("hash") String hash, @Body DthPaymentRequest payRequest, @Url String ur);

    /**
     * Posts a plan query to the given URL. ApiRequest.getPlansRequest sorts the reply into
     * category lists.
     */
    @POST
    Call<MTPlansResponse> getPlansRequest(@Body MTPlansRequest request, @Url String ur);

    @POST
    Call<GiftCardListResponse> getGiftCardListRequest(@Body GIftCardListRequest request, @Url String ur);

    /**
     * Category listing is a plain GET with no body or headers.
     */
    @GET
    Call<GiftCardCatResponse> getGiftCardResources(@Url String ur);

    /**
     * Takes the same body as doOPCRResources but adds an Authorization header. ApiRequest's
     * operator loaders call doOPCRResources instead.
     */
    @POST
    Call<MTOpCrResponse> doPrepaidResources(@Header("Authorization") String auth_token, @Body OpertorRequest op, @Url String ur);

    @POST
    Call<MTOpCrResponse> doDthResources(@Header("Authorization") String auth_token, @Body OpertorRequest op, @Url String ur);

    /**
     * The full URL, query included, sits in the annotation, so this call ignores the client's base
     * URL and takes no arguments.
     */
    @GET("http://newsapi.org/v2/top-headlines?country=in&apiKey=YOUR_NEWSAPI_KEY")
    Call<NewsResponse> getNews();

    /**
     * Declares the JSON content type as a static header alongside the request body.
     */
    @POST
    @Headers({"content-type: application/json"})
    Call<BusListsResponse> doBusList(@Body BusListRequest request, @Url String ur);

    @GET
    Call<FlightCityResponse> getFlightCityList(@Url String ur);

    @GET
    Call<BusCityResponse> getBusCityList(@Url String ur);

    /**
     * Posts the transaction id and bank reference from StatusRequest and gets back a code and
     * message.
     */
    @POST
    Call<StatusResponse> doStatusCheck(@Body StatusRequest request, @Url String url);
}
