/*
 * Shows a cancellable loading dialog while an in-app purchase runs for the product id held in
 * DataCache's import parameters, then closes the hosting activity. onCreate registers the
 * manager's purchasing listener with PurchasingService before onStart sends the product, user and
 * purchase-update requests, so that the replies reach AmazonIapManager. The manager reports back
 * through AmazonIapListenerImp.
 */
package com.cyrorel.amazon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.cyrorel.amazon.iap.AmazonIapListener;
import com.cyrorel.amazon.iap.AmazonIapManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.ResUtil;

import java.util.HashSet;
import java.util.Set;

public class AmazonIapPage extends EmptyDialogPage {
	
	private Dialog dialog;
	private AmazonIapManager iapManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	// Cancelling the dialog, for example with the back key, finishes the whole
            	// activity rather than only hiding the dialog.
            	getActivity().finish();
            }
        });
		dialog.show();
		
		iapManager = new AmazonIapManager(getContext());
		iapManager.setListener(new AmazonIapListenerImp());
		PurchasingService.registerListener(getContext().getApplicationContext(), iapManager.getPurchasingListener());
	}
	
	@Override
    public void onStart() {
        super.onStart();
        Set<String> productSkus = new HashSet<String>();
        productSkus.add(DataCache.getInstance().importParams.productId);
        PurchasingService.getProductData(productSkus);
        PurchasingService.getUserData();
        PurchasingService.getPurchaseUpdates(false);
    }
	
	private class AmazonIapListenerImp implements AmazonIapListener {
		
		@Override
		public void onPurchaseFinish(boolean ok) {
			// A successful purchase leaves the dialog showing, and the consume callback then
			// closes the page.
			if (!ok) {
				dialog.dismiss();
				getActivity().finish();
			}
		}
		
		@Override
		public void onConmuseFinish(boolean ok) {
			dialog.dismiss();
			getActivity().finish();
			
			if (ok) {
				Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_SHORT).show();
				
				String action = "action.payment";
                // On success the host gets code 1, the action string, and a one-element array
                // holding the order id.
                DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[] { DataCache.getInstance().importParams.order });
			}
		}
		
	}
	
}
