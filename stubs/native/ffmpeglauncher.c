/*
 * Stand-in for the app's native library libffmpeglauncher (com.linecorp.snapmovie.jni.FFmpegLauncher):
 * instead of the ffmpeg build the app ships as libffmpegencoder.so, it runs Debian's ffmpeg with
 * the same command line, one run at a time, and returns its exit code.
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL Java_com_linecorp_snapmovie_jni_FFmpegLauncher_run(JNIEnv *env, jobject self, jstring encoderPath, jobjectArray args)
{
    jsize count = (*env)->GetArrayLength(env, args);
    char **argv = calloc(2 * count + 1, sizeof(char *));
    jsize n = 0;
    for (jsize i = 0; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[n++] = strdup(i == 0 ? "ffmpeg" : chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
        (*env)->DeleteLocalRef(env, arg);
        /* The app's ffmpeg build takes absolute paths in a list given with -f concat (its
         * "safe" default was then off for a named format); Debian's ffmpeg is told so. */
        if (n >= 2 && strcmp(argv[n - 2], "-f") == 0 && strcmp(argv[n - 1], "concat") == 0) {
            argv[n++] = strdup("-safe");
            argv[n++] = strdup("0");
        }
    }
    count = n;

    pthread_mutex_lock(&lock);
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        int null = open("/dev/null", O_RDWR);
        dup2(null, 0);
        dup2(null, 1);
        dup2(null, 2);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid) {
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }
    pthread_mutex_unlock(&lock);

    for (jsize i = 0; i < count; i++) {
        free(argv[i]);
    }
    free(argv);
    return status;
}
