/*
 * Dispatches messages posted to a recorder task: code 1 calls captureFrame, code 2 calls
 * initRenderer, and other codes are ignored. Base Handler processing runs afterwards in every
 * case.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
    final BaseRecorderTask task;

    TaskHandler(BaseRecorderTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                task.captureFrame();
                break;
            case 2:
                task.initRenderer();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
