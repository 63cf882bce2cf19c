package com.nhncorp.nelo2;

public final class R {
}
