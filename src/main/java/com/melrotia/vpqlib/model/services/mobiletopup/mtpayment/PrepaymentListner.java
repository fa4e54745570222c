/*
 * Callback contract for payment outcomes: success and pending get the parsed payment reply,
 * failure gets plain text, and gift card success gets its own reply type.
 */
package com.melrotia.vpqlib.model.services.mobiletopup.mtpayment;

import com.melrotia.vpqlib.model.giftcard.GiftCardPaymentResponse;

public interface PrepaymentListner {
    void onPaySuccess(MTPrePaymentResponse response);

    void onPayPending(MTPrePaymentResponse response);

    void onPayFail(String error);

    void onPayGiftSuccess(GiftCardPaymentResponse response);
}
