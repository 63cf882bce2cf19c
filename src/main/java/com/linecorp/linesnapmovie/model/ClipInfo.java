package com.linecorp.linesnapmovie.model;

/**
 * A clip's file and length in ms.
 */
public class ClipInfo {

    /**
     * These public fields have no checks, and path stays null until assigned.
     */
    public String path;
    public long duration;
}
