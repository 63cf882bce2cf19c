package com.nhncorp.nelo2.android;

/** Stand-in for the Nelo2 SDK's send mode (see NeloLog). */
public enum NeloSendMode {
    ALL
}
