/*
 * Holds the process's Application in a static that onCreate sets.
 */
package com.valvavan.timsdk

import android.app.Application

/**
 * The IM module's Application: keeps the running instance for the module's code
 * (`IMApplication.instance()`); the app's Application extends it.
 */
open class IMApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    companion object {
        /**
         * Being lateinit, reading instance() before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: IMApplication

        @JvmStatic
        fun instance(): IMApplication = sInstance
    }
}
