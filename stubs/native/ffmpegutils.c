/*
 * Stand-in for the app's native library libffmpegutils (com.linecorp.snapmovie.jni.FFmpegUtils):
 * the length and video size of a media file, read with Debian's ffprobe.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Runs ffprobe for one entry of the file and returns the number it prints, or 0. */
static double probe(JNIEnv *env, jstring jpath, const char *options)
{
    if (jpath == NULL) {
        return 0;
    }
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    size_t len = strlen(path);
    char *quoted = malloc(len * 4 + 3);
    char *q = quoted;
    *q++ = '\'';
    for (const char *p = path; *p; p++) {
        if (*p == '\'') {
            memcpy(q, "'\\''", 4);
            q += 4;
        } else {
            *q++ = *p;
        }
    }
    *q++ = '\'';
    *q = 0;
    (*env)->ReleaseStringUTFChars(env, jpath, path);

    char *command = malloc(strlen(quoted) + strlen(options) + 64);
    sprintf(command, "ffprobe -v error %s -of default=nw=1:nk=1 %s 2>/dev/null", options, quoted);
    free(quoted);
    double value = 0;
    FILE *out = popen(command, "r");
    free(command);
    if (out != NULL) {
        if (fscanf(out, "%lf", &value) != 1) {
            value = 0;
        }
        pclose(out);
    }
    return value;
}

JNIEXPORT jlong JNICALL Java_com_linecorp_snapmovie_jni_FFmpegUtils_getDuration(JNIEnv *env, jclass cls, jstring path)
{
    return (jlong) (probe(env, path, "-show_entries format=duration") * 1000.0 + 0.5);
}

JNIEXPORT jint JNICALL Java_com_linecorp_snapmovie_jni_FFmpegUtils_getWidth(JNIEnv *env, jclass cls, jstring path)
{
    return (jint) probe(env, path, "-select_streams v:0 -show_entries stream=width");
}

JNIEXPORT jint JNICALL Java_com_linecorp_snapmovie_jni_FFmpegUtils_getHeight(JNIEnv *env, jclass cls, jstring path)
{
    return (jint) probe(env, path, "-select_streams v:0 -show_entries stream=height");
}
