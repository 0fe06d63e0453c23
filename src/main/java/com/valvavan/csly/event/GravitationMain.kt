/*
 * Fieldless marker class; two instances are never equal unless they are the same object.
 */
package com.valvavan.csly.event

class GravitationMain
