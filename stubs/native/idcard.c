/*
 * Stand-in for the ID-card reader driver behind com.cmcc.nativepackage.IDCard: the library the app
 * downloads from the server (/NativeFile/getSoFile) and loads with System.load. The card lying on
 * the reader is the file the user gives (system property "idcard.file", default id-card.txt in the
 * working directory; see README): name, sex, nation, birth, address, id, authority, valid_from,
 * valid_to and photo (an image file next to it). No file means no card on the reader.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "devicefile.h"

static char cardPath[1024];
static int opened;

static void set(JNIEnv *env, jobjectArray info, int i, const char *value)
{
	if (i < (*env)->GetArrayLength(env, info))
		(*env)->SetObjectArrayElement(env, info, i, (*env)->NewStringUTF(env, value));
}

static size_t base64(const unsigned char *in, size_t n, char *out)
{
	static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	size_t i, o = 0;
	for (i = 0; i < n; i += 3) {
		unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
		out[o++] = t[v >> 18 & 63];
		out[o++] = t[v >> 12 & 63];
		out[o++] = i + 1 < n ? t[v >> 6 & 63] : '=';
		out[o++] = i + 2 < n ? t[v & 63] : '=';
	}
	return o;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_IDCard_openIDCard(JNIEnv *env, jclass c, jint type, jstring config, jstring options)
{
	prop_path(env, "idcard.file", "id-card.txt", cardPath, sizeof cardPath);
	opened = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_IDCard_initialIDCard(JNIEnv *env, jclass c)
{
	return opened ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_IDCard_closeIDCard(JNIEnv *env, jclass c)
{
	opened = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_IDCard_getIDCardVersion(JNIEnv *env, jclass c, jbyteArray version)
{
	const char v[] = "1.0";
	jsize n = (*env)->GetArrayLength(env, version);
	(*env)->SetByteArrayRegion(env, version, 0, n < 4 ? n : 4, (const jbyte *) v);
	return 0;
}

/*
 * info: 0 name, 1 sex, 2 nation, 3 birth, 4 address, 5 id, 6 authority, 7 "from-to", 8 the photo
 * file, 9..17 the extra fields of newer cards (empty here); data: the photo in Base64.
 */
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_IDCard_getIdCardInfo(JNIEnv *env, jclass c, jobjectArray info, jbyteArray data)
{
	char v[512], w[512], out[1200], photo[1200], dir[1024], tmp[1024];
	const char *keys[] = { "name", "sex", "nation", "birth", "address", "id", "authority" };
	int i;
	if (!opened || access(cardPath, R_OK) != 0)
		return -1;
	for (i = 0; i < 7; i++) {
		file_value(cardPath, keys[i], v, sizeof v);
		if (i == 3 && strlen(v) == 8) {
			snprintf(out, sizeof out, "%.4s年%.2s月%.2s日", v, v + 4, v + 6);
			set(env, info, i, out);
		} else {
			set(env, info, i, v);
		}
	}
	file_value(cardPath, "valid_from", v, sizeof v);
	file_value(cardPath, "valid_to", w, sizeof w);
	snprintf(out, sizeof out, "%.4s.%.2s.%.2s-%.4s.%.2s.%.2s", v, v + 4, v + 6, w, w + 4, w + 6);
	set(env, info, 7, out);
	for (i = 9; i < 18; i++)
		set(env, info, i, "");

	/* The photo: copied to a file of its own (the app moves it away) and given in Base64. */
	file_value(cardPath, "photo", v, sizeof v);
	snprintf(dir, sizeof dir, "%s", cardPath);
	if (strrchr(dir, '/') != NULL)
		*strrchr(dir, '/') = 0;
	else
		snprintf(dir, sizeof dir, ".");
	snprintf(photo, sizeof photo, "%s/%s", dir, v);
	prop_path(env, "java.io.tmpdir", "/tmp", tmp, sizeof tmp);
	snprintf(out, sizeof out, "%s/idcard-photo-%d.img", tmp, (int) getpid());
	FILE *in = fopen(photo, "rb");
	if (in == NULL) {
		set(env, info, 8, "");
		return 0;
	}
	jsize cap = (*env)->GetArrayLength(env, data);
	unsigned char *bytes = malloc(cap);
	size_t n = fread(bytes, 1, (size_t) cap, in);
	fclose(in);
	FILE *copy = fopen(out, "wb");
	if (copy != NULL) {
		fwrite(bytes, 1, n, copy);
		fclose(copy);
	}
	set(env, info, 8, out);
	if ((n + 2) / 3 * 4 < (size_t) cap) {
		char *b64 = malloc((n + 2) / 3 * 4 + 1);
		size_t len = base64(bytes, n, b64);
		(*env)->SetByteArrayRegion(env, data, 0, (jsize) len, (const jbyte *) b64);
		free(b64);
	}
	free(bytes);
	return 0;
}
