/*
 * Callback for ApiRequest lookups. onSuccess signals that shared model lists were refilled, the
 * two fetched methods hand back a single result object, and onFail gets either a server message or
 * a generic error text.
 */
package com.melrotia.vpqlib.util;

import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;

public interface ApiListener {
    void onSuccess();

    void onFail(String error);

    void onAutoFetched(MTAutoFetchModel mtAutoFetchModel);

    void onDueFetched(ElecDueAmountModel dueAmountModel);
}
