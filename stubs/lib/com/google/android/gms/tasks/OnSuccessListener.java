/*
 * Stand-in for com.google.android.gms.tasks.OnSuccessListener of Google Play services (Tasks),
 * which Maven Central does not serve: called with the result of a Task that succeeded.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
