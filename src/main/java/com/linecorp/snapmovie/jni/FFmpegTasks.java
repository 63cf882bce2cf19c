/*
 * Drives the native FFmpeg launcher for two jobs: extracting evenly spaced JPEG thumbnails from a
 * video, and joining clip files through ffmpeg's concat demuxer. Both methods fetch the encoder
 * path for the application, build an argument array that starts with "ffmpeg", and hand both to a
 * new FFmpegLauncher. Thumbnail extraction ignores the launcher's result. Concatenation writes a
 * list file next to the output, deletes it after the run, and throws on a nonzero result.
 */
package com.linecorp.snapmovie.jni;

import com.linecorp.linesnapmovie.ApplicationHolder;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.share.RecordStorage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.quatenex.app.util.AppLog;

public final class FFmpegTasks {
    public static void createImages(String videoPath, String outputPath, int imagesNumber) {
        AppLog.debug("createImages : videoPath=" + videoPath + ", outputPath=" + outputPath +
                ", number=" + imagesNumber);
        String encoderPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
        long duration = FFmpegUtils.getDuration(videoPath);
        // A zero duration returns before ffmpeg runs, so no images are written.
        if (duration == 0L) {
            AppLog.debug("createImages : videoPath=" + videoPath + ", duration=" + duration);
            return;
        }
        // Integer division truncates, and any result at or below zero becomes 1 so the fps
        // denominator is never zero; e.g. 4500 gives 4 and 800 gives 1.
        long lengthInTime = duration / 1000;
        if (lengthInTime <= 0) {
            lengthInTime = 1;
        }

        // Scales the height to keep the aspect ratio at width 240; e.g. 1920x1080 gives
        // 1080*240/1920 = 135, which the next step raises to 136.
        int origWidth = FFmpegUtils.getWidth(videoPath),
            destWidth = 240,
            origHeight = FFmpegUtils.getHeight(videoPath),
            destHeight = (int) (origHeight * (float) destWidth / origWidth);

        // keep the height even
        if (destHeight % 2 == 1) {
            destHeight++;
        }

        // create all images in a single FFmpeg run
        final String imageSize = String.format(Locale.US, "240*%d", destHeight);
        // The fps filter takes the rate imagesNumber/lengthInTime frames per second; e.g. 10
        // images with lengthInTime 4 gives 2.5.
        final String fps = String.format(Locale.US, "fps=fps=%d/%d", imagesNumber, lengthInTime);
        // ffmpeg replaces %3d with a running frame number, so each extracted frame gets its own
        // file.
        final String imageNames = outputPath + "/image_%3d.jpg";
        AppLog.debug("createImages : fps=" + fps + ", imageNames=" + imageNames +
                ", lengthInTime=" + lengthInTime);
        String[] args = new String[] {
                "ffmpeg",
                "-i", videoPath,
                "-vf", fps,
                "-s", imageSize,
                "-vcodec", "mjpeg",
                "-pix_fmt", "yuvj420p",
                "-metadata", "genre=Line SnapMovie",
                imageNames,
                "-y"
        };

        FFmpegLauncher launcher = new FFmpegLauncher();
        // The launcher's return value is not inspected here, so callers get no status from this
        // method.
        launcher.run(encoderPath, args);
        AppLog.debug("createImages : FINISHED!");
    }

    /**
     * Concatenates the clips' files into one video next to the output path.
     * @return the path of the merged video
     * @throws IOException when the list can't be written or ffmpeg fails
     */
    public static String concatVideos(List<ClipModel> clips, String outputPath) throws IOException {
        String encoderPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
        // The same file name is built again for the -i argument below.
        File concatFile = new File(outputPath + ".concatList.txt");

        // createNewFile returns false when the file already exists, so that file is deleted and
        // FileWriter recreates it; a failed delete ends the method with IOException.
        if (!concatFile.createNewFile()) {
            if (!concatFile.delete()) {
                throw new IOException("cannot delete legacy concat-list file");
            }
        }

        FileWriter out = null;
        try {
            out = new FileWriter(concatFile);
            for (ClipModel clip : clips) {
                // Each clip adds one concat-list line in list order, e.g. file '/x/a.mp4'.
                String line = String.format(Locale.US, "file '%s'\n", clip.getFilePath());
                AppLog.debug("writing to concatList.txt : " + line);
                out.write(line);
            }
        } catch (Exception e) {
            // Java's precise rethrow lets this catch of Exception rethrow only IOException or
            // unchecked exceptions, which matches the throws clause.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing flushes the lines before ffmpeg reads the file.
            if (out != null) {
                out.close();
            }
        }

        // replace the extension with .merged.mp4
        int index = outputPath.lastIndexOf(".");
        String mergedPath = outputPath;
        // index > 0 skips both a missing dot (-1) and a leading dot; in those cases mergedPath
        // stays outputPath. E.g. /v/out.mp4 becomes /v/out.merged.mp4.
        if (index > 0) {
            String pathWithoutExt = outputPath.substring(0, index);
            mergedPath = pathWithoutExt + ".merged.mp4";
        }

        // Both copy codecs remux streams without re-encoding, and -strict -2 permits experimental
        // codecs.
        String[] args = new String[] {
                "ffmpeg",
                "-f", "concat",
                "-i", outputPath + ".concatList.txt",
                "-vcodec", "copy",
                "-acodec", "copy",
                "-strict", "-2",
                "-metadata", "genre=Line SnapMovie",
                "-y",
                mergedPath
        };

        FFmpegLauncher launcher = new FFmpegLauncher();
        int result = launcher.run(encoderPath, args);

        // The list file is deleted before the result is checked, so it is removed on success and
        // on failure alike.
        if (concatFile.exists()) {
            concatFile.delete();
        }
        if (result != 0) {
            throw new IOException("ffmpeg concat failed: " + result);
        }

        return mergedPath;
    }
}
