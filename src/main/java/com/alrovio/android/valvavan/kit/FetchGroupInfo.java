/*
 * Holds a single group ID string through a plain setter and getter.
 */
package com.alrovio.android.valvavan.kit;

public class FetchGroupInfo {

    private String gID;

    public void setgID(String gID){
        this.gID = gID;
    }

    public String getgID(){
        return gID;
    }

}
