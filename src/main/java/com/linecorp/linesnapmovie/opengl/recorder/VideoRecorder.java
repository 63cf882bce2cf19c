/*
 * Encodes rendered frames and clip audio into an MPEG-4/AAC mp4 on a thread of its own.
 * onClipReady collects the clip paths and starts EncodeTask. EncodeTask opens an audio grabber for
 * the first clip, an optional background-music grabber and an FFmpegFrameRecorder, then takes
 * EncodeMessage objects from mImgBlockQueue one at a time. Each frame message is written at its
 * timestamp, and audio frames are then pulled until audio catches up with the video. An
 * end-of-stream message finishes and publishes the file, while a stop message discards it. The
 * thread shares mImgBlockQueue and mAudioTimeStamp with the inherited task state, which initialize
 * resets whenever no recording is running.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_AAC;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG4;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_RGBA;
import static org.bytedeco.opencv.global.opencv_core.IPL_DEPTH_8U;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.m;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.opengl.util.PerformanceTimer;
import com.linecorp.linesnapmovie.service.AudioGrabber;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.AppEnvironment;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.opencv.opencv_core.IplImage;

public class VideoRecorder extends BaseRecorderTask {
    private final static String            TAG                  = VideoRecorder.class.getSimpleName();

    /**
     * Assigned by onClipReady and cleared by initialize; the running thread holds its own
     * reference, so clearing this field does not stop it.
     */
    private EncodeTask                     encodeTask           = null;
    /**
     * Owns the recorder, both grabbers and the native frame image, and uses them only from the
     * thread that runs it. It is driven entirely by the messages taken from mImgBlockQueue.
     */
    private final class EncodeTask implements Runnable {
        private FFmpegFrameRecorder recorder                 = null;
        private String              outputPath               = null;
        private int                 width                    = 0;
        private int                 height                   = 0;
        private IplImage            frameImage               = null;
        /**
         * Timestamp of the last video frame given to the recorder, in the recorder's microsecond
         * units; the audio catch-up loop pulls audio until it is near this value.
         */
        private long         lastVideoTimestamp = 0;
        /**
         * How far audio has been written. mixAudioFrame and the catch-up loop move it forward, and
         * it is set equal to lastVideoTimestamp whenever no audio source has more to give.
         */
        private long         audioTimestamp                    = 0;

        /**
         * audioGrabber reads the clip audio at bgmPaths[bgmIndex]; bgmGrabber reads the separate
         * bgmPath track, and it stays null when that path is empty.
         */
        private AudioGrabber        audioGrabber             = null;
        private AudioGrabber        bgmGrabber               = null;
        private Frame               rawAudioFrame            = null;
        private Frame               bgmFrame                 = null;
        
        private String              bgmPath                  = null;
        /**
         * Filled by onClipReady with the clips' media paths in order; audioGrabber walks through
         * them by bgmIndex.
         */
        private ArrayList<String>   bgmPaths                 = null;
        private int                 bgmIndex                 = 0;
        /**
         * Replaced in the constructor by mTaskInfo.sourceType. A value of 0 selects the BGM-only
         * or silent branches of the catch-up loop, and any other value mixes in clip audio through
         * mixAudioFrame.
         */
        private int                 bgmMode                  = 2;
        private ArrayList<String>   tempFiles                = null;

        /**
         * Copied from every message; it scales the clip samples in mixAudioFrame and leaves BGM
         * samples untouched.
         */
        private float               audioFadingFactor        = 1f;

        public EncodeTask(final String outputPath, final int width, final int height, final String bgmPath, final int bgmMode,
                ArrayList<String> bgmPaths, final ArrayList<String> tempFiles) {
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.bgmPath = bgmPath;
            this.bgmPaths = bgmPaths;
            this.tempFiles = tempFiles;
            this.bgmMode = bgmMode;
            if (null != frameImage) {
                frameImage.release();
                frameImage = null;
            }
            // Four 8-bit channels give one int per pixel for the RGBA buffer each message carries.
            // For example, 720×720 means 518,400 ints, and a message buffer larger than width ×
            // height overflows the put in encodeFrame.
            this.frameImage = IplImage.create(this.width, this.height, IPL_DEPTH_8U, 4);
        }

        @Override
        public final void run() {
            try {
                // Opens bgmPaths at index 0. An empty list makes get throw, and that exception
                // reaches the catch below like any other start-up failure.
                startAudioGrabber();

                if (bgmGrabber != null) {
                    try {
                        bgmGrabber.stop();
                    } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                        e.printStackTrace();
                    }
                    bgmGrabber = null;
                }
                // A null or empty bgmPath means no background track, and the resulting null
                // bgmGrabber steers the branches of encodeFrame's catch-up loop.
                if (!TextUtils.isEmpty(this.bgmPath)) {
                    this.bgmGrabber = new AudioGrabber(this.bgmPath);
                    try {
                        this.bgmGrabber.start();
                        AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mBGMGrabber.getAudioChannels() " + this.bgmGrabber.getAudioChannels());
                        AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mBGMGrabber.getSampleFormat() " + this.bgmGrabber.getSampleFormat());
                    } catch (final org.bytedeco.javacv.FrameGrabber.Exception exception) {
                        AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV  :  ERROR -  " + exception.getMessage());
                        exception.printStackTrace();
                        // Rethrown as a plain Exception so that run's catch performs the error
                        // cleanup and notification before the recorder is ever created.
                        throw new Exception("Error in startBGMGraber");
                    }
                }

                startRecorder();

                // encodeFrame handles one whole message per call. It returns false after an
                // end-of-stream or stop message and throws on an interrupt or an audio failure, so
                // the loop body has nothing to do.
                while (encodeFrame()) {
                    continue;
                }
                AppLog.debugWithTag(TAG, "encode trace -- > run : interrupt !!!");
            } catch (final Exception exception) {
                exception.printStackTrace();
                // This thread takes no more messages: a pending frame would block its own stop
                // message, and the renderer's end-of-stream would wait on a full queue.
                mImgBlockQueue.clear();
                VideoRecorder.this.stopAndCleanup(true);
                AppLog.debugWithTag(TAG, "Error trace -- > initJAVACV : method enter !!!");
                VideoRecorder.this.sendErrorNotification();
                mImgBlockQueue.clear();
                // Each stop helper logs its own errors, so a failure while stopping the recorder
                // does not skip closing the grabbers.
                stopRecorder();
                stopAudioGrabber();
                stopBgmGrabber();
            } finally {
                // Runs on every exit, successful or not. It frees the native image memory and
                // deletes the bgmPath file, even when the encode succeeded.
                if (null != this.frameImage) {
                    this.frameImage.release();
                    this.frameImage = null;
                }
                if (!TextUtils.isEmpty(this.bgmPath)) {
                    VideoRecorder.deleteFileSafely(this.bgmPath);
                }
            }
        }

        private void startRecorder() throws Exception {
            // Video is MPEG-4 at 3 × 1024 × 1024 = 3,145,728 bit/s and 30 fps. Audio is mono 44.1
            // kHz AAC at 96,000 bit/s, which is why mixAudioFrame writes its mix as one channel.
            this.recorder = new FFmpegFrameRecorder(this.outputPath, this.width, this.height);
            this.recorder.setVideoBitrate(3 * 1024 * 1024);
            this.recorder.setVideoCodec(AV_CODEC_ID_MPEG4);
            this.recorder.setFrameRate(30.0);
            this.recorder.setFormat("mp4");
            this.recorder.setAudioChannels(1);
            this.recorder.setSampleRate(44100);
            this.recorder.setAudioBitrate(96000);
            this.recorder.setAudioCodec(AV_CODEC_ID_AAC);

            // At most two attempts are made; a FrameRecorder.Exception on the last one aborts, as
            // does any other Exception. A recorder that never started is released, not stopped,
            // as it has no trailer to write.
            int retryCount = 2;
            while (retryCount > 0) {
                try {
                    this.recorder.start();
                    retryCount = 0;
                } catch (final org.bytedeco.javacv.FrameRecorder.Exception e) {
                    AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV  :  ERROR -  " + e.getMessage());
                    e.printStackTrace();
                    if (--retryCount == 0) {
                        this.recorder.release();
                        this.recorder = null;
                        throw new Exception("Error in startRecorder");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.recorder.release();
                    this.recorder = null;
                    throw new Exception("Error in startRecorder");
                } catch (Error err) {
                    retryCount--;
                }
            }
        }

        /**
         * Pulls one frame from the current clip's audio, mixes it with one BGM frame when one is
         * available, and writes the result at the clip-relative time plus mAudioTimeStamp. When
         * the clip runs dry, it moves on to the next clip instead.
         */
        private void mixAudioFrame() throws Exception {
            try {
                rawAudioFrame = audioGrabber.grabAudioFrame();
                AppLog.debugWithTag(TAG, "recorder trace -- > updateAudioFrame : null != mRawAudioFrame ? " + (null != rawAudioFrame));

                AppLog.debugWithTag(TAG, "audio fading trace -- > updateMixAudioFrame : mAudioFadingFactor = " + audioFadingFactor);

                if (null == rawAudioFrame) {
                    // Setting audio equal to the video time ends encodeFrame's catch-up loop for
                    // this frame, so a newly opened clip is first read on the next frame.
                    this.audioTimestamp = lastVideoTimestamp;

                    // With three clips, size − 1 is 2, so the index goes 0→1→2 and then stays at
                    // 2. Once the last clip is drained, every call simply snaps the timestamp
                    // again.
                    if ((bgmPaths.size() - 1) > bgmIndex) {
                        bgmIndex += 1;
                        startAudioGrabber();
                    }
                    
                    return;
                }

                // A frame without samples leaves audioTimestamp unchanged, so the catch-up loop
                // simply calls again for the next frame.
                if (null == rawAudioFrame.samples) {
                    return;
                }

                // The grabber's timestamp restarts with each clip, so mAudioTimeStamp, saved when
                // that clip opened, keeps audio time rising across clips.
                this.audioTimestamp = mAudioTimeStamp + audioGrabber.getTimestamp();

                try {
                    recorder.setTimestamp(this.audioTimestamp);

                    AppLog.debugWithTag(TAG, "recorder trace -- > processAudio :  mRawAudioFrame.audioChannels = " + rawAudioFrame.audioChannels);
                    AppLog.debugWithTag(TAG, "recorder trace -- > processAudio :  mRawAudioFrame.sampleRate = " + rawAudioFrame.sampleRate);

                    FloatBuffer mixedSamples = null;
                    final FloatBuffer bgmFloatSamples = readBgmSamples();
                    final FloatBuffer recFloatSamples = (FloatBuffer) rawAudioFrame.samples[0];

                    // Mixing produces exactly as many samples as the clip buffer holds, so extra
                    // BGM samples in that frame are dropped. Clip samples past the end of the BGM
                    // buffer are copied without fading. Example: fade 0.5, clip 0.4 and BGM 0.2
                    // give 0.5 × 1.2 × 0.4 + 0.3 × 0.2 = 0.24 + 0.06 = 0.30.
                    if (bgmFloatSamples != null && recFloatSamples != null) {
                        float[] mixedArray = null;
                        // Rewinding sets both positions to 0, so the relative get calls below
                        // start at the first sample whatever position the grabber left.
                        bgmFloatSamples.rewind();
                        recFloatSamples.rewind();

                        mixedArray = new float[recFloatSamples.capacity()];
                        for (int i = 0; i < mixedArray.length; i++) {
                            if (i < bgmFloatSamples.capacity()) {
                                mixedArray[i] = audioFadingFactor * 1.2f * recFloatSamples.get() + 0.3f * bgmFloatSamples.get();
                            } else {
                                mixedArray[i] = recFloatSamples.get();
                            }
                        }
                        mixedSamples = FloatBuffer.wrap(mixedArray);
                    } else if (recFloatSamples != null) {
                        recFloatSamples.rewind();
                        float[] mixedArray = null;

                        mixedArray = new float[recFloatSamples.capacity()];
                        for (int i = 0; i < mixedArray.length; i++) {
                            mixedArray[i] = recFloatSamples.get() * audioFadingFactor;
                        }
                        mixedSamples = FloatBuffer.wrap(mixedArray);
                    }

                    // The mix is written as mono at the clip frame's sample rate. Adding the two
                    // buffers index by index assumes both hold single-channel float samples at
                    // matching rates.
                    this.recorder.recordSamples(this.rawAudioFrame.sampleRate, 1, mixedSamples);
                } catch (final org.bytedeco.javacv.FrameRecorder.Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.audioGrabber != null) {
                    throw new Exception("Error in updateAudioFrame");
                } else {
                    this.audioTimestamp = lastVideoTimestamp;
                }
            }
        }

        /**
         * Consumes BGM frames until one carries samples or the track ends, so each call uses up
         * the next BGM audio frame. It returns null at the end of the track or on any error, and
         * mixAudioFrame then falls back to clip-only audio.
         */
        private FloatBuffer readBgmSamples() {
            try {
                if (this.bgmGrabber != null) {
                    do {
                        this.bgmFrame = this.bgmGrabber.grabAudioFrame();
                    } while (null != this.bgmFrame && null == this.bgmFrame.samples);
                    if (null != this.bgmFrame && null != this.bgmFrame.samples) {
                        AppLog.debugWithTag(TAG, "recorder trace -- > processAudio :  mBGMFrame.sampleRate = " + this.bgmFrame.sampleRate);

                        return ((FloatBuffer) this.bgmFrame.samples[0]);
                    }
                }
            } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }

        /**
         * Closes the previous clip grabber and opens bgmPaths[bgmIndex]. An open failure is
         * rethrown as a plain Exception and ends the run.
         */
        private void startAudioGrabber() throws Exception {
            if (null != this.audioGrabber) {
                try {
                    this.audioGrabber.stop();
                } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                    e.printStackTrace();
                }
            }
            
            AppLog.debugWithTag(TAG, "mix audio trace -- > startAudioGraber :  bgmIndex =  " + bgmIndex);
            final String path = bgmPaths.get(bgmIndex);

            this.audioGrabber = new AudioGrabber(path);

            // The audio time reached so far becomes the offset for the new clip's timestamps,
            // which restart at zero. Example: if the switch happens at 4,000,000 µs, a clip sample
            // at 20,000 is written at 4,020,000.
            mAudioTimeStamp = this.audioTimestamp;

            try {
                this.audioGrabber.start();
                AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mAudioGrabber.getAudioChannels() " + this.audioGrabber.getAudioChannels());
                AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mAudioGrabber.getSampleFormat() " + this.audioGrabber.getSampleFormat());
            } catch (final org.bytedeco.javacv.FrameGrabber.Exception exception) {
                AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV  :  ERROR -  " + exception.getMessage());
                exception.printStackTrace();

                throw new Exception("Error in startAudioGraber");
            }
        }

        /**
         * Blocks until one message arrives on mImgBlockQueue and handles it. End-of-stream
         * finishes the file, a stop request discards it, and anything else is encoded as a frame
         * followed by audio catch-up. It returns true only in the frame case.
         */
        private boolean encodeFrame() throws Exception {
            AppLog.debugWithTag(TAG, "encode trace -- > encodeFrame : method enter !!!");

            try {
                final EncodeMessage encodeMessage = mImgBlockQueue.take();
 
                if (null == encodeMessage) {
                    return true;
                }

                // The fade factor is read from every message, including end and stop messages,
                // before any branch runs.
                this.audioFadingFactor = encodeMessage.audioFadeFactor;
                // The recorder is stopped before the file is registered with the MediaStore, so a
                // complete file is published. The temp files are removed only after that.
                if (encodeMessage.endOfStream) {
                    AppLog.debugWithTag(TAG, "encode trace -- > encodeFrame : do finish !!!");
                    stopRecorder();
                    stopAudioGrabber();
                    stopBgmGrabber();
                    final Uri uri = insertVideoIntoMediaStore(mContext, new File(this.outputPath));
                    deleteTempFiles();

                    // Integer division truncates the values: a start 65,400 ms earlier counts as
                    // 65 s, and the model's duration is divided the same way.
                    long usingTimeInSec = (System.currentTimeMillis() - mStartTime) / 1000L;
                    long videoTimeInSec = (mTaskInfo.recordModel.getDuration()) / 1000L;
                    // Only when AppEnvironment.isDevelopment is false are both second counts
                    // passed to m.a(mContext), between setting "&cd" to "Edit" and clearing it
                    // again.
                    if (!AppEnvironment.isDevelopment(mContext)) {
                        m.a(mContext).a("&cd", "Edit");
                        m.a(mContext).a(ai.a("ENCODING TIME", String.valueOf(usingTimeInSec) + "/sec", "").a());
                        m.a(mContext).a(ai.a("ENCODED VIDEO TIME", String.valueOf(videoTimeInSec) + "/sec", "").a());
                        m.a(mContext).a("&cd", null);
                    }
                    // Reset here so that a later run measures from its own start.
                    mStartTime = 0;
                    sendFinishBroadcast(uri);
                    return false;
                }

                // A stop abandons the output: the recorder and both grabbers are closed before the
                // partial mp4 is deleted. Temp files stay in place, and run's finally still
                // deletes bgmPath.
                if (encodeMessage.stopRequested) {
                    AppLog.debugWithTag(TAG, "encode trace -- > encodeFrame : do stop !!!");
                    stopRecorder();
                    stopAudioGrabber();
                    stopBgmGrabber();

                    try {
                        final File mp4 = new File(outputPath);
                        if (mp4.exists()) {
                            mp4.delete();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // cancelNotifications runs only for stops that are not flagged as cancelled.
                    if (!encodeMessage.cancelled) {
                        VideoRecorder.this.cancelNotifications();
                    }
                    return false;
                }

                // Recorded before the frame write, so the catch-up loop targets this frame even if
                // record fails and is only logged.
                this.lastVideoTimestamp = encodeMessage.timestamp;
                this.frameImage.getIntBuffer().put(encodeMessage.buffer);
                this.recorder.setTimestamp(encodeMessage.timestamp);
                try {
                    // The read-back pixels are RGBA, which is passed to FFmpeg for this four-channel image.
                    recorder.record(mFrameConverter.convert(frameImage), AV_PIX_FMT_RGBA);
                    PerformanceTimer.logElapsed(TAG, PerformanceTimer.getCallerMethodName() + ". record");
                } catch (final org.bytedeco.javacv.FrameRecorder.Exception e) {
                    e.printStackTrace();
                }

                // Catch audio up with the video timestamp.
                while ((lastVideoTimestamp - this.audioTimestamp) > 50000L) {
                    AppLog.debugWithTag(TAG, "recorder trace -- > updateAudioFrame : null != mBGMGrabber ? " + String.valueOf(null != this.bgmGrabber));
                    // Mode 0 with no BGM writes no audio and jumps audio straight to the video
                    // time, so the loop runs once.
                    if ((null == this.bgmGrabber) && (0 == bgmMode)) {
                        this.audioTimestamp = lastVideoTimestamp;
                        AppLog.debugWithTag(TAG, "recorder trace -- > updateAudioFrame : branch 1 ");
                    } else if ((null != this.bgmGrabber) && 0 == bgmMode) {
                        AppLog.debugWithTag(TAG, "recorder trace -- > updateAudioFrame : branch 2 ");
                        try {
                            this.bgmFrame = this.bgmGrabber.grabAudioFrame();
                            if (null != this.bgmFrame) {
                                if (null != this.bgmFrame.samples) {
                                    this.audioTimestamp = mAudioTimeStamp + bgmGrabber.getTimestamp();

                                    try {
                                        recorder.setTimestamp(this.audioTimestamp);
                                        recorder.recordSamples(this.bgmFrame.sampleRate, this.bgmFrame.audioChannels, this.bgmFrame.samples);
                                    } catch (final org.bytedeco.javacv.FrameRecorder.Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                this.audioTimestamp = lastVideoTimestamp;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A BGM read failure is rethrown while a clip grabber exists, which
                            // stops the run through run's catch.
                            if (this.audioGrabber != null) {
                                throw new Exception("Error in updateAudioFrame");
                            } else {
                                this.audioTimestamp = lastVideoTimestamp;
                            }
                        }
                    } else {
                        AppLog.debugWithTag(TAG, "recorder trace -- > updateAudioFrame : branch 3 ");
                        // Any nonzero bgmMode uses mixed clip-and-BGM audio; each pass consumes
                        // one clip frame.
                        mixAudioFrame();
                    }
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
                throw new Exception();
            }

            return true;
        }

        /**
         * Errors are only logged so that the following stops still run. The reference is kept,
         * whereas stopBgmGrabber clears its own only after a clean stop.
         */
        private void stopAudioGrabber() {
            if (null != this.audioGrabber) {
                try {
                    this.audioGrabber.stop();
                } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        private void stopBgmGrabber() {
            if (null != this.bgmGrabber) {
                try {
                    this.bgmGrabber.stop();
                    this.bgmGrabber = null;
                } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stopping finishes the mp4 output. Errors are only logged so cleanup continues, and the
         * reference remains set.
         */
        private void stopRecorder() {
            if (null != this.recorder) {
                try {
                    this.recorder.stop();
                } catch (final org.bytedeco.javacv.FrameRecorder.Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Deletes every path collected in onClipReady: each clip's media path and temp path, plus
         * mMoviePath. It runs only after a finished encode.
         */
        private void deleteTempFiles() {
            if (this.tempFiles != null) {
                for (final String tempFile : this.tempFiles) {
                    VideoRecorder.deleteFileSafely(tempFile);
                }
            }
        }
    }

    public VideoRecorder(final Context context, final VideoDeco videoDeco) {
        super(context, videoDeco);
    }

    /**
     * Prepares the encoder inputs and starts its thread. Any Throwable before the thread starts is
     * caught, and the recording is then stopped with an error notification.
     */
    @Override
    protected final void onClipReady() {
        try {
            startVideoGrabber();
            this.mOutputPath = createOutputPath();

            final ArrayList<String> arraySourceList = new ArrayList<String>();
            final ArrayList<String> tempFiles = new ArrayList<String>();
            // Clip order decides both the audio order in EncodeTask and the deletion list, which
            // holds the media path and then the temp path of each clip.
            for (final ClipModel clip : mPBufferVideoPathList) {
                arraySourceList.add(clip.getMediaPath());
                tempFiles.add(clip.getMediaPath());
                tempFiles.add(clip.getTempPath());
            }
            tempFiles.add(this.mMoviePath);

            final ArrayList<String> bgmList = new ArrayList<String>();
            if (TextUtils.isEmpty(mSelectedBGMPath)) {
                for (ClipModel clip : mPBufferVideoPathList) {
                    bgmList.add(clip.getMediaPath());
                }
                // mTaskInfo.sourceType becomes bgmMode, which chooses between BGM-only and mixed
                // audio in encodeFrame.
                encodeTask = new EncodeTask(this.mOutputPath, this.mTargetFrameWidth, this.mTargetFrameHeight, this.mSelectedBGMPath, this.mTaskInfo.sourceType, arraySourceList, tempFiles);
            } else {
                bgmList.add(mSelectedBGMPath);
                encodeTask = new EncodeTask(this.mOutputPath, this.mTargetFrameWidth, this.mTargetFrameHeight, this.mSelectedBGMPath, this.mTaskInfo.sourceType, arraySourceList, tempFiles);
            }
            // The thread object is not kept, so the running task is reached only through messages
            // on mImgBlockQueue, and only a stop or end-of-stream message ends it normally.
            new Thread(encodeTask).start();
        } catch (Throwable t) {
            t.printStackTrace();
            stopAndCleanup(true);
            AppLog.debugWithTag(TAG, "Error trace -- > initJAVACV : method enter !!!");
            sendErrorNotification();
            // no encoder thread was started to take the stop message, and the end-of-stream that
            // follows must not wait on it
            mImgBlockQueue.clear();
        }
    }

    /**
     * Acts only when no recording is running. It closes any frame grabber, zeroes the audio and
     * video timestamps, drops the encode task and releases mTempImage, so the next recording
     * starts from zero.
     */
    @Override
    protected final void initialize() {
        if (!mRecording) {
            if (null != mFrameGrabber) {
                try {
                    mFrameGrabber.stop();
                } catch (org.bytedeco.javacv.FrameGrabber.Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
            mFrameGrabber = null;
            mAudioTimeStamp = 0;
            mAudioTimeStampFade = 0;
            mPBufferVideoTimeStampSet = 0;
            mVideoTimeStamp = 0;
            encodeTask = null;
            // Reset to -1, below any valid list index.
            mPBufferVideoIndex = -1;

            try {
                if (null != mTempImage) {
                    mTempImage.release();
                    mTempImage = null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
