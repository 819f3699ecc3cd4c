package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks: a task that is already done. With a result it has
 * succeeded and calls each success listener at once; with null it never succeeds.
 */
public class Task<T> {

	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (result != null) {
			listener.onSuccess(result);
		}
		return this;
	}
}
