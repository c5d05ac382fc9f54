/*
 * Shared by the driver stand-ins: the path of a file the user gives, from a Java system property,
 * and its "key=value" lines (UTF-8).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void prop_path(JNIEnv *env, const char *key, const char *def, char *out, size_t size)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
			(*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
	const char *s = (*env)->GetStringUTFChars(env, v, NULL);
	snprintf(out, size, "%s", s);
	(*env)->ReleaseStringUTFChars(env, v, s);
}

/* The value of "key=" in the file, trimmed, or "" when the key is absent. */
__attribute__((unused)) static void file_value(const char *path, const char *key, char *out, size_t size)
{
	char line[1024];
	size_t klen = strlen(key);
	FILE *f = fopen(path, "r");
	out[0] = 0;
	if (f == NULL)
		return;
	while (fgets(line, sizeof line, f) != NULL) {
		if (strncmp(line, key, klen) == 0 && line[klen] == '=') {
			char *v = line + klen + 1, *end;
			while (*v == ' ')
				v++;
			end = v + strlen(v);
			while (end > v && (end[-1] == '\n' || end[-1] == '\r' || end[-1] == ' '))
				*--end = 0;
			snprintf(out, size, "%s", v);
			break;
		}
	}
	fclose(f);
}
