/*
 * Declares one enum constant naming the open-file-and-choose request.
 */
package com.alrovio.android.valvavan.x5

enum class RequestCodeObj {
    OPEN_FILE_AND_CHOOSE
}
