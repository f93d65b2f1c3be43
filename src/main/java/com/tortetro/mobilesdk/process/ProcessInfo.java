/*
 * Plain holder for one running process collected by ProcessBooster: icon, app label, pid, package
 * name and the ActivityManager importance value used for sorting and selection. The constructor
 * starts every field at null, an empty string or zero, so an unfilled record carries no null
 * strings.
 */
package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

public final class ProcessInfo {
    private Drawable icon;
    private String label;
    private int pid;
    private int importance;

    public ProcessInfo(){
        icon=null;
        label="";
        pid=0;
        packageName="";
        importance=0;
    }

    private String packageName;

    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public int getPid() {
        return pid;
    }
    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getImportance() {
        return importance;
    }
    public void setImportance(int importance) {
        this.importance = importance;
    }

}
