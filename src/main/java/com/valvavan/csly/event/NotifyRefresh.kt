/*
 * Carries no fields, so its type alone is the whole message.
 */
package com.valvavan.csly.event

class NotifyRefresh
