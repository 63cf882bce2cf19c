/*
 * Runnable posted by ThemeEditRenderListener when a theme is ready; it keeps the listener but its
 * run body does nothing.
 */
package com.linecorp.linesnapmovie.activity;

final class ThemeEditPostRunnable implements Runnable
{
    final ThemeEditRenderListener renderListener;

    ThemeEditPostRunnable(ThemeEditRenderListener renderListener)
    {
        this.renderListener = renderListener;
    }

    @Override
    public final void run()
    {
    }
}
