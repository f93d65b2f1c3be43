/*
 * A mutable holder with one public field, set and read directly.
 */
package com.cyrorel.data;

/**
 * Parameters of the payment under way.
 */
public class PaymentParams {

	public String orderResponse; // 下单应答（JSON）
}
