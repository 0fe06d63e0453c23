/*
 * Is an empty class whose type is its only content, since instances hold no state.
 */
package com.valvavan.csly.event

class ToCitySelected
