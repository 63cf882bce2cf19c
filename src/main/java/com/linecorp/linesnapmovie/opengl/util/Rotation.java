/*
 * Names the four right-angle rotations, from none through 270 degrees.
 */
package com.linecorp.linesnapmovie.opengl.util;

public enum Rotation
{
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
	
}
