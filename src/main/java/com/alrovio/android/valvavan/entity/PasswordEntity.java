/*
 * Serializable holder for a single password string, using default Java serialization.
 */
package com.alrovio.android.valvavan.entity;

import java.io.Serializable;

public class PasswordEntity implements Serializable {

    public String password;
}
