/*
 * Carries no data, unlike RefreshPageWithData, which carries a payload.
 */
package com.valvavan.csly.event

class RefreshPage
