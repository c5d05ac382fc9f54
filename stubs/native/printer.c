/*
 * Stand-in for the receipt-printer driver behind com.cmcc.nativepackage.Printer: the library the app
 * downloads from the server (/NativeFile/getSoFile) and loads with System.load. What it prints is
 * appended to a text file the user can read (system property "printer.out.file", default
 * printer-out.txt in the working directory; see README), one line per print call, led by the style
 * in force: [align bold underline inverse zoom=XxY line=N word=N].
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include "devicefile.h"

static char outPath[1024];
static int opened, bold, underline, inverse, align, zoomX = 1, zoomY = 1, lineSpacing, wordSpacing;

static void reset(void)
{
	bold = underline = inverse = align = lineSpacing = wordSpacing = 0;
	zoomX = zoomY = 1;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_openPrinter(JNIEnv *env, jclass c, jint type, jstring config, jstring options)
{
	prop_path(env, "printer.out.file", "printer-out.txt", outPath, sizeof outPath);
	FILE *f = fopen(outPath, "a");
	if (f == NULL)
		return -1;
	fclose(f);
	opened = 1;
	reset();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_initialPrinter(JNIEnv *env, jclass c)
{
	if (!opened)
		return -1;
	reset();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_closePrinter(JNIEnv *env, jclass c)
{
	opened = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_print(JNIEnv *env, jclass c, jstring text)
{
	static const char *aligns[] = { "left", "center", "right" };
	if (!opened)
		return -1;
	FILE *f = fopen(outPath, "a");
	if (f == NULL)
		return -1;
	const char *s = (*env)->GetStringUTFChars(env, text, NULL);
	fprintf(f, "[%s%s%s%s zoom=%dx%d line=%d word=%d] ", aligns[align >= 0 && align <= 2 ? align : 0],
			bold ? " bold" : "", underline ? " underline" : "", inverse ? " inverse" : "",
			zoomX, zoomY, lineSpacing, wordSpacing);
	for (const char *p = s; *p; p++)
		if (*p != '\r')
			fputc(*p, f);
	if (s[0] == 0 || s[strlen(s) - 1] != '\n')
		fputc('\n', f);
	(*env)->ReleaseStringUTFChars(env, text, s);
	fclose(f);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setLineSpacingByDotPitch(JNIEnv *env, jclass c, jint v) { lineSpacing = v; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setWordSpacingByDotPitch(JNIEnv *env, jclass c, jint v) { wordSpacing = v; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setZoonIn(JNIEnv *env, jclass c, jint x, jint y) { zoomX = x; zoomY = y; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setUnderLine(JNIEnv *env, jclass c, jint v) { underline = v; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setBold(JNIEnv *env, jclass c, jint v) { bold = v; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setInverse(JNIEnv *env, jclass c, jint v) { inverse = v; return 0; }
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_Printer_setAlignType(JNIEnv *env, jclass c, jint v) { align = v; return 0; }
