/*
 * Four kinds of handling result, the last of which marks an error.
 */
package com.alrovio.android.valvavan.x5

enum class HandleType {
    to_Booking_Desk,
    to_Queue_Desk,
    to_Bidding_Desk,
    back_with_error
}
