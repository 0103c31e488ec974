/*
 * Pairs a download ID with the expected package name; ApkDownloader records it when it opens the
 * installer, and GESoftInspector matches the name case-insensitively on a package-added broadcast.
 */
package com.mobile.app.utils;

public class PendingInstall {
    private int id;
    private String packageName;
    public PendingInstall(int id, String packageName) {
        this.id= id;
        this.packageName = null;
        this.packageName= packageName;
    }
    
    public int getId() { return this.id; }
    
    public String getPackageName() { return this.packageName; }
    
}
