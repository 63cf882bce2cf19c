/*
 * Steps linearly from start to end over duration calls to getValue, and throws once the steps are
 * used up.
 */
package com.linecorp.linesnapmovie.opengl.util;

public final class LinearInterpolator extends Interpolator
{

	public LinearInterpolator( float start, float end, long duration )
	{
		super( start, end );
		this.duration = duration;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.linecorp.linesnapmovie.opengl.util.Interpolator#getValue()
	 */
	@Override
	public float getValue( ) throws Exception
	{
		elapsedSteps += 1;
		if ( elapsedSteps > duration )
			throw new Exception( );
		// elapsedSteps starts at -1, so with 0 to 1 over 60 the first call returns 0, the 31st
		// returns 0.5, the 61st returns 1.0 and the 62nd throws.
		currentValue = startValue + elapsedSteps * (endValue - startValue)/ duration;
		return currentValue;
	}
	
	protected long duration = 60;
	protected long elapsedSteps = -1;
}
