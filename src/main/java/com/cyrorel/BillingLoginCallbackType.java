/*
 * A single-constant enum; NORMAL is the only login reporting mode.
 */
package com.cyrorel;

/**
 * How the library reports a login to the game.
 */
public enum BillingLoginCallbackType {
	NORMAL
}
