/*
 * Class with no fields, so Gson writes an instance as an empty object.
 */
package com.melrotia.vpqlib.model.services.billpayments.dthpayments;

public class DthPaymentRequest {
}
