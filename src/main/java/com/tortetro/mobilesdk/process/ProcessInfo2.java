/*
 * Mutable holder for one running process as shown in a list: its package, label, icon, process
 * name, pid, last-used time and a selection flag. Each field has a default, so getters on a fresh
 * instance return an empty string, zero or false instead of null, except for the icon.
 */
package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

public final class ProcessInfo2 {
	
	private Drawable icon = null;
	private String label = "";
	private String packageName = "";
	private long lastUsed = 0;
	/**
	 * Boxed Boolean: setSelected accepts null, and isSelected then returns null, which unboxing
	 * into a boolean would turn into a NullPointerException.
	 */
	private Boolean selected = false;
	private int pid = 0;
	private String processName = "";
	private Boolean ignored = false;
	
	private Boolean isIgnored() {
		return ignored;
	}
	private void setIgnored(Boolean ignored) {
		this.ignored = ignored;
	}
	private Drawable getIcon() {
		return icon;
	}
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public final long getLastUsed() {
		return lastUsed;
	}
	public final void setLastUsed(long lastUsed) {
		this.lastUsed = lastUsed;
	}
	public final Boolean isSelected() {
		return selected;
	}
	public final void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public final String getProcessName() {
		return processName;
	}
	public final void setProcessName(String processName) {
		this.processName = processName;
	}
	private int getPid() {
		return pid;
	}
	public final void setPid(int pid) {
		this.pid = pid;
	}
}
