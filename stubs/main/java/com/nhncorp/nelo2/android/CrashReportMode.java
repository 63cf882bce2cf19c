package com.nhncorp.nelo2.android;

/** Stand-in for the Nelo2 SDK's crash-report mode (see NeloLog); the constant is spelled as the app uses it. */
public enum CrashReportMode {
    SLIENT
}
