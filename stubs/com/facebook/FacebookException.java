// Stand-in for the Facebook Android SDK, not the real SDK: the error type handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
