package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks: called with the result of a Task that succeeded.
 */
public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
