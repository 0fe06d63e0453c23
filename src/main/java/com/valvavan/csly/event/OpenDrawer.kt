/*
 * Is an empty class whose type alone is the message, and holds no state.
 */
package com.valvavan.csly.event

class OpenDrawer
