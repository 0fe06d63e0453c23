/*
 * Has no fields, so its type is the only information an instance holds.
 */
package com.valvavan.csly.event

class LoginRefresh
