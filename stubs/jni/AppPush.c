/* Stand-in for libAppPush, the push client behind com.zendevo.apppush.PushService: Start opens GET /push?device=..&tag=.. on the push stand-in (the cloud stand-in server) at host:port from a thread of its own, decodes the chunked answer and hands each line to PushService.onMessage(String). */
#define _GNU_SOURCE
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

/* PushService.STATE_* */
enum { STATE_STOP = 0, STATE_START = 1, STATE_STARTING = 2, STATE_STOPING = 3 };

static JavaVM *jvm;
static jclass serviceClass, stringClass;
static jmethodID onMessage, newString;
static jstring utf8;

static pthread_mutex_t control = PTHREAD_MUTEX_INITIALIZER; /* one Start or Stop at a time */
static pthread_mutex_t sockLock = PTHREAD_MUTEX_INITIALIZER; /* guards sock, stopping and state */
static pthread_t worker;
static int hasWorker, sock = -1, stopping;
static volatile int state = STATE_STOP;
static char *host, *port, *request;

typedef struct {
	int fd, pos, len;
	char buf[4096];
} reader;

/* Returns the next byte of the response, or -1 at its end. */
static int get_byte(reader *r)
{
	if (r->pos == r->len) {
		r->pos = 0;
		r->len = recv(r->fd, r->buf, sizeof r->buf, 0);
		if (r->len <= 0) {
			r->len = 0;
			return -1;
		}
	}
	return (unsigned char) r->buf[r->pos++];
}

/* Reads a line without its CR LF into line (cut to size - 1 bytes); returns 0, or -1 at the end. */
static int get_line(reader *r, char *line, int size)
{
	int c, n = 0;

	while ((c = get_byte(r)) >= 0 && c != '\n')
		if (c != '\r' && n < size - 1)
			line[n++] = c;
	line[n] = 0;
	return c < 0 ? -1 : 0;
}

static void set_state(int s)
{
	pthread_mutex_lock(&sockLock);
	if (!stopping)
		state = s;
	pthread_mutex_unlock(&sockLock);
}

static void close_sock(void)
{
	pthread_mutex_lock(&sockLock);
	close(sock);
	sock = -1;
	pthread_mutex_unlock(&sockLock);
}

/* Hands n bytes of UTF-8 text to PushService.onMessage. */
static void deliver(JNIEnv *env, const char *text, int n)
{
	jbyteArray bytes = (*env)->NewByteArray(env, n);
	jstring msg;

	(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) text);
	msg = (*env)->NewObject(env, stringClass, newString, bytes, utf8);
	(*env)->CallStaticVoidMethod(env, serviceClass, onMessage, msg);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, bytes);
}

static void *run(void *unused)
{
	JNIEnv *env;
	struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *addrs, *a;
	reader r = { .fd = -1 };
	char line[1024], *msg = NULL;
	int ok = 0, status = 0, n = 0, cap = 0, c;
	long size;

	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL); /* as a daemon, so it does not hold up the JVM's exit */
	if (getaddrinfo(host, port, &hints, &addrs) == 0) {
		for (a = addrs; a && r.fd < 0; a = a->ai_next) {
			pthread_mutex_lock(&sockLock);
			if (!stopping)
				sock = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
			r.fd = sock;
			pthread_mutex_unlock(&sockLock);
			if (r.fd >= 0 && connect(r.fd, a->ai_addr, a->ai_addrlen) < 0) {
				close_sock();
				r.fd = -1;
			}
		}
		freeaddrinfo(addrs);
	}
	if (r.fd >= 0 && send(r.fd, request, strlen(request), MSG_NOSIGNAL) == (ssize_t) strlen(request)
			&& get_line(&r, line, sizeof line) == 0 && sscanf(line, "HTTP/%*s %d", &status) == 1 && status == 200)
		while ((ok = get_line(&r, line, sizeof line) == 0) && line[0])
			;
	if (ok)
		set_state(STATE_START);
	/* Each chunk is a hex size line, that many bytes and a CR LF; size 0 ends the response. */
	while (ok && get_line(&r, line, sizeof line) == 0 && (size = strtol(line, NULL, 16)) > 0) {
		for (; size > 0 && (c = get_byte(&r)) >= 0; size--) {
			if (c == '\n') {
				deliver(env, msg, n);
				n = 0;
			} else {
				if (n == cap)
					msg = realloc(msg, cap = 2 * cap + 256);
				msg[n++] = c;
			}
		}
		ok = size == 0 && get_line(&r, line, sizeof line) == 0;
	}
	free(msg);
	if (r.fd >= 0)
		close_sock();
	set_state(STATE_STOP);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

/* Ends the worker thread, if there is one: shutting the socket down wakes it from connect or recv. */
static void stop_worker(void)
{
	if (!hasWorker)
		return;
	pthread_mutex_lock(&sockLock);
	stopping = 1;
	state = STATE_STOPING;
	if (sock >= 0)
		shutdown(sock, SHUT_RDWR);
	pthread_mutex_unlock(&sockLock);
	pthread_join(worker, NULL);
	hasWorker = 0;
	state = STATE_STOP;
}

static char *dup_string(JNIEnv *env, jstring s)
{
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	char *copy = strdup(chars ? chars : "");

	if (chars)
		(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

JNIEXPORT jint JNICALL Java_com_zendevo_apppush_PushService_Init(JNIEnv *env, jclass cls, jstring logPath, jboolean enableLog, jstring version)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_apppush_PushService_Start(JNIEnv *env, jclass cls, jstring ip, jint portNo, jstring deviceUniqueID, jstring userTag)
{
	char *device = dup_string(env, deviceUniqueID), *tag = dup_string(env, userTag);
	int rc;

	pthread_mutex_lock(&control);
	stop_worker(); /* one left after its connection dropped */
	if (!serviceClass) {
		/* Looked up here, on a Java thread: cls comes from the app's class loader. */
		(*env)->GetJavaVM(env, &jvm);
		serviceClass = (*env)->NewGlobalRef(env, cls);
		onMessage = (*env)->GetStaticMethodID(env, cls, "onMessage", "(Ljava/lang/String;)V");
		stringClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/String"));
		newString = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
		utf8 = (*env)->NewGlobalRef(env, (*env)->NewStringUTF(env, "UTF-8"));
	}
	free(host);
	free(port);
	free(request);
	host = dup_string(env, ip);
	asprintf(&port, "%d", portNo);
	asprintf(&request, "GET /push?device=%s&tag=%s HTTP/1.1\r\nHost: %s:%d\r\n\r\n", device, tag, host, portNo);
	stopping = 0;
	state = STATE_STARTING;
	rc = pthread_create(&worker, NULL, run, NULL);
	hasWorker = rc == 0;
	if (rc)
		state = STATE_STOP;
	pthread_mutex_unlock(&control);
	free(device);
	free(tag);
	return rc ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_apppush_PushService_Stop(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&control);
	stop_worker();
	pthread_mutex_unlock(&control);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_apppush_PushService_GetCurrentState(JNIEnv *env, jclass cls)
{
	return state;
}
