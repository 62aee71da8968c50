/*
 * Null until LauncherApplication.onCreate assigns it.
 */
package com.free.launcher3d.utils;

import org.xutils.DbManager;

/**
 * Holds the launcher database that LauncherApplication opens.
 */
public class DbHolder {
    public static DbManager db;
}
