/*
 * cnils.c: stand-in for the maker's native library cnils (libcnils.so), which is not in the tree.
 * Written from the project's Java callers alone; it does the real work
 * for the native methods that the Java classes call:
 * - Tools/ImageInfo: len header (getinfo), TIFF size and resolution, tags of len files through
 *   handles (OpenFile ... CloseFile), a TIFF's checksum (GetHash), jcklen (pixel counts per value,
 *   error codes, progress).
 * - Tools/NativeFile: cfile, loadFile, lenToBitmap, bitmapToLen, area_check, colorize.
 * - Tools/GravurrcAccess: the machine's rc file <HOME>/.gravurrc (HOME: the Java property HOME,
 *   else the environment's HOME).
 * - Tools/NilsC: xyz (adapter id for the licence dialog; makes no key), cscj (runs a command line
 *   through /bin/sh with the library's folder + "/bin" first on PATH; "!" starts a failure).
 * - Tools/NativeOS: setSystemTime.
 * The len layout is the one of len.h. Linux only (gcc, JDK include folders; see build.sh).
 * Members of ImageInfo that nothing calls (getlcinfo, GetInfo, hasColor) are left out.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <errno.h>
#include <fcntl.h>
#include <ifaddrs.h>
#include <libgen.h>
#include <math.h>
#include <linux/if_packet.h>
#include <net/if.h>
#include <pthread.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>
#include "len.h"

#define JNAME(cls, m) Java_com_dorviza_dfs_grapholas_Tools_##cls##_##m

extern char **environ;

/* ---- helpers ---- */

static jstring new_string(JNIEnv *env, const char *b, size_t n)
{
    jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    if (!a || !sc)
        return NULL;
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) n, (const jbyte *) b);
    jmethodID m = (*env)->GetMethodID(env, sc, "<init>", "([B)V");
    return (jstring) (*env)->NewObject(env, sc, m, a);
}

static char *get_string(JNIEnv *env, jstring s)
{
    if (!s)
        return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c ? strdup(c) : NULL;
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void throw_runtime(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, "java/lang/RuntimeException");
    if (c)
        (*env)->ThrowNew(env, c, msg);
}

static int is_tiff(const unsigned char *b)
{
    return (b[0] == 'I' && b[1] == 'I' && b[2] == 42 && b[3] == 0) ||
           (b[0] == 'M' && b[1] == 'M' && b[2] == 0 && b[3] == 42);
}

/* ---- TIFF: size, resolution, type and the XMP tag (700) of the first image ---- */

typedef struct {
    long long w, h;
    double xres, yres;             /* dots a mm */
    int type;
} tiff_info;

static unsigned tget(const unsigned char *p, int n, int be)
{
    unsigned v = 0;
    for (int i = 0; i < n; i++)
        v |= (unsigned) p[be ? i : n - 1 - i] << (8 * (n - 1 - i));
    return v;
}

static int read_tiff(FILE *f, tiff_info *ti, len_file *tags)
{
    unsigned char b[12];
    double xr = 72, yr = 72, unit = 25.4;
    int bits = 1, comp = 1;
    if (fseek(f, 0, SEEK_SET) != 0 || fread(b, 1, 8, f) != 8 || !is_tiff(b))
        return -1;
    int be = b[0] == 'M';
    long ifd = (long) tget(b + 4, 4, be);
    if (fseek(f, ifd, SEEK_SET) != 0 || fread(b, 1, 2, f) != 2)
        return -1;
    unsigned n = tget(b, 2, be);
    ti->w = ti->h = 0;
    for (unsigned i = 0; i < n; i++) {
        if (fseek(f, ifd + 2 + 12L * i, SEEK_SET) != 0 || fread(b, 1, 12, f) != 12)
            return -1;
        unsigned tag = tget(b, 2, be), typ = tget(b + 2, 2, be), cnt = tget(b + 4, 4, be);
        unsigned val = typ == 3 ? tget(b + 8, 2, be) : tget(b + 8, 4, be), off = tget(b + 8, 4, be);
        if (tag == 256)
            ti->w = val;
        else if (tag == 257)
            ti->h = val;
        else if (tag == 258)
            bits = cnt == 1 ? (int) val : 8;
        else if (tag == 259)
            comp = (int) val;
        else if (tag == 296)
            unit = val == 3 ? 10 : val == 1 ? 1 : 25.4;
        else if ((tag == 282 || tag == 283) && typ == 5) {
            unsigned char r[8];
            long pos = ftell(f);
            if (fseek(f, (long) off, SEEK_SET) != 0 || fread(r, 1, 8, f) != 8)
                return -1;
            if (tget(r + 4, 4, be) != 0)
                *(tag == 282 ? &xr : &yr) = (double) tget(r, 4, be) / tget(r + 4, 4, be);
            fseek(f, pos, SEEK_SET);
        } else if (tag == 700 && tags && cnt > 0) {
            unsigned char *x = malloc(cnt);
            if (x && (cnt <= 4 ? (memcpy(x, b + 8, cnt), 1)
                               : fseek(f, (long) off, SEEK_SET) == 0 && fread(x, 1, cnt, f) == cnt))
                len_tag_set(tags, "_BSL_XMP", x, cnt);
            free(x);
        }
    }
    ti->xres = xr / unit;
    ti->yres = yr / unit;
    ti->type = (bits == 1 ? 1 : LEN_FW8B) | (comp != 1 ? 0x20 : 0);
    return ti->w > 0 && ti->h > 0 ? 0 : -1;
}

/* ---- ImageInfo ---- */

static pthread_mutex_t hlock = PTHREAD_MUTEX_INITIALIZER;
#define MAXHANDLES 256
static len_file *handles[MAXHANDLES];
static char *tiffpath[MAXHANDLES];     /* the file of a handle on a TIFF (GetHash), else NULL */

static void set_info(JNIEnv *env, jobject o, long long w, long long h, double xr, double yr, int type, int swap)
{
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "xPixel", "J"), w);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "yPixel", "J"), h);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "xpixpermm", "D"), xr);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "ypixpermm", "D"), yr);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "imagesubtype", "I"), type);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "swap_flag", "I"), swap);
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, getinfo)(JNIEnv *env, jobject o, jstring jpath)
{
    char *path = get_string(env, jpath);
    FILE *f = path ? fopen(path, "rb") : NULL;
    unsigned char b[4] = {0};
    len_hdr h;
    tiff_info ti;
    int r = -LEN_EOPEN;
    free(path);
    if (!f)
        return r;
    if (fread(b, 1, 4, f) == 4 && is_tiff(b)) {
        if ((r = read_tiff(f, &ti, NULL)) == 0)
            set_info(env, o, ti.w, ti.h, ti.xres, ti.yres, ti.type, 0);
    } else if (fseek(f, 0, SEEK_SET) == 0 && (r = len_read_hdr(f, &h)) == 0)
        set_info(env, o, h.nlines, h.ydots, 1.0 / h.advance, h.yres, h.type, h.swap);
    fclose(f);
    return r;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, OpenFile)(JNIEnv *env, jobject o, jstring jpath, jint mode)
{
    char *path = get_string(env, jpath);
    len_file *lf = NULL;
    FILE *f = path ? fopen(path, "rb") : NULL;
    unsigned char b[4] = {0};
    tiff_info ti;
    int tif = f && fread(b, 1, 4, f) == 4 && is_tiff(b);
    if (tif) {
        lf = calloc(1, sizeof *lf);
        if (lf && read_tiff(f, &ti, lf) != 0) {
            len_close(lf);
            lf = NULL;
        }
    } else if (f)
        lf = len_open(path, mode == 1, NULL);
    if (f)
        fclose(f);
    if (!lf) {
        free(path);
        return -1;
    }
    pthread_mutex_lock(&hlock);
    int h = 0;
    while (h < MAXHANDLES && handles[h])
        h++;
    if (h < MAXHANDLES) {
        handles[h] = lf;
        tiffpath[h] = tif ? path : NULL;
    }
    pthread_mutex_unlock(&hlock);
    if (h == MAXHANDLES || !tif)
        free(path);
    if (h == MAXHANDLES) {
        len_close(lf);
        return -1;
    }
    return h;
}

/* Looks up an open handle and keeps the table locked; every caller unlocks. */
static len_file *lock_handle(jint h)
{
    pthread_mutex_lock(&hlock);
    return h >= 0 && h < MAXHANDLES ? handles[h] : NULL;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, CloseFile)(JNIEnv *env, jobject o, jint h)
{
    len_file *lf = lock_handle(h);
    int r = lf ? len_close(lf) : -1;
    if (lf) {
        handles[h] = NULL;
        free(tiffpath[h]);
        tiffpath[h] = NULL;
    }
    pthread_mutex_unlock(&hlock);
    return r;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, GetTagCount)(JNIEnv *env, jobject o, jint h)
{
    len_file *lf = lock_handle(h);
    int r = lf ? lf->ntags : -1;
    pthread_mutex_unlock(&hlock);
    return r;
}

JNIEXPORT jstring JNICALL JNAME(ImageInfo, GetLentagInfo)(JNIEnv *env, jobject o, jint h, jint i)
{
    len_file *lf = lock_handle(h);
    char *s = NULL;
    if (lf && i >= 0 && i < lf->ntags && asprintf(&s, "%u:%s", lf->tags[i].size, lf->tags[i].name) < 0)
        s = NULL;
    pthread_mutex_unlock(&hlock);
    jstring r = new_string(env, s ? s : "!", s ? strlen(s) : 1);
    free(s);
    return r;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, GetLentag)(JNIEnv *env, jobject o, jint h, jstring jname, jbyteArray data, jint size)
{
    char *name = get_string(env, jname);
    len_file *lf = lock_handle(h);
    int i = lf && name ? len_tag_find(lf, name) : -1, n = -1;
    if (i >= 0 && data) {
        n = (int) lf->tags[i].size;
        if (n > size)
            n = size;
        if (n > (*env)->GetArrayLength(env, data))
            n = (*env)->GetArrayLength(env, data);
        (*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) lf->tags[i].data);
    }
    pthread_mutex_unlock(&hlock);
    free(name);
    return n;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, SetLentag)(JNIEnv *env, jobject o, jint h, jstring jname, jbyteArray data, jint size)
{
    char *name = get_string(env, jname);
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    jbyte *b = data ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    len_file *lf = lock_handle(h);
    int r = -1;
    if (size > n || size < 0)
        size = n;
    if (lf && lf->rw && name && *name && !strchr(name, '\n') && (b || size == 0))
        r = len_tag_set(lf, name, b, (unsigned) size);
    pthread_mutex_unlock(&hlock);
    if (b)
        (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    free(name);
    return r < 0 ? -1 : size;
}

JNIEXPORT jint JNICALL JNAME(ImageInfo, DeleteLentag)(JNIEnv *env, jobject o, jint h, jstring jname)
{
    char *name = get_string(env, jname);
    len_file *lf = lock_handle(h);
    int r = lf && lf->rw && name ? len_tag_del(lf, name) : -1;
    pthread_mutex_unlock(&hlock);
    free(name);
    return r;
}

/* The CRC-32 (the one of zip and PNG) of a file's bytes, or -1 when it can't be read. */
static long long file_crc32(const char *path)
{
    unsigned tab[256], crc = 0xFFFFFFFFu;
    unsigned char b[16384];
    size_t n;
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f)
        return -1;
    for (unsigned i = 0; i < 256; i++) {
        unsigned c = i;
        for (int k = 0; k < 8; k++)
            c = c & 1 ? 0xEDB88320u ^ (c >> 1) : c >> 1;
        tab[i] = c;
    }
    while ((n = fread(b, 1, sizeof b, f)) > 0)
        for (size_t i = 0; i < n; i++)
            crc = tab[(crc ^ b[i]) & 0xFF] ^ (crc >> 8);
    int e = ferror(f);
    fclose(f);
    return e ? -1 : (long long) (crc ^ 0xFFFFFFFFu);
}

/* The checksum of a TIFF (the job keeps it as CRC=, "for TIFF-File only"): the CRC-32 of the file's
 * bytes, most significant byte first; 4 = the bytes written, 0 = no hash (len files). */
JNIEXPORT jint JNICALL JNAME(ImageInfo, GetHash)(JNIEnv *env, jobject o, jint h, jbyteArray hash, jint size)
{
    len_file *lf = lock_handle(h);
    char *path = lf && tiffpath[h] ? strdup(tiffpath[h]) : NULL;
    pthread_mutex_unlock(&hlock);
    long long crc = path && hash && size >= 4 && (*env)->GetArrayLength(env, hash) >= 4 ? file_crc32(path) : -1;
    free(path);
    if (crc < 0)
        return 0;
    jbyte b[4] = {(jbyte) (crc >> 24), (jbyte) (crc >> 16), (jbyte) (crc >> 8), (jbyte) crc};
    (*env)->SetByteArrayRegion(env, hash, 0, 4, b);
    return 4;
}

/* Counts the pixels of each value 0..255 into arr; 0 or an error code of ImageInfo.getErrorCode. */
JNIEXPORT jint JNICALL JNAME(ImageInfo, jcklen)(JNIEnv *env, jobject o, jstring jpath, jintArray arr)
{
    char *path = get_string(env, jpath);
    int e = 0;
    len_file *lf = path ? len_open(path, 0, &e) : NULL;
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), "callback", "(D)V");
    unsigned char *dots = NULL;
    long long cnt[256] = {0};
    free(path);
    if (!lf)
        return e ? -e : LEN_EOPEN;
    if ((lf->h.type & 15) != LEN_FW8B)
        e = -LEN_ETYPE;
    else if (lf->h.nlines == 0 || lf->h.ydots == 0)
        e = -LEN_EEMPTY;
    else if (!(dots = malloc((size_t) lf->h.ydots)))
        e = -LEN_ENOMEM;
    for (int x = 0, step = 0; e == 0 && x < lf->h.nlines; x++) {
        if ((e = len_read_line(lf, x, dots)) != 0)
            break;
        for (int y = 0; y < lf->h.ydots; y++)
            cnt[dots[y]]++;
        int p = (int) (100LL * (x + 1) / lf->h.nlines);
        if (p > step) {
            step = p;
            (*env)->CallVoidMethod(env, o, cb, (jdouble) p);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
                e = -LEN_EABORT;
            }
        }
    }
    free(dots);
    len_close(lf);
    if (e == 0 && arr) {
        jsize n = (*env)->GetArrayLength(env, arr);
        for (jint v = 0; v < 256 && v < n; v++) {
            jint c = cnt[v] > 0x7FFFFFFF ? 0x7FFFFFFF : (jint) cnt[v];
            (*env)->SetIntArrayRegion(env, arr, v, 1, &c);
        }
    }
    return -e;
}

/* ---- NativeFile ---- */

/* Pixel ranges [r0[i], r1[i]) of n cells of size `size` from `start` (file units), for pixels of
 * `pix` units: the pixels whose centres lie in the cell, else the one under the cell's centre. */
static void cells(int n, double start, double size, double pix, int max, int *r0, int *r1)
{
    for (int i = 0; i < n; i++) {
        double a = (start + size * i / n) / pix, b = (start + size * (i + 1) / n) / pix;
        double c0 = ceil(a - 0.5), c1 = ceil(b - 0.5);
        if (c1 <= c0)
            c0 = floor((a + b) / 2), c1 = c0 + 1;
        r0[i] = c0 < 0 ? 0 : c0 > max ? max : (int) c0;
        r1[i] = c1 < 0 ? 0 : c1 > max ? max : (int) c1;
    }
}

/* Rasters the window (x, y, w, h) in mm of a len file, origin bottom left, into pw x ph ARGB
 * pixels, row 0 at the top; each pixel shows the darkest value of its cell (value v -> grey
 * 255 - v, opaque), white outside the image; flg 1 mirrors left/right. */
static int raster(const char *path, double x, double y, double w, double h, int pw, int ph, int flg, jint *pix)
{
    len_file *lf = len_open(path, 0, NULL);
    if (!lf)
        return 0;
    len_hdr *hd = &lf->h;
    int ok = (hd->type & 15) == LEN_FW8B && w > 0 && h > 0 && hd->advance > 0 && hd->yres > 0;
    int *c0 = malloc(sizeof(int) * (size_t) (pw + ph) * 2), *c1 = c0 + pw, *d0 = c1 + pw, *d1 = d0 + ph;
    unsigned char *val = calloc((size_t) pw * ph, 1), *dots = malloc((size_t) hd->ydots + 1);
    if (ok && c0 && val && dots) {
        cells(pw, x, w, hd->advance, hd->nlines, c0, c1);
        cells(ph, y, h, 1.0 / hd->yres, hd->ydots, d0, d1);
        for (int c = 0, last = -1; ok && c < pw; c++)
            for (int l = c0[c]; ok && l < c1[c]; l++) {
                if (l != last && len_read_line(lf, last = l, dots) != 0)
                    ok = 0;
                for (int r = 0; ok && r < ph; r++)
                    for (int d = d0[r]; d < d1[r]; d++)
                        if (dots[d] > val[(size_t) r * pw + c])
                            val[(size_t) r * pw + c] = dots[d];
            }
        for (int r = 0; ok && r < ph; r++)
            for (int c = 0; c < pw; c++) {
                unsigned g = 255u - val[(size_t) r * pw + c];
                pix[(size_t) (ph - 1 - r) * pw + (flg == 1 ? pw - 1 - c : c)] = (jint) (0xFF000000u | g << 16 | g << 8 | g);
            }
    } else
        ok = 0;
    free(c0);
    free(val);
    free(dots);
    len_close(lf);
    return ok;
}

JNIEXPORT jboolean JNICALL JNAME(NativeFile, cfile)(JNIEnv *env, jobject o, jstring jpath, jdouble x, jdouble y,
        jdouble w, jdouble h, jint pw, jint ph, jint flg, jintArray jpix)
{
    if (!jpix || pw <= 0 || ph <= 0 || (long long) pw * ph > (*env)->GetArrayLength(env, jpix))
        return JNI_FALSE;
    char *path = get_string(env, jpath);
    jint *pix = (*env)->GetIntArrayElements(env, jpix, NULL);
    int ok = path && pix && raster(path, x, y, w, h, pw, ph, flg, pix);
    if (pix)
        (*env)->ReleaseIntArrayElements(env, jpix, pix, ok ? 0 : JNI_ABORT);
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Rasters the whole file as cfile does, at 1/k of its size for the smallest k whose pixels fit
 * into l (the viewer's preview at a third of the size gives k = 3). */
JNIEXPORT jboolean JNICALL JNAME(NativeFile, loadFile)(JNIEnv *env, jobject o, jstring jpath, jint l, jintArray jpix)
{
    char *path = get_string(env, jpath);
    int e = 0, ok = 0;
    len_file *lf = path ? len_open(path, 0, &e) : NULL;
    if (lf && jpix && l > 0 && l <= (*env)->GetArrayLength(env, jpix)) {
        len_hdr hd = lf->h;
        int k = 1;
        while ((long long) (hd.nlines / k) * (hd.ydots / k) > l)
            k++;
        len_close(lf);
        lf = NULL;
        int pw = hd.nlines / k, ph = hd.ydots / k;
        jint *pix = pw > 0 && ph > 0 ? (*env)->GetIntArrayElements(env, jpix, NULL) : NULL;
        ok = pix && raster(path, 0, 0, hd.nlines * (double) hd.advance, hd.ydots / (double) hd.yres, pw, ph, 0, pix);
        if (pix)
            (*env)->ReleaseIntArrayElements(env, jpix, pix, ok ? 0 : JNI_ABORT);
    }
    len_close(lf);
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* File pixels (line sx.., dot sy.., from the bottom) of a len file or a TIFF, read through the len
 * layer as the tools read them, into the bitmap window (tx, ty, tw, th), rows of stride bytes, row
 * ty = dot sy; values as in the file, 0 outside the file. */
JNIEXPORT jboolean JNICALL JNAME(NativeFile, lenToBitmap)(JNIEnv *env, jobject o, jstring jpath, jint sx, jint sy,
        jint sw, jint sh, jint tx, jint ty, jint tw, jint th, jint stride, jbyteArray jpix)
{
    char *path = get_string(env, jpath);
    len_img im = {0};
    jsize n = jpix ? (*env)->GetArrayLength(env, jpix) : 0;
    int ok = path && len_img_open(path, &im) == 0 && tw >= 0 && th >= 0;
    jbyte *pix = ok && jpix ? (*env)->GetByteArrayElements(env, jpix, NULL) : NULL;
    ok = ok && pix;
    for (int c = 0; ok && c < tw; c++) {
        int l = sx + (int) ((c + 0.5) * sw / tw), have = 0 <= l && l < im.w;
        const unsigned char *dots = have ? len_img_line(&im, l) : NULL;
        if (have && !dots)
            ok = 0;
        for (int r = 0; ok && r < th; r++) {
            int d = sy + (int) ((r + 0.5) * sh / th);
            long long i = (long long) (ty + r) * stride + tx + c;
            if (i >= 0 && i < n)
                pix[i] = (jbyte) (have && 0 <= d && d < im.h ? dots[d] : 0);
        }
    }
    if (pix)
        (*env)->ReleaseByteArrayElements(env, jpix, pix, ok ? 0 : JNI_ABORT);
    len_img_free(&im);
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Writes the window (x, y, w, h) of pix (rows of stride bytes, row 0 = dot 0 at the bottom) as a
 * complete len file of w lines of h dots, xres lines and yres dots a mm, no tags. */
JNIEXPORT jboolean JNICALL JNAME(NativeFile, bitmapToLen)(JNIEnv *env, jobject o, jstring jpath, jdouble xres,
        jdouble yres, jint x, jint y, jint w, jint h, jint stride, jbyteArray jpix)
{
    jsize n = jpix ? (*env)->GetArrayLength(env, jpix) : 0;
    if (!jpix || xres <= 0 || yres <= 0 || w < 0 || h < 0 || x < 0 || y < 0
            || (w > 0 && h > 0 && (long long) (y + h - 1) * stride + x + w > n))
        return JNI_FALSE;
    char *path = get_string(env, jpath);
    len_file *lf = path ? len_create(path, w, h, 1.0 / xres, yres, LEN_FW8B) : NULL;
    jbyte *pix = lf ? (*env)->GetByteArrayElements(env, jpix, NULL) : NULL;
    unsigned char *dots = malloc((size_t) h + 1);
    int ok = lf && pix && dots;
    for (int l = 0; ok && l < w; l++) {
        for (int d = 0; d < h; d++)
            dots[d] = (unsigned char) pix[(long long) (y + d) * stride + x + l];
        ok = len_write_line(lf, dots) == 0;
    }
    if (pix)
        (*env)->ReleaseByteArrayElements(env, jpix, pix, JNI_ABORT);
    free(dots);
    if (lf && len_close(lf) != 0)
        ok = 0;
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Counts in the area (x, y, w, h) in file pixels, leaving out the msize / 4 rectangles of msk, the
 * pixels whose value differs from col (mode 1; col is the background) or equals it (mode 0). */
JNIEXPORT jint JNICALL JNAME(NativeFile, area_1check)(JNIEnv *env, jobject o, jstring jpath, jint x, jint y,
        jint w, jint h, jint col, jint mode, jintArray jmsk, jint msize)
{
    char *path = get_string(env, jpath);
    len_file *lf = path ? len_open(path, 0, NULL) : NULL;
    int nm = jmsk && msize > 0 ? msize / 4 : 0;
    if (jmsk && nm > (*env)->GetArrayLength(env, jmsk) / 4)
        nm = (*env)->GetArrayLength(env, jmsk) / 4;
    jint *m = nm ? (*env)->GetIntArrayElements(env, jmsk, NULL) : NULL;
    unsigned char *dots = lf ? malloc((size_t) lf->h.ydots + 1) : NULL;
    int *in = malloc(sizeof(int) * (size_t) (nm + 1));
    long long count = lf && dots && in && (!nm || m) && (lf->h.type & 15) == LEN_FW8B ? 0 : -1;
    int l0 = x < 0 ? 0 : x, l1 = x + w > (lf ? lf->h.nlines : 0) ? (lf ? lf->h.nlines : 0) : x + w;
    int d0 = y < 0 ? 0 : y, d1 = lf && y + h > lf->h.ydots ? lf->h.ydots : y + h;
    for (int l = l0; count >= 0 && l < l1; l++) {
        int k = 0;
        for (int i = 0; i < nm; i++)
            if (m[4 * i] <= l && l < m[4 * i] + m[4 * i + 2])
                in[k++] = i;
        if (len_read_line(lf, l, dots) != 0) {
            count = -1;
            break;
        }
        for (int d = d0; d < d1; d++) {
            int masked = 0;
            for (int j = 0; j < k && !masked; j++)
                masked = m[4 * in[j] + 1] <= d && d < m[4 * in[j] + 1] + m[4 * in[j] + 3];
            if (!masked && (mode == 1 ? dots[d] != col : dots[d] == col))
                count++;
        }
    }
    if (m)
        (*env)->ReleaseIntArrayElements(env, jmsk, m, JNI_ABORT);
    free(in);
    free(dots);
    len_close(lf);
    free(path);
    return count > 0x7FFFFFFF ? 0x7FFFFFFF : (jint) count;
}

static jint trap_pixel(jint val, jint ncol)
{
    int r = ((val >> 16) & 0xff) * ((ncol >> 16) & 0xff) / 255;
    int g = ((val >> 8) & 0xff) * ((ncol >> 8) & 0xff) / 255;
    int b = (val & 0xff) * (ncol & 0xff) / 255;
    return (jint) (0xFF000000u | (unsigned) r << 16 | (unsigned) g << 8 | (unsigned) b);
}

/* Same as Gui/Patcher/TransparentDraw.colorize(IBox, ...) without its `invert`: the overlay pixels
 * (ox, oy, ow, oh) multiplied into the base pixels (base size bw x bh; bx, by and bcol unused). */
JNIEXPORT void JNICALL JNAME(NativeFile, colorize)(JNIEnv *env, jobject o, jint bx, jint by, jint bw, jint bh,
        jintArray jbpix, jint bcol, jint ox, jint oy, jint ow, jint oh, jintArray jopix, jint ocol, jint bg,
        jint frame, jint white, jint mywhite, jint mode)
{
    jsize bn = (*env)->GetArrayLength(env, jbpix), on = (*env)->GetArrayLength(env, jopix);
    jint *bp = (*env)->GetIntArrayElements(env, jbpix, NULL), *op = (*env)->GetIntArrayElements(env, jopix, NULL);
    for (int y = oy; bp && op && y < oy + oh; y++) {
        if (y < 0 || y >= bh)
            continue;
        for (int x = ox; x < ox + ow; x++) {
            long long bi = (long long) y * bw + x, oi = (long long) (y - oy) * ow + (x - ox);
            if (x < 0 || x >= bw || bi >= bn || oi >= on)
                continue;
            jint base = bp[bi], oc = op[oi];
            if (mode == 0) {
                if (oc != white)
                    base = base == bg ? ocol : trap_pixel(base, ocol);
                else if (base == bg)
                    base = mywhite;
            } else if (oc == frame && base == frame)
                base = oc;
            else if (oc != white)
                base = base == bg ? oc : trap_pixel(base, oc);
            bp[bi] = base;
        }
    }
    if (op)
        (*env)->ReleaseIntArrayElements(env, jopix, op, JNI_ABORT);
    if (bp)
        (*env)->ReleaseIntArrayElements(env, jbpix, bp, 0);
}

/* ---- GravurrcAccess: <HOME>/.gravurrc ---- */

static pthread_mutex_t rclock = PTHREAD_MUTEX_INITIALIZER;
static char **rckeys, **rcvals;
static int *rcflags, rccount;

static void rc_add(char *line, int sticky)
{
    char *eq = strchr(line, '='), *k = line, *v;
    if (!eq)
        return;
    *eq = 0;
    v = eq + 1;
    while (*k == ' ' || *k == '\t')
        k++;
    for (char *e = eq; e > k && (e[-1] == ' ' || e[-1] == '\t'); e--)
        e[-1] = 0;
    while (*v == ' ' || *v == '\t')
        v++;
    for (char *e = v + strlen(v); e > v && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r'); e--)
        e[-1] = 0;
    if (!*k)
        return;
    for (int i = 0; i < rccount; i++)
        if (strcasecmp(rckeys[i], k) == 0) {
            char *nv = strdup(v);
            if (nv) {
                free(rcvals[i]);
                rcvals[i] = nv;
                rcflags[i] = sticky;
            }
            return;
        }
    char **nk = realloc(rckeys, sizeof *nk * (size_t) (rccount + 1));
    if (nk)
        rckeys = nk;
    char **nv = realloc(rcvals, sizeof *nv * (size_t) (rccount + 1));
    if (nv)
        rcvals = nv;
    int *nf = realloc(rcflags, sizeof *nf * (size_t) (rccount + 1));
    if (nf)
        rcflags = nf;
    if (!nk || !nv || !nf)
        return;
    rckeys[rccount] = strdup(k);
    rcvals[rccount] = strdup(v);
    rcflags[rccount++] = sticky;
}

static char *rc_home(JNIEnv *env)
{
    jclass sc = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = sc ? (*env)->GetStaticMethodID(env, sc, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring s = gp ? (jstring) (*env)->CallStaticObjectMethod(env, sc, gp, (*env)->NewStringUTF(env, "HOME")) : NULL;
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    if (s)
        return get_string(env, s);
    return getenv("HOME") ? strdup(getenv("HOME")) : NULL;
}

/* Reads KEY=VALUE lines; '#' lines and blank lines are skipped, a line ending in '\' goes on in
 * the next (its leading tab dropped); entries after the "## [sticky" line get flag bit 0. A key
 * that comes again (as GravurrcProperties.SaveProperties writes a sticky key: its default above,
 * the kept value below the sticky line) keeps its place and takes the later value and flag. */
JNIEXPORT jint JNICALL JNAME(GravurrcAccess, openRc)(JNIEnv *env, jobject o)
{
    char *home = rc_home(env), *path = NULL, *line = NULL, *buf = NULL;
    size_t cap = 0, len = 0;
    FILE *f = home && asprintf(&path, "%s/.gravurrc", home) >= 0 ? fopen(path, "r") : NULL;
    int sticky = 0;
    pthread_mutex_lock(&rclock);
    for (int i = 0; i < rccount; i++) {
        free(rckeys[i]);
        free(rcvals[i]);
    }
    rccount = 0;
    while (f && getline(&line, &cap, f) >= 0) {
        size_t n = strcspn(line, "\r\n");
        char *p = line;
        line[n] = 0;
        if (len > 0 && *p == '\t')
            p++, n--;
        int more = n > 0 && p[n - 1] == '\\';
        char *nb = realloc(buf, len + n + 1);
        if (!nb)
            break;
        buf = nb;
        memcpy(buf + len, p, n - more);
        len += n - more;
        buf[len] = 0;
        if (more)
            continue;
        char *s = buf + strspn(buf, " \t");
        if (*s == '#') {
            if (strstr(s, "[sticky"))
                sticky = 1;
        } else
            rc_add(s, sticky);
        len = 0;
    }
    if (len > 0)
        rc_add(buf + strspn(buf, " \t"), sticky);
    int r = rccount;
    pthread_mutex_unlock(&rclock);
    if (f)
        fclose(f);
    free(line);
    free(buf);
    free(path);
    free(home);
    return r;
}

static jstring rc_entry(JNIEnv *env, char **tab, int i)
{
    pthread_mutex_lock(&rclock);
    char *s = strdup(i >= 0 && i < rccount ? tab[i] : "");
    pthread_mutex_unlock(&rclock);
    jstring r = new_string(env, s ? s : "", s ? strlen(s) : 0);
    free(s);
    return r;
}

JNIEXPORT jstring JNICALL JNAME(GravurrcAccess, getKey)(JNIEnv *env, jobject o, jint i)
{
    return rc_entry(env, rckeys, i);
}

JNIEXPORT jstring JNICALL JNAME(GravurrcAccess, getValue)(JNIEnv *env, jobject o, jint i)
{
    return rc_entry(env, rcvals, i);
}

JNIEXPORT jint JNICALL JNAME(GravurrcAccess, getFlags)(JNIEnv *env, jobject o, jint i)
{
    pthread_mutex_lock(&rclock);
    int r = i >= 0 && i < rccount ? rcflags[i] : 0;
    pthread_mutex_unlock(&rclock);
    return r;
}

/* ---- NilsC ---- */

/* The adapter id as Tools/MyFormat parses it: the 6-byte hardware address of adapter (set & 0xFFFF)
 * (1-based, 0 = the first; loopback left out) and 2 bytes of the day number since 1970, as 8 signed
 * decimal bytes joined by ':', or "invalid". */
JNIEXPORT jstring JNICALL JNAME(NilsC, xyz)(JNIEnv *env, jobject o, jint set)
{
    struct ifaddrs *ifa = NULL;
    int want = (set & 0xFFFF) ? (set & 0xFFFF) - 1 : 0, n = 0;
    char s[64] = "invalid";
    if (getifaddrs(&ifa) == 0) {
        for (struct ifaddrs *a = ifa; a; a = a->ifa_next) {
            struct sockaddr_ll *ll = (struct sockaddr_ll *) a->ifa_addr;
            if (!ll || ll->sll_family != AF_PACKET || ll->sll_halen != 6 || (a->ifa_flags & IFF_LOOPBACK))
                continue;
            if (n++ == want) {
                long days = (long) (time(NULL) / 86400);
                signed char *m = (signed char *) ll->sll_addr;
                snprintf(s, sizeof s, "%d:%d:%d:%d:%d:%d:%d:%d", m[0], m[1], m[2], m[3], m[4], m[5],
                         (signed char) (days >> 8 & 0xFF), (signed char) (days & 0xFF));
                break;
            }
        }
        freeifaddrs(ifa);
    }
    return (*env)->NewStringUTF(env, s);
}

/* Runs "cmd params" through /bin/sh with <folder of this library>/bin first on PATH and returns
 * its output (stdout and stderr); "!" and the output (or the reason) when it can't be started or
 * ends with an exit code other than 0. Never null. */
JNIEXPORT jstring JNICALL JNAME(NilsC, cscj)(JNIEnv *env, jobject o, jstring jcmd, jstring jparams)
{
    char *cmd = get_string(env, jcmd), *params = get_string(env, jparams), *line = NULL, *path = NULL;
    char *out = malloc(4096), **envp = NULL;
    size_t len = 1, cap = 4096;
    int fd[2] = {-1, -1}, n = 0, status = 0;
    Dl_info di;
    pid_t pid;
    posix_spawn_file_actions_t fa;
    if (!out) {
        free(cmd);
        free(params);
        return (*env)->NewStringUTF(env, "!out of memory");
    }
    if (!cmd || !params || asprintf(&line, "%s %s", cmd, params) < 0)
        line = NULL;
    if (line && dladdr((void *) &new_string, &di) && di.dli_fname) {
        char *lib = strdup(di.dli_fname);
        const char *old = getenv("PATH");
        if (lib && asprintf(&path, "PATH=%s/bin:%s", dirname(lib), old ? old : "/usr/bin:/bin") < 0)
            path = NULL;
        free(lib);
    }
    while (environ[n])
        n++;
    envp = calloc((size_t) n + 2, sizeof *envp);
    out[0] = '!';
    if (!line || !path || !envp || pipe(fd) != 0) {
        strcpy(out + 1, "cannot start");
        len = strlen(out);
    } else {
        int k = 0;
        envp[k++] = path;
        for (int i = 0; i < n; i++)
            if (strncmp(environ[i], "PATH=", 5) != 0)
                envp[k++] = environ[i];
        char *argv[] = {"sh", "-c", line, NULL};
        posix_spawn_file_actions_init(&fa);
        posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
        posix_spawn_file_actions_adddup2(&fa, fd[1], 1);
        posix_spawn_file_actions_adddup2(&fa, fd[1], 2);
        posix_spawn_file_actions_addclose(&fa, fd[0]);
        posix_spawn_file_actions_addclose(&fa, fd[1]);
        int e = posix_spawn(&pid, "/bin/sh", &fa, NULL, argv, envp);
        posix_spawn_file_actions_destroy(&fa);
        close(fd[1]);
        if (e != 0) {
            snprintf(out + 1, cap - 1, "cannot start /bin/sh: %s", strerror(e));
            len = strlen(out);
        } else {
            ssize_t r;
            for (;;) {
                if (cap - len < 1024) {
                    char *nb = realloc(out, cap *= 2);
                    if (!nb)
                        break;
                    out = nb;
                }
                r = read(fd[0], out + len, cap - len - 1);
                if (r < 0 && errno == EINTR)
                    continue;
                if (r <= 0)
                    break;
                len += (size_t) r;
            }
            while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
                ;
            if (WIFEXITED(status) && WEXITSTATUS(status) == 0) {
                memmove(out, out + 1, --len);
            } else if (len == 1) {
                snprintf(out + 1, cap - 1, "%s: exit code %d", cmd, WIFEXITED(status) ? WEXITSTATUS(status) : -1);
                len = strlen(out);
            }
        }
        close(fd[0]);
    }
    jstring res = new_string(env, out, len);
    free(out);
    free(envp);
    free(path);
    free(line);
    free(cmd);
    free(params);
    return res;
}

/* ---- NativeOS ---- */

JNIEXPORT void JNICALL JNAME(NativeOS, setSystemTime)(JNIEnv *env, jobject o, jint year,
        jint month, jint day, jint hour, jint min, jint sec)
{
    struct tm tm = {0};
    struct timespec ts = {0};
    tm.tm_year = year - 1900;
    tm.tm_mon = month - 1;
    tm.tm_mday = day;
    tm.tm_hour = hour;
    tm.tm_min = min;
    tm.tm_sec = sec;
    tm.tm_isdst = -1;
    ts.tv_sec = mktime(&tm);
    if (ts.tv_sec == (time_t) -1)
        throw_runtime(env, "invalid date or time");
    else if (clock_settime(CLOCK_REALTIME, &ts) != 0)
        throw_runtime(env, strerror(errno));
}
