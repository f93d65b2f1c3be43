/*
 * Plain holder of purchase parameters. Pages read productId and order from it and report results
 * through billingCallback.
 */
package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

/*
 * 充值参数
 */
public class ImportParams {

	public String productId; //商品id
	public String productName; //商品名
	public String productPrice; //商品价格
	public String productCurrency; //商品货币
	public String productPoint; //商品点数
	
	public String adId;
	public String order; //订单号

	public Bundle extra; //额外信息
	
	public BillingCallback billingCallback; //充值回调
	
}
