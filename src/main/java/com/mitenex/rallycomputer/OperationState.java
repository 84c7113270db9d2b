/*
 * The three states that a StateHandler's getNextState can return.
 */
package com.mitenex.rallycomputer;

public enum OperationState {
	STOPPED, RUNNING, PAUSED
}
