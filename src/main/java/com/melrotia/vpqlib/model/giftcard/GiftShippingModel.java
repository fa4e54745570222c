/*
 * Declares a type with no fields, constructors or methods of its own.
 */
package com.melrotia.vpqlib.model.giftcard;

public class GiftShippingModel {

}
