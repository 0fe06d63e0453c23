/*
 * Callback for receiving each location update as a LocationEvent.
 */
package com.alrovio.android.valvavan.listener

import com.valvavan.csly.event.LocationEvent

interface OnLocationListener {

    fun onLocationChanged(event: LocationEvent)
}
