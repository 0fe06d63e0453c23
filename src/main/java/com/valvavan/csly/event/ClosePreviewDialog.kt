/*
 * Holds no data; receivers can tell it apart only by its class.
 */
package com.valvavan.csly.event

class ClosePreviewDialog
