/*
 * Stand-in for the NativeSupport library: the maker's native driver layer over real USB devices
 * (and the devices behind it), which is not to be had. It holds the native methods of
 * zalritia.dm.ui.Main, connections.usb.USBDeviceDiscovery, connections.usb.USBConnection,
 * connections.NativeDeviceIO, connections.USBDeviceIO and connections.RFCommDeviceIO.
 *
 * The devices are files. The environment variable DM_USB_DEVICES names a folder (no variable or
 * no folder: no devices). Each regular file in it, except those named *.out, is one device, and
 * its path is the device's URL. Its first line is the header:
 *
 *     VID PID MAXX MAXY FIRMWARE PRODUCT NAME
 *
 * separated by blanks: the vendor and product ids in hex, max X and max Y in decimal, the
 * firmware text as one word, and the product name as the rest of the line (it may hold blanks).
 * Each following line is one report: its bytes in hex, separated by blanks (blank lines are
 * skipped). Reports are handed out in order, each once per connected instance; lines appended
 * later are read as they arrive, once their newline is written. A command written to a device is
 * appended, as one line of hex bytes, to the file named as the device's file plus ".out".
 * Subscribing to USB change events starts a thread that looks at the folder every second and
 * calls DeviceDiscoveryService.handleUSBHotPlugEvent() when its set of device files changes.
 *
 * Handles are numbers from 1 up that are never reused; 0 means no instance.
 */
#include <jni.h>

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

/* One device's header line. */
struct header {
    unsigned long vid;
    unsigned long pid;
    long max_x;
    long max_y;
    char *firmware;
    char *product;
};

/* One native USB instance: the device it is connected to and how far its reports are read. */
struct instance {
    int connected;
    char *path;
    struct header header;
    long offset; /* file offset of the first report line not yet read */
};

static JavaVM *java_vm;

/* Guards the instance table and the device files; no JNI call is made while it is held. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct instance **instances;
static size_t instance_count;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    java_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------------------------------------
 * Device files
 * ------------------------------------------------------------------------------------------- */

static void free_header(struct header *header)
{
    free(header->firmware);
    free(header->product);
    memset(header, 0, sizeof *header);
}

/* Parses a header line (without its newline); returns 1 when all fields but the name are there. */
static int parse_header(const char *line, struct header *header)
{
    const char *p = line;
    char *end;
    const char *word;

    memset(header, 0, sizeof *header);
    header->vid = strtoul(p, &end, 16);
    if (end == p)
        return 0;
    p = end;
    header->pid = strtoul(p, &end, 16);
    if (end == p)
        return 0;
    p = end;
    header->max_x = strtol(p, &end, 10);
    if (end == p)
        return 0;
    p = end;
    header->max_y = strtol(p, &end, 10);
    if (end == p)
        return 0;
    p = end;
    while (isspace((unsigned char) *p))
        p++;
    word = p;
    while (*p != '\0' && !isspace((unsigned char) *p))
        p++;
    if (p == word)
        return 0;
    header->firmware = strndup(word, p - word);
    while (isspace((unsigned char) *p))
        p++;
    header->product = strdup(p);
    return 1;
}

static void chomp(char *line)
{
    size_t length = strlen(line);
    while (length > 0 && (line[length - 1] == '\n' || line[length - 1] == '\r'))
        line[--length] = '\0';
}

/*
 * Reads the header of the device file at path. On success returns 1 and, when offset is given,
 * stores there where the first report line starts.
 */
static int read_header(const char *path, struct header *header, long *offset)
{
    FILE *file = fopen(path, "r");
    char *line = NULL;
    size_t size = 0;
    int ok = 0;

    if (file == NULL)
        return 0;
    if (getline(&line, &size, file) >= 0) {
        if (offset != NULL)
            *offset = ftell(file);
        chomp(line);
        ok = parse_header(line, header);
        if (!ok)
            free_header(header);
    }
    free(line);
    fclose(file);
    return ok;
}

/* Parses a line of hex bytes into bytes (as long as the line); returns how many were read. */
static size_t parse_report(const char *line, unsigned char *bytes)
{
    const char *p = line;
    char *end;
    size_t count = 0;

    for (;;) {
        unsigned long value;
        while (isspace((unsigned char) *p))
            p++;
        if (*p == '\0')
            break;
        value = strtoul(p, &end, 16);
        if (end == p)
            break;
        bytes[count++] = (unsigned char) value;
        p = end;
    }
    return count;
}

/*
 * Reads the next complete, non-blank report line of the device file at path from *offset on.
 * Returns the number of bytes stored in a new *bytes (to be freed), and moves *offset past the
 * line; returns 0 (offset kept at the first line not yet complete) while there is none.
 */
static size_t read_report(const char *path, long *offset, unsigned char **bytes)
{
    FILE *file = fopen(path, "r");
    char *line = NULL;
    size_t size = 0;
    ssize_t length;
    size_t count = 0;

    *bytes = NULL;
    if (file == NULL)
        return 0;
    if (fseek(file, *offset, SEEK_SET) == 0) {
        while ((length = getline(&line, &size, file)) > 0 && line[length - 1] == '\n') {
            *offset += length;
            *bytes = malloc(length);
            count = parse_report(line, *bytes);
            if (count > 0)
                break;
            free(*bytes);
            *bytes = NULL;
        }
    }
    free(line);
    fclose(file);
    return count;
}

/* Appends the low byte of each char as one line of hex bytes to the file path plus ".out". */
static void write_command(const char *path, const jchar *data, jsize length)
{
    size_t path_length = strlen(path);
    char *out_path = malloc(path_length + 5);
    FILE *file;
    jsize i;

    memcpy(out_path, path, path_length);
    memcpy(out_path + path_length, ".out", 5);
    file = fopen(out_path, "a");
    if (file != NULL) {
        for (i = 0; i < length; i++)
            fprintf(file, i == 0 ? "%02x" : " %02x", data[i] & 0xFF);
        fputc('\n', file);
        fclose(file);
    }
    free(out_path);
}

static int ends_with(const char *text, const char *suffix)
{
    size_t text_length = strlen(text);
    size_t suffix_length = strlen(suffix);
    return text_length >= suffix_length
        && strcmp(text + text_length - suffix_length, suffix) == 0;
}

static int compare_names(const void *a, const void *b)
{
    return strcmp(*(char *const *) a, *(char *const *) b);
}

/*
 * Lists the device files of the DM_USB_DEVICES folder: their paths in name order, separated by
 * '|'. Returns a new string (to be freed), empty when there are none.
 */
static char *list_devices(void)
{
    const char *folder = getenv("DM_USB_DEVICES");
    DIR *dir;
    struct dirent *entry;
    char **paths = NULL;
    size_t count = 0;
    size_t total = 1;
    size_t i;
    char *result;

    if (folder == NULL || folder[0] == '\0' || (dir = opendir(folder)) == NULL)
        return strdup("");
    while ((entry = readdir(dir)) != NULL) {
        struct stat info;
        size_t length = strlen(folder) + strlen(entry->d_name) + 2;
        char *path = malloc(length);

        snprintf(path, length, ends_with(folder, "/") ? "%s%s" : "%s/%s", folder, entry->d_name);
        if (!ends_with(entry->d_name, ".out") && stat(path, &info) == 0 && S_ISREG(info.st_mode)) {
            paths = realloc(paths, (count + 1) * sizeof *paths);
            paths[count++] = path;
            total += strlen(path) + 1;
        } else {
            free(path);
        }
    }
    closedir(dir);

    qsort(paths, count, sizeof *paths, compare_names);
    result = malloc(total);
    result[0] = '\0';
    for (i = 0; i < count; i++) {
        if (i > 0)
            strcat(result, "|");
        strcat(result, paths[i]);
        free(paths[i]);
    }
    free(paths);
    return result;
}

/* ---------------------------------------------------------------------------------------------
 * Instances
 * ------------------------------------------------------------------------------------------- */

/* The instance of a handle, or NULL; call with the lock held. */
static struct instance *find_instance(jlong handle)
{
    if (handle < 1 || (size_t) handle > instance_count)
        return NULL;
    return instances[handle - 1];
}

/* The connected instance of a handle, or NULL; call with the lock held. */
static struct instance *find_connected(jlong handle)
{
    struct instance *instance = find_instance(handle);
    return instance != NULL && instance->connected ? instance : NULL;
}

static char *string_chars(JNIEnv *env, jstring string)
{
    const char *chars;
    char *copy;

    if (string == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, string, NULL);
    if (chars == NULL)
        return NULL;
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return copy;
}

/* A Java string made from text (or "" for NULL); frees text. */
static jstring new_string(JNIEnv *env, char *text)
{
    jstring string = (*env)->NewStringUTF(env, text != NULL ? text : "");
    free(text);
    return string;
}

/* A Java byte array made from bytes, or null when count is 0; frees bytes. */
static jbyteArray new_byte_array(JNIEnv *env, unsigned char *bytes, size_t count)
{
    jbyteArray array = NULL;

    if (count > 0) {
        array = (*env)->NewByteArray(env, (jsize) count);
        if (array != NULL)
            (*env)->SetByteArrayRegion(env, array, 0, (jsize) count, (const jbyte *) bytes);
    }
    free(bytes);
    return array;
}

/* The next report of a connected instance, or null while there is none. */
static jbyteArray read_state(JNIEnv *env, jlong handle)
{
    struct instance *instance;
    unsigned char *bytes = NULL;
    size_t count = 0;

    pthread_mutex_lock(&lock);
    instance = find_connected(handle);
    if (instance != NULL)
        count = read_report(instance->path, &instance->offset, &bytes);
    pthread_mutex_unlock(&lock);
    return new_byte_array(env, bytes, count);
}

/* Records a command sent to a connected instance's device. */
static void write_state(JNIEnv *env, jlong handle, jcharArray data)
{
    struct instance *instance;
    jsize length;
    jchar *chars;

    if (data == NULL)
        return;
    length = (*env)->GetArrayLength(env, data);
    chars = malloc((length + 1) * sizeof *chars);
    (*env)->GetCharArrayRegion(env, data, 0, length, chars);

    pthread_mutex_lock(&lock);
    instance = find_connected(handle);
    if (instance != NULL)
        write_command(instance->path, chars, length);
    pthread_mutex_unlock(&lock);
    free(chars);
}

/* The header of a connected instance's device, copied (to be freed); zero when not connected. */
static struct header instance_header(jlong handle)
{
    struct instance *instance;
    struct header header;

    memset(&header, 0, sizeof header);
    pthread_mutex_lock(&lock);
    instance = find_connected(handle);
    if (instance != NULL) {
        header = instance->header;
        header.firmware = strdup(instance->header.firmware);
        header.product = strdup(instance->header.product);
    }
    pthread_mutex_unlock(&lock);
    return header;
}

/* The header of the device file at a URL; zero when it cannot be read. */
static struct header url_header(JNIEnv *env, jstring url)
{
    struct header header;
    char *path = string_chars(env, url);

    memset(&header, 0, sizeof header);
    if (path != NULL && !read_header(path, &header, NULL))
        memset(&header, 0, sizeof header);
    free(path);
    return header;
}

/* ---------------------------------------------------------------------------------------------
 * zalritia.dm.connections.usb.USBDeviceDiscovery
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jstring JNICALL Java_zalritia_dm_connections_usb_USBDeviceDiscovery_discoverUSBInputDevices(
    JNIEnv *env, jobject self)
{
    return new_string(env, list_devices());
}

/* ---------------------------------------------------------------------------------------------
 * zalritia.dm.connections.usb.USBConnection
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jlong JNICALL Java_zalritia_dm_connections_usb_USBConnection_createNativeUsbInstance(
    JNIEnv *env, jobject self)
{
    struct instance *instance = calloc(1, sizeof *instance);
    struct instance **grown;
    jlong handle = 0;

    if (instance == NULL)
        return 0;
    pthread_mutex_lock(&lock);
    grown = realloc(instances, (instance_count + 1) * sizeof *instances);
    if (grown != NULL) {
        instances = grown;
        instances[instance_count++] = instance;
        handle = (jlong) instance_count;
    }
    pthread_mutex_unlock(&lock);
    if (handle == 0)
        free(instance);
    return handle;
}

JNIEXPORT void JNICALL Java_zalritia_dm_connections_usb_USBConnection_destroyNativeUsbInstance(
    JNIEnv *env, jobject self, jlong handle)
{
    struct instance *instance;

    pthread_mutex_lock(&lock);
    instance = find_instance(handle);
    if (instance != NULL) {
        instances[handle - 1] = NULL;
        free_header(&instance->header);
        free(instance->path);
        free(instance);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_zalritia_dm_connections_usb_USBConnection_connectNativeUsb(
    JNIEnv *env, jobject self, jlong handle, jstring url)
{
    char *path = string_chars(env, url);
    struct instance *instance;
    jboolean connected = JNI_FALSE;

    pthread_mutex_lock(&lock);
    instance = find_instance(handle);
    if (instance != NULL && path != NULL) {
        free_header(&instance->header);
        free(instance->path);
        instance->path = NULL;
        instance->connected = read_header(path, &instance->header, &instance->offset);
        if (instance->connected) {
            instance->path = path;
            path = NULL;
            connected = JNI_TRUE;
        }
    }
    pthread_mutex_unlock(&lock);
    free(path);
    return connected;
}

JNIEXPORT jshort JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbVid(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jshort value = (jshort) header.vid;
    free_header(&header);
    return value;
}

JNIEXPORT jshort JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbPid(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jshort value = (jshort) header.pid;
    free_header(&header);
    return value;
}

JNIEXPORT jshort JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbVidDirect(
    JNIEnv *env, jobject self, jstring url)
{
    struct header header = url_header(env, url);
    jshort value = (jshort) header.vid;
    free_header(&header);
    return value;
}

JNIEXPORT jshort JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbPidDirect(
    JNIEnv *env, jobject self, jstring url)
{
    struct header header = url_header(env, url);
    jshort value = (jshort) header.pid;
    free_header(&header);
    return value;
}

JNIEXPORT jshort JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbxMax(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jshort value = (jshort) header.max_x;
    free_header(&header);
    return value;
}

JNIEXPORT jstring JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbProductName(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jstring product = new_string(env, header.product);
    header.product = NULL;
    free_header(&header);
    return product;
}

JNIEXPORT jstring JNICALL Java_zalritia_dm_connections_usb_USBConnection_getNativeUsbFirmwareVersion(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jstring firmware = new_string(env, header.firmware);
    header.firmware = NULL;
    free_header(&header);
    return firmware;
}

/* ---------------------------------------------------------------------------------------------
 * zalritia.dm.connections.NativeDeviceIO, USBDeviceIO and RFCommDeviceIO
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jbyteArray JNICALL Java_zalritia_dm_connections_NativeDeviceIO_readNativeUsbState(
    JNIEnv *env, jobject self, jlong handle)
{
    return read_state(env, handle);
}

JNIEXPORT jint JNICALL Java_zalritia_dm_connections_USBDeviceIO_readMaxX(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jint value = (jint) header.max_x;
    free_header(&header);
    return value;
}

JNIEXPORT jint JNICALL Java_zalritia_dm_connections_USBDeviceIO_readMaxY(
    JNIEnv *env, jobject self, jlong handle)
{
    struct header header = instance_header(handle);
    jint value = (jint) header.max_y;
    free_header(&header);
    return value;
}

JNIEXPORT void JNICALL Java_zalritia_dm_connections_USBDeviceIO_writeCommand(
    JNIEnv *env, jobject self, jlong handle, jcharArray data)
{
    write_state(env, handle, data);
}

JNIEXPORT jbyteArray JNICALL Java_zalritia_dm_connections_RFCommDeviceIO_readRFCommState(
    JNIEnv *env, jobject self, jlong handle)
{
    return read_state(env, handle);
}

JNIEXPORT void JNICALL Java_zalritia_dm_connections_RFCommDeviceIO_writeCommand(
    JNIEnv *env, jobject self, jlong handle, jcharArray command)
{
    write_state(env, handle, command);
}

/* ---------------------------------------------------------------------------------------------
 * zalritia.dm.ui.Main: USB change events
 * ------------------------------------------------------------------------------------------- */

/* One watching thread; it frees this when it ends. */
struct watcher {
    int stop;
    char *devices;  /* the device list last seen */
    jclass service; /* global reference to DeviceDiscoveryService */
    jmethodID handle_event;
};

static pthread_mutex_t watch_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t watch_wake = PTHREAD_COND_INITIALIZER;
static struct watcher *current_watcher;

/* Looks at the folder every second and tells DeviceDiscoveryService when its devices change. */
static void *watch_devices(void *argument)
{
    struct watcher *watcher = argument;
    JavaVMAttachArgs attach_args = { JNI_VERSION_1_6, "USB change events", NULL };
    JNIEnv *env;

    if ((*java_vm)->AttachCurrentThreadAsDaemon(java_vm, (void **) &env, &attach_args) != JNI_OK)
        return NULL;

    pthread_mutex_lock(&watch_lock);
    while (!watcher->stop) {
        struct timespec wake_at;
        char *devices;

        clock_gettime(CLOCK_REALTIME, &wake_at);
        wake_at.tv_sec += 1;
        while (!watcher->stop && pthread_cond_timedwait(&watch_wake, &watch_lock, &wake_at) != ETIMEDOUT)
            ;
        if (watcher->stop)
            break;
        pthread_mutex_unlock(&watch_lock);

        devices = list_devices();
        if (strcmp(devices, watcher->devices) != 0) {
            free(watcher->devices);
            watcher->devices = devices;
            (*env)->CallStaticVoidMethod(env, watcher->service, watcher->handle_event);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
        } else {
            free(devices);
        }

        pthread_mutex_lock(&watch_lock);
    }
    pthread_mutex_unlock(&watch_lock);

    (*env)->DeleteGlobalRef(env, watcher->service);
    free(watcher->devices);
    free(watcher);
    (*java_vm)->DetachCurrentThread(java_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_zalritia_dm_ui_Main_subscribeUSBChangeEvents(JNIEnv *env, jclass main)
{
    struct watcher *watcher;
    jclass service;
    pthread_t thread;
    pthread_attr_t attributes;

    pthread_mutex_lock(&watch_lock);
    watcher = current_watcher;
    pthread_mutex_unlock(&watch_lock);
    if (watcher != NULL)
        return;

    service = (*env)->FindClass(env, "zalritia/dm/DeviceDiscoveryService");
    if (service == NULL)
        return;
    watcher = calloc(1, sizeof *watcher);
    watcher->handle_event = (*env)->GetStaticMethodID(env, service, "handleUSBHotPlugEvent", "()V");
    if (watcher->handle_event == NULL) {
        free(watcher);
        return;
    }
    watcher->service = (*env)->NewGlobalRef(env, service);
    watcher->devices = list_devices();

    pthread_attr_init(&attributes);
    pthread_attr_setdetachstate(&attributes, PTHREAD_CREATE_DETACHED);
    pthread_mutex_lock(&watch_lock);
    if (current_watcher == NULL && pthread_create(&thread, &attributes, watch_devices, watcher) == 0) {
        current_watcher = watcher;
        watcher = NULL;
    }
    pthread_mutex_unlock(&watch_lock);
    pthread_attr_destroy(&attributes);

    if (watcher != NULL) {
        (*env)->DeleteGlobalRef(env, watcher->service);
        free(watcher->devices);
        free(watcher);
    }
}

JNIEXPORT void JNICALL Java_zalritia_dm_ui_Main_unsubscribeUSBChangeEvents(JNIEnv *env, jclass main)
{
    pthread_mutex_lock(&watch_lock);
    if (current_watcher != NULL) {
        current_watcher->stop = 1;
        current_watcher = NULL;
        pthread_cond_broadcast(&watch_wake);
    }
    pthread_mutex_unlock(&watch_lock);
}
