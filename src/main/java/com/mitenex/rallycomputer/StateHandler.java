/*
 * The constructor takes the activity but stores nothing; subclasses that need the activity keep
 * their own reference.
 */
package com.mitenex.rallycomputer;

/**
 * What the operation button does in one OperationState: the label it shows once pressed, the
 * work done on the press, and the state that follows.
 */
abstract class StateHandler {

	StateHandler(MainActivity activity) {
	}

	public abstract String getButtonLabel();

	public abstract void onStart();

	public abstract OperationState getNextState();
}
