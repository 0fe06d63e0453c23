package com.alrovio.android.valvavan.kit;

/*
退群
 */
public class QuitGroup {

}
