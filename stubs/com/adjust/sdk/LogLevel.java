/*
 * Stand-in for the Adjust SDK, not the real SDK: the log level a config is given.
 */
package com.adjust.sdk;

public enum LogLevel {
    INFO
}
