/*
 * Extends androidx FileProvider without adding members, so all behavior comes from the base class.
 */
package com.tencent.uikit.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}
