/*
 * Reads text from assets and from files, and deletes the config folder under the app cache
 * directory. getJson joins an asset's lines and returns whatever was read before an IOException,
 * which may be empty. readFileText returns null instead of throwing when the path does not exist
 * or is a directory.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object FileUtils {
    /**
     * cache下的配置目录名
     */
    private const val APP_CONFIG = "config"

    /**
     * 本地默认配置
     */
    private const val DEFAULT_APP_CONFIG = "default"


    @Throws(IOException::class)
    private fun readFileFromAssets(context: Context, path: String): InputStream {
        return context.assets.open(path)
    }

    private fun writeTextToFile(path: String, content: String) {
        val file = File(path)
        if (!file.exists()) {
            file.createNewFile()
        }
        // writeText replaces the whole content of the file with UTF-8 text.
        file.writeText(content, Charsets.UTF_8)
    }

    private fun readFileText(path: String): String? {
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            return null
        }
        return file.readText(Charsets.UTF_8)
    }

    fun clearAppConfig(context: Context) {
        var file: File = File(context.cacheDir, APP_CONFIG)
        // This removes the directory and everything in it now.
        file.deleteRecursively()
    }

    fun getJson(context: Context, fileName: String?): String {
        val stringBuilder = StringBuilder()
        try {
            val assets = context.assets //获得assets资源管理器
            var bf: BufferedReader? = null
            bf = BufferedReader(
                InputStreamReader(
                    assets.open(fileName!!)
                )
            ) //使用IO流读取json文件内容
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
