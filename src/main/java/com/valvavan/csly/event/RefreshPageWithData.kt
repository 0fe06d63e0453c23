/*
 * Carries an untyped, nullable payload, so receivers must cast data before using it.
 */
package com.valvavan.csly.event

class RefreshPageWithData(val data: Any?)
