/*
 * Stand-in for the native library "jniupnp" that obmelio.iscp.AutoScanner loads. The real library
 * can't be had, so this small replacement implements only AutoScanner's three native methods:
 *
 *   NativeCreate(int)   opens a UDP socket and starts a thread (attached to the JVM) that reads replies
 *   NativeRescan(int)   sends ISCP's discovery query, an ISCP packet carrying "!xECNQSTN", to port 60128
 *   NativeFinalize(int) stops the thread and closes the socket
 *
 * Each reply "!<unit>ECN<model>/<port>/<region>/<mac>" becomes a call of
 * AutoScanner.callback(model, destination, port, mac, ip, unitCode), ip holding the first octet in its
 * low byte. Each query goes to system property obmelio.discovery.host, else environment variable
 * OBMELIO_DISCOVERY_HOST, else 255.255.255.255 (broadcast), read when it is sent.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libjniupnp.so jniupnp.c -lpthread
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define ISCP_PORT 60128
#define MAX_SCANNERS 1024

typedef struct {
	int sock;
	volatile int stop;
	jobject scanner;	/* weak global reference to the AutoScanner */
	jmethodID callback;
} Scanner;

static JavaVM *sVm;
static Scanner *sScanners[MAX_SCANNERS];
static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;

static Scanner *lookup(jint ctx)
{
	Scanner *s = NULL;

	pthread_mutex_lock(&sLock);
	if (ctx > 0 && ctx <= MAX_SCANNERS) {
		s = sScanners[ctx - 1];
	}
	pthread_mutex_unlock(&sLock);
	return s;
}

/* System.getProperty(name) through JNI, else the environment variable, else def. */
static void readSetting(JNIEnv *env, const char *prop, const char *var, const char *def, char *out, size_t size)
{
	const char *value = getenv(var) != NULL ? getenv(var) : def;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring name = (*env)->NewStringUTF(env, prop);
	jstring str = (jstring) (*env)->CallStaticObjectMethod(env, system, get, name);

	if (str != NULL) {
		const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
		snprintf(out, size, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, str, chars);
	}
	else {
		snprintf(out, size, "%s", value);
	}
}

/* Parses "!<unit>ECN<model>/<port>/<region>/<mac>" out of an ISCP packet and calls back. */
static void handleReply(JNIEnv *env, Scanner *s, char *buf, int len, struct sockaddr_in *from)
{
	char *fields[4];
	char *data;
	char *end;
	int count = 0;
	int unit;
	const uint8_t *b = (const uint8_t *) &from->sin_addr.s_addr;
	jint ip = (jint) (b[0] | (b[1] << 8) | (b[2] << 16) | ((uint32_t) b[3] << 24));
	jobject scanner;

	buf[len] = '\0';
	data = len > 16 && memcmp(buf, "ISCP", 4) == 0 ? buf + 16 : buf;
	data = memchr(data, '!', len - (data - buf));
	if (data == NULL || strncmp(data + 2, "ECN", 3) != 0 || strncmp(data + 5, "QSTN", 4) == 0) {
		return;
	}
	unit = data[1] >= '0' && data[1] <= '9' ? data[1] - '0' : 1;
	end = data + 5 + strcspn(data + 5, "\x1a\r\n");
	*end = '\0';
	for (char *tok = strtok(data + 5, "/"); tok != NULL && count < 4; tok = strtok(NULL, "/")) {
		fields[count++] = tok;
	}
	if (count < 4) {
		return;
	}
	scanner = (*env)->NewLocalRef(env, s->scanner);
	if (scanner == NULL) {
		s->stop = 1;
		return;
	}
	jstring model = (*env)->NewStringUTF(env, fields[0]);
	jstring dest = (*env)->NewStringUTF(env, fields[2]);
	jstring mac = (*env)->NewStringUTF(env, fields[3]);
	(*env)->CallVoidMethod(env, scanner, s->callback, model, dest, (jint) atoi(fields[1]), mac, ip, (jint) unit);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, model);
	(*env)->DeleteLocalRef(env, dest);
	(*env)->DeleteLocalRef(env, mac);
	(*env)->DeleteLocalRef(env, scanner);
}

/* Reader thread: owns the Scanner once started and frees it when told to stop. */
static void *readLoop(void *arg)
{
	Scanner *s = arg;
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "AutoScanner", NULL };
	char buf[1024];

	if ((*sVm)->AttachCurrentThreadAsDaemon(sVm, (void **) &env, &args) != JNI_OK) {
		return NULL;
	}
	while (!s->stop) {
		struct pollfd pfd = { s->sock, POLLIN, 0 };
		struct sockaddr_in from;
		socklen_t fromLen = sizeof(from);

		if (poll(&pfd, 1, 200) <= 0) {
			continue;
		}
		int len = recvfrom(s->sock, buf, sizeof(buf) - 1, 0, (struct sockaddr *) &from, &fromLen);
		if (len > 0) {
			handleReply(env, s, buf, len, &from);
		}
	}
	close(s->sock);
	(*env)->DeleteWeakGlobalRef(env, s->scanner);
	free(s);
	(*sVm)->DetachCurrentThread(sVm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_obmelio_iscp_AutoScanner_NativeCreate(JNIEnv *env, jobject thiz, jint context)
{
	int on = 1;
	int slot = -1;
	pthread_t thread;
	Scanner *s = calloc(1, sizeof(Scanner));

	(*env)->GetJavaVM(env, &sVm);
	s->sock = socket(AF_INET, SOCK_DGRAM, 0);
	setsockopt(s->sock, SOL_SOCKET, SO_BROADCAST, &on, sizeof(on));
	s->scanner = (*env)->NewWeakGlobalRef(env, thiz);
	s->callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "callback",
			"(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;II)V");

	pthread_mutex_lock(&sLock);
	for (int i = 0; i < MAX_SCANNERS; i++) {
		if (sScanners[i] == NULL) {
			sScanners[i] = s;
			slot = i;
			break;
		}
	}
	pthread_mutex_unlock(&sLock);
	if (slot < 0 || pthread_create(&thread, NULL, readLoop, s) != 0) {
		fprintf(stderr, "jniupnp: cannot start the scanner\n");
		return 0;
	}
	pthread_detach(thread);
	return slot + 1;
}

JNIEXPORT void JNICALL Java_obmelio_iscp_AutoScanner_NativeFinalize(JNIEnv *env, jobject thiz, jint context)
{
	Scanner *s = lookup(context);

	if (s != NULL) {
		pthread_mutex_lock(&sLock);
		sScanners[context - 1] = NULL;
		pthread_mutex_unlock(&sLock);
		s->stop = 1;
	}
}

JNIEXPORT void JNICALL Java_obmelio_iscp_AutoScanner_NativeRescan(JNIEnv *env, jobject thiz, jint context)
{
	static const char data[] = "!xECNQSTN\r\n";
	const uint32_t dataSize = sizeof(data) - 1;
	uint8_t packet[16 + sizeof(data)];
	char host[256];
	struct addrinfo hints = { 0 };
	struct addrinfo *res;
	Scanner *s = lookup(context);

	if (s == NULL) {
		return;
	}
	readSetting(env, "obmelio.discovery.host", "OBMELIO_DISCOVERY_HOST", "255.255.255.255", host, sizeof(host));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_DGRAM;
	if (getaddrinfo(host, NULL, &hints, &res) != 0) {
		fprintf(stderr, "jniupnp: cannot resolve %s\n", host);
		return;
	}
	((struct sockaddr_in *) res->ai_addr)->sin_port = htons(ISCP_PORT);

	memcpy(packet, "ISCP", 4);
	packet[4] = 0; packet[5] = 0; packet[6] = 0; packet[7] = 16;
	packet[8] = dataSize >> 24; packet[9] = dataSize >> 16; packet[10] = dataSize >> 8; packet[11] = dataSize;
	packet[12] = 1; packet[13] = 0; packet[14] = 0; packet[15] = 0;
	memcpy(packet + 16, data, dataSize);
	if (sendto(s->sock, packet, 16 + dataSize, 0, res->ai_addr, res->ai_addrlen) < 0) {
		perror("jniupnp: sendto");
	}
	freeaddrinfo(res);
}
