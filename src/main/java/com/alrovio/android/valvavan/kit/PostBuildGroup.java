/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alrovio.android.valvavan.kit;

public class PostBuildGroup {
}
