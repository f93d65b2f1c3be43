/*
 * Declares an empty package-private final class with no fields, methods or behavior.
 */
package com.tortetro.sdkcore.entry;

final class SdkEntryMarker {
}
