package com.cyrorel.data;

/**
 * The account shown by the blocked-account dialog (DataCache.blackDialogAccount).
 */
public class BlackDialogAccount {
}
