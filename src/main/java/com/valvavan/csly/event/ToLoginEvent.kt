/*
 * Has no fields, so an instance means nothing beyond its type.
 */
package com.valvavan.csly.event

class ToLoginEvent
