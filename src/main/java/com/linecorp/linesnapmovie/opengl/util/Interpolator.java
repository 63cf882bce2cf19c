/*
 * Base for values that move from startValue to endValue, one getValue call per step; reset does
 * nothing here.
 */
package com.linecorp.linesnapmovie.opengl.util;

public abstract class Interpolator
{
	protected float startValue = 0.0f;
	protected float endValue = 1.0f;
	protected float currentValue = 0.0f;
	
	public Interpolator( float start, float end )
	{
		startValue = start;
		endValue = end;
	}
	
	public abstract float getValue( ) throws Exception;
	
	public void reset( ) {

	}
}
