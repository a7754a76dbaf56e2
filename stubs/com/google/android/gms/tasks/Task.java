/*
 * Stand-in for Google Play services' Tasks API, not the real SDK: the result of an asynchronous
 * call; the service that returns one implements it and calls listeners on the main looper.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
