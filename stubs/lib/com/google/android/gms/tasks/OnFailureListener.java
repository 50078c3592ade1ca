/*
 * Stand-in for com.google.android.gms.tasks.OnFailureListener of Google Play services (Tasks),
 * which Maven Central does not serve: called with the exception of a Task that failed.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
