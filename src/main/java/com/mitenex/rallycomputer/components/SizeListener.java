/*
 * Receives the odometer panel's new width and height after each resize.
 */
package com.mitenex.rallycomputer.components;

interface SizeListener {
	public void onPanelSized(int odoPanelWidth, int odoPanelHeight);
}
