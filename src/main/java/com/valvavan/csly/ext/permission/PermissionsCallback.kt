package com.valvavan.csly.ext.permission

/**
 * A pending permission request, kept in PermissionsMap under its request code.
 */
interface PermissionsCallback
