package com.nhncorp.nelo2.annotation;

import com.nhncorp.nelo2.android.CrashReportMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the Nelo2 SDK's configuration annotation (see NeloLog); nothing reads it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeloConf {
    String collectorUrl();

    int serverPort();

    String projectName();

    String projectVersion();

    CrashReportMode mode();

    boolean enableSendLogCatRadio();

    boolean enableSendLogCatEvents();

    boolean enableSendLogCatMain();
}
