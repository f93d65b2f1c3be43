/*
 * A single-constant enum; SNAIL is the only service choice.
 */
package com.cyrorel;

/**
 * Which billing service the library talks to.
 */
public enum BillingVersion {
	SNAIL
}
