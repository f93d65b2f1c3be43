package com.cyrorel.data;

/**
 * Parameters of the host app (DataCache.hostParams).
 */
public class HostParams {
}
