/*
 * A one-method callback carrying a result code, the action name and string data.
 */
package com.cyrorel;

/**
 * Result of a billing action (such as "action.payment") for the game.
 */
public interface BillingCallback {
	void onCallback(int result, String action, String[] data);
}
