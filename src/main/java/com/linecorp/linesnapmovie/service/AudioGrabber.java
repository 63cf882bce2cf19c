package com.linecorp.linesnapmovie.service;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

/**
 * Reads a clip's video frames and its sound, as float samples.
 */
public class AudioGrabber extends FFmpegFrameGrabber {

    public AudioGrabber(String path) {
        super(path);
        // In FLOAT mode the audio frames hold float samples.
        setSampleMode(FrameGrabber.SampleMode.FLOAT);
    }

    /**
     * The next video frame, decoded into an image only when processImage is set, and with the audio
     * in between when doAudio is set; null at the end.
     */
    public Frame grabNextFrame(boolean processImage, boolean doAudio) throws FrameGrabber.Exception {
        // The call always grabs video and never limits it to key frames.
        return grabFrame(doAudio, true, processImage, false);
    }

    /** The next frame of sound, or null at the end. */
    public Frame grabAudioFrame() throws FrameGrabber.Exception {
        // Returns only audio frames; video frames are skipped.
        return grabSamples();
    }
}
