/*
 * Empty final class with no members; it only defines a type name.
 */
package com.nhncorp.nelo2;

public final class Manifest {
}
