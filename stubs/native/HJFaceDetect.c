/*
 * Stand-in for libHJFaceDetect.so, the vendor's native face engine behind
 * com.ralvavio.hjfaceimage.FaceImage. The real engine only creates a detector with a valid
 * licence file (hj.lic in the model directory) bound to the device; no such licence can be made
 * here, so HJCreateDetector refuses as the real engine does without it (-1 when hj.lic is
 * missing, -2 when it is there but cannot be verified) and no detector handle is given.
 *
 * Test hook (com.ralvavio.hjfaceimage.HJFaceDetectTestHook, stubs/): a test may put the engine
 * in the licensed state and give the face model it reports for the following frames. Nothing in
 * the app calls it.
 *
 * Built by the pom with the machine's gcc into ${buildDir}/native/libHJFaceDetect.so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int licensed = 0;
static jobject seenFace = NULL; /* global ref to a FaceImage.HJFaceModel, or NULL: no face */

static const char *INT_FIELDS[] = {
    "top", "left", "right", "bottom", "leftEyeX", "leftEyeY", "rightEyeX", "rightEyeY",
    "mouthX", "mouthY", "noseX", "noseY", "yaw", "pitch", "roll", "nEyeOpen", "nMouthOpen",
    "nQuality"};
static const char *FLOAT_FIELDS[] = {"fConfidence", "fMouthScore"};

/* Copies the seen face into models[0]; returns the number of faces found (0 or 1). */
static jint report(JNIEnv *env, jlong handle, jobjectArray models, jint count) {
    if (handle <= 0 || seenFace == NULL || models == NULL || count < 1) {
        return handle <= 0 ? -1 : 0;
    }
    jobject out = (*env)->GetObjectArrayElement(env, models, 0);
    if (out == NULL) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, out);
    for (size_t i = 0; i < sizeof(INT_FIELDS) / sizeof(INT_FIELDS[0]); i++) {
        jfieldID f = (*env)->GetFieldID(env, cls, INT_FIELDS[i], "I");
        (*env)->SetIntField(env, out, f, (*env)->GetIntField(env, seenFace, f));
    }
    for (size_t i = 0; i < sizeof(FLOAT_FIELDS) / sizeof(FLOAT_FIELDS[0]); i++) {
        jfieldID f = (*env)->GetFieldID(env, cls, FLOAT_FIELDS[i], "F");
        (*env)->SetFloatField(env, out, f, (*env)->GetFloatField(env, seenFace, f));
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_nativeClassInit(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_HJReleaseDetector(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT jint JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_HJCreateDetector(JNIEnv *env, jobject self,
        jobject context, jint low, jint mid, jint high, jstring modelPath, jobject handleHolder) {
    int ret = -1;
    const char *dir = (*env)->GetStringUTFChars(env, modelPath, NULL);
    char path[4096];
    snprintf(path, sizeof(path), "%s/hj.lic", dir);
    (*env)->ReleaseStringUTFChars(env, modelPath, dir);
    FILE *lic = fopen(path, "rb");
    if (lic != NULL) {
        fclose(lic);
        ret = -2;
    }
    if (licensed) {
        ret = 0;
    }
    if (ret == 0) {
        /* The detector handle is written into the caller's Long. */
        jclass longClass = (*env)->FindClass(env, "java/lang/Long");
        jfieldID value = (*env)->GetFieldID(env, longClass, "value", "J");
        (*env)->SetLongField(env, handleHolder, value, (jlong) 1);
    }
    return ret;
}

JNIEXPORT jint JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_HJDetectFace(JNIEnv *env, jobject self,
        jlong handle, jintArray pixels, jint format, jint width, jint height, jobjectArray models, jint count) {
    return report(env, handle, models, count);
}

JNIEXPORT jint JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_HJDetectFaceByRegion(JNIEnv *env, jobject self,
        jlong handle, jintArray pixels, jint format, jint width, jint height, jobjectArray models, jint count,
        jint left, jint top, jint right, jint bottom) {
    return report(env, handle, models, count);
}

JNIEXPORT jint JNICALL Java_com_ralvavio_hjfaceimage_FaceImage_HJDetectFaceEx(JNIEnv *env, jobject self,
        jlong handle, jbyteArray data, jint format, jint width, jint height, jint orientation,
        jobjectArray models, jint count) {
    return report(env, handle, models, count);
}

JNIEXPORT void JNICALL Java_com_ralvavio_hjfaceimage_HJFaceDetectTestHook_setState(JNIEnv *env, jclass cls,
        jboolean licensedState, jobject face) {
    licensed = licensedState ? 1 : 0;
    if (seenFace != NULL) {
        (*env)->DeleteGlobalRef(env, seenFace);
        seenFace = NULL;
    }
    if (face != NULL) {
        seenFace = (*env)->NewGlobalRef(env, face);
    }
}
