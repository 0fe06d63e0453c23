/*
 * Singleton that collects the location and storage permissions the activity lacks and requests
 * them together under request code 127. Fine and coarse location are added whenever they are not
 * granted. Storage goes through addPermission, which adds it only when it is not granted and no
 * rationale should be shown.
 */
package com.alrovio.android.valvavan.upload;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionHelper {
    private static  final PermissionHelper ourInstance = new PermissionHelper();
    private String permissionInfo;

    public void getPermissions(Activity aty) {

        ArrayList<String> permissions = new ArrayList<String>();
            if (aty.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (aty.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // addPermission returns true when storage is already granted or a rationale should be
            // shown, and only then appends to permissionInfo.
            if(addPermission(aty,permissions,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
        /*
         * 申请权限
         */
        if (permissions.size() > 0) {//有权限没有通过，需要申请
            // Nothing is requested when the list is empty; results arrive in the activity's
            // onRequestPermissionsResult under code 127.
            aty.requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
        }
    }

    public static PermissionHelper getInstance() {
        return ourInstance;
    }

    private PermissionHelper() {
    }

    private boolean addPermission(Activity aty,ArrayList<String> permissionsList, String permission) {
        if (aty.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (aty.shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }


}
