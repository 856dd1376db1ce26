/*
 * Exposes the app's one custom permission name as a static string constant.
 */
package com.android.bier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String bier="getui.permission.GetuiService.com.android.bier";
    }
}
