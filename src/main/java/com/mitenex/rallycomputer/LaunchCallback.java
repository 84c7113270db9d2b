/*
 * Single-method hook that keeps the preference apart from whoever starts the browser.
 */
package com.mitenex.rallycomputer;

/**
 * Opens the directory browser for an ExportDirPreference.
 */
public interface LaunchCallback {

	void launchBrowser();

}
