/*
 * Posts message code 1, with the loop count in arg1, to the task's mMSGHandler only when the
 * render loop count is exactly 4; TaskHandler maps code 1 to captureFrame.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

import android.os.Message;

import com.linecorp.linesnapmovie.opengl.render.TextureSurfaceRenderer.GlStateListener;

final class ProgressMessenger implements GlStateListener {
    final BaseRecorderTask task;

    ProgressMessenger(BaseRecorderTask task) {
        this.task = task;
    }

    @Override
    public final void onRenderEvent(int loopCount) {
        if (loopCount == 4) {
            Message msg = task.mMSGHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = loopCount;
            msg.sendToTarget();
        }
    }
}
