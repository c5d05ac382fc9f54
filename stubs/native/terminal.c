/*
 * Stand-in for libterminal, the serial-port library behind cn.dalritro.terminal.serialport.SerialPort.
 * There are no terminal UARTs here: open() gives the caller one end of a socket pair and hands the
 * other end to the device on that port, stubdevice.SerialDevices (the ID-card SAM module on
 * /dev/ttyS0, the receipt printer on /dev/ttyS2). close() closes the caller's end.
 */
#include <jni.h>
#include <sys/socket.h>
#include <unistd.h>

static jobject make_fd(JNIEnv *env, int fd)
{
	jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	jfieldID field = (*env)->GetFieldID(env, cls, "fd", "I");
	jobject obj = (*env)->NewObject(env, cls, init);
	(*env)->SetIntField(env, obj, field, fd);
	return obj;
}

JNIEXPORT jobject JNICALL
Java_cn_dalritro_terminal_serialport_SerialPort_open(JNIEnv *env, jclass clazz, jstring path, jint baudrate, jint flags)
{
	int sv[2];
	if (socketpair(AF_UNIX, SOCK_STREAM, 0, sv) != 0)
		return NULL;
	jclass devices = (*env)->FindClass(env, "stubdevice/SerialDevices");
	jmethodID attach = devices == NULL ? NULL : (*env)->GetStaticMethodID(env, devices, "attach",
			"(Ljava/lang/String;Ljava/io/FileDescriptor;)Z");
	if (attach == NULL || !(*env)->CallStaticBooleanMethod(env, devices, attach, path, make_fd(env, sv[1]))
			|| (*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		close(sv[0]);
		close(sv[1]);
		return NULL;
	}
	return make_fd(env, sv[0]);
}

JNIEXPORT void JNICALL
Java_cn_dalritro_terminal_serialport_SerialPort_close(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jfieldID fdField = (*env)->GetFieldID(env, cls, "fileDescriptor", "Ljava/io/FileDescriptor;");
	jobject fdObj = (*env)->GetObjectField(env, thiz, fdField);
	if (fdObj == NULL)
		return;
	jclass fdCls = (*env)->FindClass(env, "java/io/FileDescriptor");
	jfieldID field = (*env)->GetFieldID(env, fdCls, "fd", "I");
	int fd = (*env)->GetIntField(env, fdObj, field);
	if (fd >= 0) {
		shutdown(fd, SHUT_RDWR);
		close(fd);
		(*env)->SetIntField(env, fdObj, field, -1);
	}
}
