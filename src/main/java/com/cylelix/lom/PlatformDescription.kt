/*
 * Compile-time constants for the TOM platform version, release name and API path.
 */
package com.cylelix.lom

object PlatformDescription {
    const val TOM_PLATFORM_VERSION = 12
    const val TOM_RELEASE_NAME = "19.7.9"
    const val TOM_WEBSERVICES_VERSION = "api/v3"
}
