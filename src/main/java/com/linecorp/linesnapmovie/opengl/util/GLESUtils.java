/*
 * Static helpers for GLES 2.0 textures and shader programs, all of which need a current GL context
 * on the calling thread. Textures are created with linear filtering and edge clamping, either from
 * a Bitmap or from raw RGBA pixels. Shader and program loading reports compile and link failures
 * by returning 0, while checkGlError turns any pending GL error into a RuntimeException.
 */
package com.linecorp.linesnapmovie.opengl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

import jp.quatenex.app.util.AppLog;

public final class GLESUtils
{
	
	/**
	 * Allocates a new texture, uploads the bitmap at mip level 0 and returns its id; the caller
	 * owns the texture and must delete it.
	 */
	public static int loadTexture( Bitmap bitmap, boolean recycle )
	{
		int[] textures = new int[1];
		
		GLES20.glGenTextures( 1, textures, 0 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[0] );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		
		GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
		
		// The upload has already copied the pixels, so the bitmap can be recycled here without
		// affecting the texture.
		if ( recycle )
		{
			bitmap.recycle( );
		}
		return textures[0];
	}
	
	/**
	 * With texId -1 a new w×h RGBA texture is allocated and filled; any other id is taken as an
	 * existing texture whose pixels are overwritten from the origin, and that id is returned
	 * unchanged.
	 */
	public static int loadTexture( IntBuffer img, int w, int h, int texId )
	{
		int[] textures = new int[1];
		if ( texId == -1 )
		{
			GLES20.glGenTextures( 1, textures, 0 );
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[0] );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
			GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, img );
		}
		else
		{
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, texId );
			// GL rejects a sub-image larger than the texture, so the existing texture must be at
			// least w×h.
			GLES20.glTexSubImage2D( GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, img );
			textures[0] = texId;
		}
		return textures[0];
	}
	
	/**
	 * Returns the shader handle, or 0 after logging the compiler's info log when compilation
	 * fails.
	 */
	private static int compileShader( String src, int iShaderType )
	{
		int iShader = 0;
		int compiled[] = new int[1];
		iShader = GLES20.glCreateShader( iShaderType );
		GLES20.glShaderSource( iShader, src );
		GLES20.glCompileShader( iShader );
		GLES20.glGetShaderiv( iShader, GLES20.GL_COMPILE_STATUS, compiled, 0 );
		if ( compiled[0] == 0 )
		{
			AppLog.debugWithTag( "Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog( iShader ) );
			return 0;
		}
		return iShader;
	}
	
	/**
	 * Compiles both stages, links them and returns the program id; 0 means a compile or link
	 * failure, and checkGlError may throw instead when GL reports an error.
	 */
	public static int loadProgram( String VertexShader, String FragmentShader )
	{
		int[] params = new int[1];
		int iVShader = compileShader( VertexShader, GLES20.GL_VERTEX_SHADER );
		checkGlError( "loadShader - GL_VERTEX_SHADER " );
		AppLog.debugWithTag( "OpenGLESUtils", "shader trace -- > loadProgram : iVShader = " + iVShader );
		if ( iVShader == 0 )
		{
			AppLog.debugWithTag( "Load Program", "Vertex Shader Failed" );
			return 0;
		}
		
		int iFShader = compileShader( FragmentShader, GLES20.GL_FRAGMENT_SHADER );
		AppLog.debugWithTag( "OpenGLESUtils", "shader trace -- > loadProgram : iFShader = " + iFShader );
		checkGlError( "loadShader - GL_FRAGMENT_SHADER " );
		if ( iFShader == 0 )
		{
			AppLog.debugWithTag( "Load Program", "Fragment Shader Failed" );
			return 0;
		}
		
		int iProgId = GLES20.glCreateProgram( );
		AppLog.debugWithTag( "OpenGLESUtils", "shader trace -- > loadProgram : iProgId = " + iProgId );
		GLES20.glAttachShader( iProgId, iVShader );
		GLES20.glAttachShader( iProgId, iFShader );
		checkGlError( "glAttachShader - shaders " );
		GLES20.glLinkProgram( iProgId );
		checkGlError( "glLinkProgram - program " );
		
		GLES20.glGetProgramiv( iProgId, GLES20.GL_LINK_STATUS, params, 0 );
		if ( params[0] <= 0 )
		{
			AppLog.debugWithTag( "Load Program", "Linking Failed" );
			return 0;
		}
		// The shaders are still attached, so GL only marks them for deletion and frees them with
		// the program.
		GLES20.glDeleteShader( iVShader );
		GLES20.glDeleteShader( iFShader );
		return iProgId;
	}
	
	/**
	 * Throws on the first queued error, so any later errors stay in the GL error queue.
	 */
	public static void checkGlError( String op )
	{
		int error;
		while ( (error = GLES20.glGetError( )) != GLES20.GL_NO_ERROR )
		{
			AppLog.errorWithTag( "OPENGLES-ERROR", op + ": glError " + error );
			throw new RuntimeException( op + ": glError " + error );
		}
	}
}
