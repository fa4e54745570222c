/*
 * Receives payment outcomes: success or pending with the prepayment response, an error with no
 * details, or a gift card success with its own response.
 */
package com.melrotia.vpqlib.util;

import com.melrotia.vpqlib.model.giftcard.GiftCardPaymentResponse;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.MTPrePaymentResponse;

public interface VPQPayGatewayApi {

    void onPaySuccess(MTPrePaymentResponse mtPrePaymentResponse);
    void onPayPending(MTPrePaymentResponse mtPrePaymentResponse);
    void onPayError() ;
    void onGiftCardPaySuccess(GiftCardPaymentResponse giftCardPaymentResponse);
}
