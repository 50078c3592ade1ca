/*
 * Stand-in for com.google.android.gms.tasks.Task of Google Play services (Tasks), which Maven
 * Central does not serve. The result of work that finishes later: listeners added before or after
 * it finishes are called once on the main thread with the result or the exception.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the value or error from the first finish call and posts each matching listener once to the
 * main thread, even one added after completion. Unlike the Play services Task, which is abstract,
 * this one is concrete and has no getResult, getException, completion listeners or continuations.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            mainHandler.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    void finish(TResult value, Exception error) {
        final List<OnSuccessListener<? super TResult>> onSuccess;
        final List<OnFailureListener> onFailure;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        mainHandler.post(() -> {
            if (error == null) {
                for (OnSuccessListener<? super TResult> l : onSuccess) {
                    l.onSuccess(value);
                }
            } else {
                for (OnFailureListener l : onFailure) {
                    l.onFailure(error);
                }
            }
        });
    }
}
