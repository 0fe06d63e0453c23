/*
 * Has no fields, so only its type carries meaning; instances compare by identity.
 */
package com.valvavan.csly.event

class CloseChatAty
