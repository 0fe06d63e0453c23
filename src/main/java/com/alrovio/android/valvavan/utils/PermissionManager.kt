/*
 * Asks for location, storage, install-package and write-settings permissions in one request when
 * any checked permission is not granted. The Activity receives the outcome in
 * onRequestPermissionsResult with request code 101.
 */
package com.alrovio.android.valvavan.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionManager {

    /**
     * 有任一权限未授予时，统一申请定位、存储、安装应用与系统设置权限，requestCode为101
     */
    fun requestPermissions(aty: Activity) {
        // Kotlin's infix or evaluates every operand, so all checks run; i is true if any one of
        // them is not granted.
        var i = (ContextCompat.checkSelfPermission(
            aty,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) or
                //存储卡权限
                (ContextCompat.checkSelfPermission(
                    aty,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) or
                (ContextCompat.checkSelfPermission(
                    aty,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) or
                //定位权限
                (ContextCompat.checkSelfPermission(
                    aty,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED) or
                (ContextCompat.checkSelfPermission(
                    aty,
                    Manifest.permission.WRITE_SETTINGS
                ) != PackageManager.PERMISSION_GRANTED)

        // When every check passes, no request is made and no result callback follows.
        if (i) {
            //权限申请
            ActivityCompat.requestPermissions(
                aty,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,

                    //通过未知应用安装应用权限
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,

                    Manifest.permission.WRITE_SETTINGS
                ), 101
            )
        }
    }
}
