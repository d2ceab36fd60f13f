/*
 * Native library "Patcher": applies a bsdiff patch (format BSDIFF40) for
 * com.privovio.jni.ApkPatcher.patcher(oldApk, newApk, patch).
 *
 * Patch layout: a 32-byte header ("BSDIFF40", then the lengths of the bzip2
 * control block and the bzip2 diff block and the size of the new file, each
 * as an 8-byte signed number), followed by the three bzip2 streams control,
 * diff and extra (the extra stream runs to the end of the file).
 * The control stream is a list of triples (add, copy, seek): add bytes of the
 * diff stream are added to the old file's bytes at the current old position,
 * copy bytes of the extra stream follow as they are, then the old position
 * moves by seek.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PATCH_OK        0
#define PATCH_READ_FAIL 1   /* old file or patch file can't be read */
#define PATCH_BAD       2   /* the patch is malformed */
#define PATCH_WRITE_FAIL 3  /* the new file can't be written */
#define PATCH_NO_MEMORY 4

/* 8 bytes: magnitude little-endian in 63 bits, sign in the top bit of the last byte. */
static int64_t offtin(const unsigned char *buf)
{
    int64_t value = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) {
        value = value * 256 + buf[i];
    }
    return (buf[7] & 0x80) ? -value : value;
}

/* Reads a whole file into memory; *size gets its length. NULL on failure. */
static unsigned char *read_file(const char *path, int64_t *size)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    unsigned char *data = NULL;
    long len;
    if (fseek(f, 0, SEEK_END) == 0 && (len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        data = malloc(len + 1);
        if (data != NULL && fread(data, 1, len, f) != (size_t) len) {
            free(data);
            data = NULL;
        }
        *size = len;
    }
    fclose(f);
    return data;
}

/* Decompresses exactly len bytes from the stream into out. 0 on success. */
static int bz_read(bz_stream *stream, unsigned char *out, int64_t len)
{
    while (len > 0) {
        unsigned int chunk = len > 0x40000000 ? 0x40000000 : (unsigned int) len;
        stream->next_out = (char *) out;
        stream->avail_out = chunk;
        int ret = BZ2_bzDecompress(stream);
        unsigned int done = chunk - stream->avail_out;
        if (ret != BZ_OK && ret != BZ_STREAM_END) {
            return -1;
        }
        if (done == 0 && (ret == BZ_STREAM_END || stream->avail_in == 0)) {
            return -1; /* the stream ended before len bytes */
        }
        out += done;
        len -= done;
    }
    return 0;
}

static int bz_open(bz_stream *stream, const unsigned char *data, int64_t len)
{
    memset(stream, 0, sizeof(*stream));
    if (BZ2_bzDecompressInit(stream, 0, 0) != BZ_OK) {
        return -1;
    }
    stream->next_in = (char *) data;
    stream->avail_in = (unsigned int) len;
    return 0;
}

/* Runs the control triples, filling newdata (newsize bytes) from old and the three streams. */
static int apply(const unsigned char *old, int64_t oldsize, unsigned char *newdata, int64_t newsize,
                 bz_stream *ctrl, bz_stream *diff, bz_stream *extra)
{
    int64_t oldpos = 0;
    int64_t newpos = 0;
    unsigned char buf[24];
    while (newpos < newsize) {
        if (bz_read(ctrl, buf, 24) != 0) {
            return PATCH_BAD;
        }
        int64_t add = offtin(buf);
        int64_t copy = offtin(buf + 8);
        int64_t seek = offtin(buf + 16);
        if (add < 0 || copy < 0 || add > newsize - newpos) {
            return PATCH_BAD;
        }
        if (bz_read(diff, newdata + newpos, add) != 0) {
            return PATCH_BAD;
        }
        for (int64_t i = 0; i < add; i++) {
            int64_t at = oldpos + i;
            if (at >= 0 && at < oldsize) {
                newdata[newpos + i] += old[at];
            }
        }
        newpos += add;
        oldpos += add;
        if (copy > newsize - newpos) {
            return PATCH_BAD;
        }
        if (bz_read(extra, newdata + newpos, copy) != 0) {
            return PATCH_BAD;
        }
        newpos += copy;
        oldpos += seek;
    }
    return PATCH_OK;
}

static int write_file(const char *path, const unsigned char *data, int64_t size)
{
    FILE *f = fopen(path, "wb");
    if (f == NULL) {
        return PATCH_WRITE_FAIL;
    }
    int ok = fwrite(data, 1, size, f) == (size_t) size;
    if (fclose(f) != 0) {
        ok = 0;
    }
    if (!ok) {
        remove(path);
        return PATCH_WRITE_FAIL;
    }
    return PATCH_OK;
}

static int patch_file(const char *oldpath, const char *newpath, const char *patchpath)
{
    int64_t patchsize = 0;
    int64_t oldsize = 0;
    unsigned char *patch = read_file(patchpath, &patchsize);
    if (patch == NULL) {
        return PATCH_READ_FAIL;
    }
    if (patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        free(patch);
        return PATCH_BAD;
    }
    int64_t ctrllen = offtin(patch + 8);
    int64_t difflen = offtin(patch + 16);
    int64_t newsize = offtin(patch + 24);
    if (ctrllen < 0 || difflen < 0 || newsize < 0 || ctrllen > patchsize - 32
            || difflen > patchsize - 32 - ctrllen
            || patchsize - 32 > 0xFFFFFFFFu) {
        free(patch);
        return PATCH_BAD;
    }
    unsigned char *old = read_file(oldpath, &oldsize);
    if (old == NULL) {
        free(patch);
        return PATCH_READ_FAIL;
    }
    unsigned char *newdata = malloc(newsize + 1);
    if (newdata == NULL) {
        free(old);
        free(patch);
        return PATCH_NO_MEMORY;
    }

    bz_stream ctrl, diff, extra;
    const unsigned char *blocks = patch + 32;
    int result = PATCH_NO_MEMORY;
    if (bz_open(&ctrl, blocks, ctrllen) == 0) {
        if (bz_open(&diff, blocks + ctrllen, difflen) == 0) {
            if (bz_open(&extra, blocks + ctrllen + difflen, patchsize - 32 - ctrllen - difflen) == 0) {
                result = apply(old, oldsize, newdata, newsize, &ctrl, &diff, &extra);
                BZ2_bzDecompressEnd(&extra);
            }
            BZ2_bzDecompressEnd(&diff);
        }
        BZ2_bzDecompressEnd(&ctrl);
    }
    if (result == PATCH_OK) {
        result = write_file(newpath, newdata, newsize);
    }
    free(newdata);
    free(old);
    free(patch);
    return result;
}

JNIEXPORT jint JNICALL Java_com_privovio_jni_ApkPatcher_patcher(JNIEnv *env, jobject thiz,
        jstring oldApk, jstring newApk, jstring patch)
{
    if (oldApk == NULL || newApk == NULL || patch == NULL) {
        return PATCH_READ_FAIL;
    }
    const char *oldpath = (*env)->GetStringUTFChars(env, oldApk, NULL);
    const char *newpath = (*env)->GetStringUTFChars(env, newApk, NULL);
    const char *patchpath = (*env)->GetStringUTFChars(env, patch, NULL);
    int result = PATCH_NO_MEMORY;
    if (oldpath != NULL && newpath != NULL && patchpath != NULL) {
        result = patch_file(oldpath, newpath, patchpath);
    }
    if (oldpath != NULL) {
        (*env)->ReleaseStringUTFChars(env, oldApk, oldpath);
    }
    if (newpath != NULL) {
        (*env)->ReleaseStringUTFChars(env, newApk, newpath);
    }
    if (patchpath != NULL) {
        (*env)->ReleaseStringUTFChars(env, patch, patchpath);
    }
    return result;
}
