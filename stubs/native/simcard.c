/*
 * Stand-in for the SIM reader driver behind com.cmcc.nativepackage.SimCard (the .so the app downloads
 * from the server and loads with System.load). The "reader" holds the card kept in a small text file
 * the user gives (Java system property "simcard.file", default sim-card.txt; one "FILEID=hex" line per
 * card file, see README). WriteCard writes a blank card and changes that file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include "devicefile.h"

#define MAX_LINES 64
#define LINE_LEN 512

static char lines[MAX_LINES][LINE_LEN];
static int line_count;
static char card_path[LINE_LEN];

/* Reads the card; 0 when there is no card in the reader. */
static int load_card(JNIEnv *env)
{
	FILE *f;
	prop_path(env, "simcard.file", "sim-card.txt", card_path, sizeof card_path);
	f = fopen(card_path, "r");
	if (f == NULL)
		return 0;
	line_count = 0;
	while (line_count < MAX_LINES && fgets(lines[line_count], LINE_LEN, f) != NULL) {
		lines[line_count][strcspn(lines[line_count], "\r\n")] = 0;
		line_count++;
	}
	fclose(f);
	return 1;
}

static int save_card(void)
{
	int i;
	FILE *f = fopen(card_path, "w");
	if (f == NULL)
		return 0;
	for (i = 0; i < line_count; i++)
		fprintf(f, "%s\n", lines[i]);
	fclose(f);
	return 1;
}

/* The value of "KEY=" in upper case, or "" when absent. */
static void get_value(const char *key, char *out, size_t size)
{
	int i;
	size_t n = strlen(key), k;
	out[0] = 0;
	for (i = 0; i < line_count; i++) {
		if (strncasecmp(lines[i], key, n) == 0 && lines[i][n] == '=') {
			for (k = 0; lines[i][n + 1 + k] && k + 1 < size; k++)
				out[k] = toupper((unsigned char) lines[i][n + 1 + k]);
			out[k] = 0;
			return;
		}
	}
}

static void put_value(const char *key, const char *value)
{
	int i;
	size_t n = strlen(key);
	for (i = 0; i < line_count; i++) {
		if (strncasecmp(lines[i], key, n) == 0 && lines[i][n] == '=') {
			snprintf(lines[i], LINE_LEN, "%s=%s", key, value);
			return;
		}
	}
	if (line_count < MAX_LINES)
		snprintf(lines[line_count++], LINE_LEN, "%s=%s", key, value);
}

static int all_f(const char *v)
{
	for (; *v; v++)
		if (*v != 'F')
			return 0;
	return 1;
}

static void to_chars(JNIEnv *env, jcharArray array, const char *text)
{
	jsize len = (*env)->GetArrayLength(env, array), i;
	jchar *chars = (*env)->GetCharArrayElements(env, array, NULL);
	for (i = 0; i < len && text[i]; i++)
		chars[i] = (jchar) text[i];
	if (i < len)
		chars[i] = 0;
	(*env)->ReleaseCharArrayElements(env, array, chars, 0);
}

static char *from_chars(JNIEnv *env, jcharArray array)
{
	jsize len = (*env)->GetArrayLength(env, array), i;
	jchar *chars = (*env)->GetCharArrayElements(env, array, NULL);
	char *text = malloc(len + 1);
	for (i = 0; i < len && chars[i]; i++)
		text[i] = (char) chars[i];
	text[i] = 0;
	(*env)->ReleaseCharArrayElements(env, array, chars, JNI_ABORT);
	return text;
}

/* Card serial: the ICCID file (2FE2) with the two digits of each byte swapped back. */
static void serial(char *out)
{
	char iccid[LINE_LEN];
	size_t i;
	get_value("2FE2", iccid, sizeof(iccid));
	for (i = 0; i + 1 < strlen(iccid); i += 2) {
		out[i] = iccid[i + 1];
		out[i + 1] = iccid[i];
	}
	out[i] = 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_SimCard_ConfigReader(JNIEnv *env, jclass cls,
		jint type, jcharArray input, jcharArray output)
{
	return load_card(env) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_SimCard_GetCardSN(JNIEnv *env, jclass cls, jcharArray sn)
{
	char text[LINE_LEN];
	if (!load_card(env))
		return -1;
	serial(text);
	to_chars(env, sn, text);
	return 0;
}

/* ATR, then tag 08 length 0A with the card number file (2F02), then tag 09 length 0A with the serial. */
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_SimCard_GetCardInfo(JNIEnv *env, jclass cls, jcharArray info)
{
	char atr[LINE_LEN], number[LINE_LEN], sn[LINE_LEN], text[4 * LINE_LEN];
	if (!load_card(env))
		return -1;
	get_value("ATR", atr, sizeof(atr));
	get_value("2F02", number, sizeof(number));
	serial(sn);
	snprintf(text, sizeof(text), "%s080A%s090A%s", atr, number, sn);
	to_chars(env, info, text);
	return 0;
}

/*
 * The write data starts at "07000": marker 0700, the record count, then records of file id (2 bytes),
 * length (1 byte) and content. A blank card takes them (result 30...); a written card refuses (41...).
 */
JNIEXPORT jint JNICALL Java_com_cmcc_nativepackage_SimCard_WriteCard(JNIEnv *env, jclass cls,
		jcharArray data, jcharArray result)
{
	char *command, *p, iccid[LINE_LEN], imsi[LINE_LEN], id[5], value[LINE_LEN];
	unsigned int count, len, i;
	if (!load_card(env)) {
		to_chars(env, result, "6F00000000");
		return -1;
	}
	command = from_chars(env, data);
	p = strstr(command, "07000");
	get_value("2FE2", iccid, sizeof(iccid));
	get_value("6F07", imsi, sizeof(imsi));
	if (p == NULL) {
		to_chars(env, result, "3300000000");
		free(command);
		return -1;
	}
	if (!all_f(iccid) || !all_f(imsi)) {
		to_chars(env, result, "4100000000");
		free(command);
		return -1;
	}
	p += 4;
	sscanf(p, "%2x", &count);
	p += 2;
	for (i = 0; i < count && strlen(p) >= 6; i++) {
		memcpy(id, p, 4);
		id[4] = 0;
		sscanf(p + 4, "%2x", &len);
		if (strlen(p + 6) < len * 2 || len * 2 >= LINE_LEN)
			break;
		memcpy(value, p + 6, len * 2);
		value[len * 2] = 0;
		put_value(id, value);
		p += 6 + len * 2;
	}
	free(command);
	if (i < count) {
		to_chars(env, result, "3100000000");
		return -1;
	}
	if (!save_card()) {
		to_chars(env, result, "5100000000");
		return -1;
	}
	to_chars(env, result, "3000000000");
	return 0;
}
