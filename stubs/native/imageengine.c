/*
 * Stand-in for libimageengine, the OCR SDK's image library behind com.ym.idcard.reg.NativeImage.
 * An engine holds one image buffer: initImage makes a blank width x height RGB one; loadmemjpg
 * reads the size and component count from the JPEG's frame header (SOFn) and makes a blank buffer
 * of that shape (no pixel decoding). getImageDataEx returns the buffer's address.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	int width, height, comps;
	unsigned char *data;
} engine;

static int alloc_image(engine *e, int w, int h, int c)
{
	free(e->data);
	e->data = calloc((size_t)w * h * c, 1);
	if (e->data == NULL)
		return -1;
	e->width = w;
	e->height = h;
	e->comps = c;
	return 0;
}

#define E ((engine *)(intptr_t)id)

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeImage_createEngine(JNIEnv *env, jobject o)
{
	return (jlong)(intptr_t)calloc(1, sizeof(engine));
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_closeEngine(JNIEnv *env, jobject o, jlong id)
{
	if (id == 0)
		return -1;
	free(E->data);
	free(E);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_initImage(JNIEnv *env, jobject o, jlong id, jint w, jint h)
{
	return id == 0 || w <= 0 || h <= 0 ? -1 : alloc_image(E, w, h, 3);
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_loadmemjpg(JNIEnv *env, jobject o, jlong id, jbyteArray data, jint len)
{
	if (id == 0 || data == NULL)
		return -1;
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	const unsigned char *p = (const unsigned char *)b;
	int ret = -1;
	if (len > 4 && p[0] == 0xFF && p[1] == 0xD8) {
		int i = 2;
		while (i + 9 < len && p[i] == 0xFF) {
			int m = p[i + 1], seg = (p[i + 2] << 8) | p[i + 3];
			if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
				int h = (p[i + 5] << 8) | p[i + 6], w = (p[i + 7] << 8) | p[i + 8];
				ret = alloc_image(E, w, h, p[i + 9]);
				break;
			}
			i += 2 + seg;
		}
	}
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	return ret;
}

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeImage_getImageDataEx(JNIEnv *env, jobject o, jlong id)
{
	return id == 0 ? 0 : (jlong)(intptr_t)E->data;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_getImageWidth(JNIEnv *env, jobject o, jlong id)
{
	return id == 0 ? 0 : E->width;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_getImageHeight(JNIEnv *env, jobject o, jlong id)
{
	return id == 0 ? 0 : E->height;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_getImageComponent(JNIEnv *env, jobject o, jlong id)
{
	return id == 0 ? 0 : E->comps;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeImage_freeImage(JNIEnv *env, jobject o, jlong id)
{
	if (id == 0)
		return -1;
	free(E->data);
	E->data = NULL;
	E->width = E->height = E->comps = 0;
	return 0;
}
