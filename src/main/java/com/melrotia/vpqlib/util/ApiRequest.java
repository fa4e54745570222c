/*
 * Runs the library's lookup calls. Each method creates a Retrofit service from ApiClient, enqueues
 * one asynchronous request and reports the result through a listener. Replies whose code is S00
 * (for news, whose status is ok) are copied into static lists held by model classes such as
 * MTOperatorModel, MTCircleModel, MTPlansModel, GiftCardCatModel, NewsModel and BusCityModel.
 * Callers should read those lists only after the success callback, because they are cleared and
 * refilled just before it fires. Any other reply code sends the server's message to onFail, and a
 * missing body or transport error sends AppMetadata.SERVER_ERROR.
 */
package com.melrotia.vpqlib.util;

import android.util.Log;

import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GIftCardListRequest;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatModel;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatResponse;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListModel;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListResponse;
import com.melrotia.vpqlib.model.news.NewsModel;
import com.melrotia.vpqlib.model.news.NewsResponse;
import com.melrotia.vpqlib.model.services.billpayments.OpertorRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoOptCirResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.MTCircleModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOpCrResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansRequest;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansResponse;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;
import com.melrotia.vpqlib.model.services.travel.BusCityResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequest {

    /**
     * Loads prepaid operators and circles in one call by tagging the request with type PRE.
     * dthOpRequest posts to the same URL with a different type.
     */
    public void prepaidOpCircleRequest(final ApiListener apiListener) {
        // A fresh service is created on every call. This class keeps no state of its own, so one
        // instance can serve any number of requests.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        OpertorRequest request = new OpertorRequest("PRE");
        Call<MTOpCrResponse> call = apiInterface.doOPCRResources(request, APIUrl.URL_GET_ALL_OP_CR);

        call.enqueue(new Callback<MTOpCrResponse>() {
            @Override
            public void onResponse(Call<MTOpCrResponse> call, Response<MTOpCrResponse> response) {
                Log.d("TAG", response.code() + "");
                // Retrofit hands non-2xx replies to onResponse as well, with a null body(), so the
                // null check below sends them to SERVER_ERROR.
                MTOpCrResponse resource = response.body();
                // A body without a code is treated like a missing body, not as a failure carrying
                // a server message.
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        // Both shared lists are emptied only after the reply is known to be good,
                        // so a failed or malformed reply leaves the previous operators and circles
                        // in place. An empty array leaves the lists empty and still reports
                        // success.
                        MTOperatorModel.getPreInstance().clear();
                        MTCircleModel.getInstance().clear();
                        for (MTOperatorModel opTemp : resource.opArray) {
                            MTOperatorModel.getPreInstance().add(opTemp);
                        }
                        for (MTCircleModel circleTemp : resource.circleArray) {
                            MTCircleModel.getInstance().add(circleTemp);
                        }
                        // Fires after both lists are filled, so the listener can read them
                        // directly.
                        apiListener.onSuccess();
                    } else {
                        apiListener.onFail(response.body().message);
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<MTOpCrResponse> call, Throwable t) {
                // Transport errors and bodies that cannot be parsed arrive here. The throwable's
                // detail is dropped, and the caller only sees the generic server error text.
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Looks up operator and circle for one mobile number, sending the Basic Authorization value
     * from ApiHelper. Unlike the list loaders, it stores nothing and passes the reply's details
     * object straight to onAutoFetched.
     */
    public void loadOptCirByNoRequest(final ApiListener apiListener, String number) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        MTAutoFetchRequest request = new MTAutoFetchRequest(number);
        Call<MTAutoOptCirResponse> call = apiInterface.doAutoMTResources(ApiHelper.getAuthToken(), request, APIUrl.URL_AUTO_OPT);

        call.enqueue(new Callback<MTAutoOptCirResponse>() {
            @Override
            public void onResponse(Call<MTAutoOptCirResponse> call, Response<MTAutoOptCirResponse> response) {
                Log.d("TAG", response.code() + "");
                MTAutoOptCirResponse resource = response.body();
                // Here a body with a null code is not treated as a server error: it falls to the
                // else branch, which reports the body's message, and that message may itself be
                // null.
                if (resource == null) {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                } else if (resource.code != null && resource.code.equals("S00")) {
                    apiListener.onAutoFetched(resource.details);
                } else {
                    apiListener.onFail(response.body().message);
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call<MTAutoOptCirResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Follows the same flow as the prepaid loader with type DTHBILL, but clears and refills only
     * the DTH operator list and leaves the circle list untouched.
     */
    public void dthOpRequest(final ApiListener apiListener) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        OpertorRequest request = new OpertorRequest("DTHBILL");
        Call<MTOpCrResponse> call = apiInterface.doOPCRResources(request, APIUrl.URL_GET_ALL_OP_CR);

        call.enqueue(new Callback<MTOpCrResponse>() {
            @Override
            public void onResponse(Call<MTOpCrResponse> call, Response<MTOpCrResponse> response) {
                Log.d("TAG", response.code() + "");
                MTOpCrResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        MTOperatorModel.getDthInstance().clear();
                        for (MTOperatorModel opTemp : resource.opArray) {
                            MTOperatorModel.getDthInstance().add(opTemp);
                        }
                        apiListener.onSuccess();
                    } else {
                        apiListener.onFail(response.body().message);
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<MTOpCrResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Fetches plans for the caller's request and sorts them into five shared category lists,
     * reporting through the MTPlansFetchedListner onT callbacks instead of ApiListener.
     */
    public void getPlansRequest(final MTPlansFetchedListner apiListener, MTPlansRequest request) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<MTPlansResponse> call = apiInterface.getPlansRequest(request, APIUrl.URL_GET_PLANS);

        call.enqueue(new Callback<MTPlansResponse>() {
            @Override
            public void onResponse(Call<MTPlansResponse> call, Response<MTPlansResponse> response) {
                Log.d("TAG", response.code() + "");
                MTPlansResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        // All five lists are cleared together, so plans from an earlier query
                        // never mix with the new result.
                        MTPlansModel.getTopUpPlansInstance().clear();
                        MTPlansModel.getThreeGPlansInstance().clear();
                        MTPlansModel.getTwoGPlansInstance().clear();
                        MTPlansModel.getSpecialPlansInstance().clear();
                        MTPlansModel.getFourGPlansInstance().clear();
                        // Each plan name is trimmed and compared, case-sensitively, with
                        // AppMetadata constants. The if chain puts a plan into at most one list
                        // and drops any name that matches none. For example, a name equal to
                        // PRE_J_PLAN_TOP_UP followed by trailing spaces still goes to the top-up
                        // list, while an unrecognized name appears in no list.
                        for (MTPlansModel plansTemp : resource.planArray) {
                            if (plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_4G_DATA) || plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_VOICE_4G_DATA)) {
                                MTPlansModel.getFourGPlansInstance().add(plansTemp);
                            } else if (plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_SPECIAL_RECHARGE) || plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_VOICE_TARIFF)) {
                                MTPlansModel.getSpecialPlansInstance().add(plansTemp);
                            } else if (plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_2G_DATA)) {
                                MTPlansModel.getTwoGPlansInstance().add(plansTemp);
                            } else if (plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_3G_DATA) || plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_VOICE_3G_DATA)) {
                                MTPlansModel.getThreeGPlansInstance().add(plansTemp);
                            } else if (plansTemp.getPlanName().trim().equals(AppMetadata.PRE_J_PLAN_TOP_UP)) {
                                MTPlansModel.getTopUpPlansInstance().add(plansTemp);
                            }
                        }
                        // Fires only after every plan has been placed, so all five lists are
                        // complete when the listener reads them.
                        apiListener.onTSuccess();
                    } else {
                        apiListener.onTFail(response.body().message);
                        call.cancel();
                    }
                } else {
                    apiListener.onTFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<MTPlansResponse> call, Throwable t) {
                call.cancel();
                apiListener.onTFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Loads gift card categories with a GET to a fixed URL, and on S00 replaces the shared
     * GiftCardCatModel list item by item.
     */
    public void getGiftCardRequest(final ApiListener apiListener) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GiftCardCatResponse> call = apiInterface.getGiftCardResources(APIUrl.URL_GET_GIFT_CARDS);

        call.enqueue(new Callback<GiftCardCatResponse>() {
            @Override
            public void onResponse(Call<GiftCardCatResponse> call, Response<GiftCardCatResponse> response) {
                Log.d("TAG", response.code() + "");
                GiftCardCatResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        Log.i("GCArdSuccess", "True");
                        GiftCardCatModel.getGiftCardInstance().clear();
                        for (GiftCardCatModel opTemp : resource.giftArray) {
                            GiftCardCatModel.getGiftCardInstance().add(opTemp);
                        }
                        apiListener.onSuccess();
                    } else {
                        Log.i("GCArdSuccess", "False");
                        apiListener.onFail(response.body().message);
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<GiftCardCatResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Posts the caller's gift card filter. On success it empties the list from
     * getGiftCardInstance, then passes the reply's details.giftArray to setCardsUniqueI in a
     * single call rather than adding items one by one.
     */
    public void getGiftCardListRequest(final ApiListener apiListener, GIftCardListRequest request) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GiftCardListResponse> call = apiInterface.getGiftCardListRequest(request, APIUrl.URL_GET_GIFT_CARDS_LIST);

        call.enqueue(new Callback<GiftCardListResponse>() {
            @Override
            public void onResponse(Call<GiftCardListResponse> call, Response<GiftCardListResponse> response) {
                Log.d("TAG", response.code() + "");
                GiftCardListResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        GiftCardListModel.getGiftCardInstance().clear();
                        GiftCardListModel.setCardsUniqueI(resource.details.giftArray);
                        apiListener.onSuccess();
                    } else {
                        apiListener.onFail(response.body().message);
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<GiftCardListResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Checks the news reply's own status field, where success is the string ok. On any other
     * status it reports a fixed error text rather than a server message.
     */
    public void getNews(final ApiListener apiListener) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<NewsResponse> call = apiInterface.getNews();

        call.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                Log.d("TAG", response.code() + "");
                NewsResponse resource = response.body();
                if (resource != null && resource.status != null) {
                    if (resource.status.equals("ok")) {
                        // The previous list is cleared before the new articles replace it. The
                        // null check covers the case where no list has been stored yet.
                        if (NewsModel.getNewsUniqueI() != null) {
                            NewsModel.getNewsUniqueI().clear();
                        }
                        NewsModel.setNewsUniqueI(resource.articles);

                        apiListener.onSuccess();

                    } else {
                        apiListener.onFail("Error! Fetching news");
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }

    /**
     * Loads bus cities. On S00 the reply's details list becomes the shared city list, and a null
     * details is stored as an empty list, so getBusCityUniqueI is non-null after any successful
     * load.
     */
    public void getCityList(final ApiListener apiListener) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BusCityResponse> call = apiInterface.getBusCityList(APIUrl.URL_GET_BUS_CITY);

        call.enqueue(new Callback<BusCityResponse>() {
            @Override
            public void onResponse(Call<BusCityResponse> call, Response<BusCityResponse> response) {
                Log.d("TAG", response.code() + "");
                BusCityResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        BusCityModel.setBusCityUniqueI(resource.details);

                        apiListener.onSuccess();

                    } else {
                        apiListener.onFail(resource.message);
                        call.cancel();
                    }
                } else {
                    apiListener.onFail(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BusCityResponse> call, Throwable t) {
                call.cancel();
                apiListener.onFail(AppMetadata.SERVER_ERROR);
            }
        });
    }
}
