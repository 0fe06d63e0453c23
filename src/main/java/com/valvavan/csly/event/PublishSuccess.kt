/*
 * Holds no data, so only its type tells instances apart from other classes.
 */
package com.valvavan.csly.event

class PublishSuccess
