/*
 * Declares an empty class named test, with no members.
 */
package com.alrovio.android.valvavan.net.api.entity

class test
