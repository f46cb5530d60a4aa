/*
 * len.h: the len-file layer of the stand-in for the maker's native library cnils (stubs/cnils),
 * shared by libcnils.so (cnils.c) and the image tools (tools/<tool>.c). Written from the project's Java
 * callers alone (Tools/EditLenHd, LenHead, LenOldHead, LenTag).
 *
 * A len file:
 * - header, 256 bytes; 4-byte words: 0 nlines (lines along x), 4 advance (mm a line), 8 xsize mm,
 *   12 ysize mm, 16 type (low nibble 2 = 8 bit a dot; type / 16 > 1 = run-length coded), 20 ydots
 *   (dots a line, along y), 28 flags, 52 yres (dots a mm), 56 magic 0x12345678, 60 infooff, 64 ninfo;
 *   bytes 68..255 are kept as read. Written little-endian; read in both byte orders (by the magic).
 * - pixels from byte 256: nlines lines of ydots dots, one byte a dot, dot 0 at the bottom (y = 0),
 *   0 = white, 255 = black/set, other values colour indexes. Plain (type 2): ydots bytes a line.
 *   Coded (type 0x22): a line is a uint32 run count, then runs of uint16 length (>= 1) + uint8 value
 *   whose lengths add up to ydots (numbers in the file's byte order).
 * - tag block at infooff (after the pixels), ninfo bytes: records ":<size>:<name>\n" + size bytes,
 *   as Tools/LenTag.writeToFile writes one; infooff = ninfo = 0 when there are no tags.
 *
 * API (functions returning int give 0 or more on success, -LEN_E... on failure; the codes are those
 * of ImageInfo.getErrorCode / jcklen):
 *   len_open(path, rw, &err)   opens a len file, reads header and tags; rw = 1 lets len_tag_set and
 *                              len_tag_del change the tags, written back by len_close.
 *   len_create(path, nlines, ydots, advance, yres, type)  creates (overwrites) a file of type 2 or
 *                              0x22; write its lines in order with len_write_line, set tags, then
 *                              len_close writes header and tag block. NULL on failure.
 *   len_read_line(lf, x, dots) reads line x (0..nlines-1) into dots[ydots] (any order).
 *   len_write_line(lf, dots)   appends the next line of a created file.
 *   len_close(lf)              writes pending tags / header, closes and frees; 0 ok.
 *   len_tag_find / len_tag_set / len_tag_del  tags by name (case-insensitive), in memory until
 *                              len_close; len_tag_set copies size bytes, replaces in place or appends.
 *   len_read_hdr / len_write_hdr / len_new_hdr  the header alone.
 */
#ifndef CNILS_LEN_H
#define CNILS_LEN_H

#include <stdio.h>

#define LEN_HDRSIZE 256
#define LEN_BOMAGIC 0x12345678u
#define LEN_LENXMAGIC 0x87654321u
#define LEN_FW8B 2
#define LEN_COMPRESSED(type) (((type) >> 4) > 1)

enum { LEN_EOPEN = 1, LEN_EEOF = 2, LEN_EWRITE = 3, LEN_EREAD = 4, LEN_ENOMEM = 5, LEN_EABORT = 6,
       LEN_EEMPTY = 7, LEN_ECOUNT = 8, LEN_ETYPE = 9, LEN_EEMPTYLINE = 10, LEN_ERLE = 11 };

typedef struct {
    int nlines, type, ydots, flags;
    float advance, xsize, ysize, yres;
    unsigned infooff, ninfo;
    int swap;                          /* 1: the file is big-endian */
    unsigned char raw[LEN_HDRSIZE];    /* the header bytes in the file's order */
} len_hdr;

typedef struct {
    char *name;
    unsigned char *data;
    unsigned size;
} len_tag;

typedef struct {
    FILE *f;
    int rw, created, dirty;
    len_hdr h;
    len_tag *tags;
    int ntags;
    long long dataend;                 /* end of the pixel data */
    long long *loff;                   /* coded files: offsets of lines 0..nloff-1 */
    int nloff;
    int wline;                         /* created files: lines written */
    unsigned char *cbuf;               /* coded line buffer */
} len_file;

int len_read_hdr(FILE *f, len_hdr *h);
int len_write_hdr(FILE *f, len_hdr *h);
void len_new_hdr(len_hdr *h, int nlines, int ydots, double advance, double yres, int type);

len_file *len_open(const char *path, int rw, int *err);
len_file *len_create(const char *path, int nlines, int ydots, double advance, double yres, int type);
int len_read_line(len_file *lf, int x, unsigned char *dots);
int len_write_line(len_file *lf, const unsigned char *dots);
int len_close(len_file *lf);

int len_tag_find(len_file *lf, const char *name);
int len_tag_set(len_file *lf, const char *name, const void *data, unsigned size);
int len_tag_del(len_file *lf, const char *name);
int len_tag_copy(len_file *to, const len_file *from);
size_t len_tag_parse(len_file *lf, unsigned char *b, size_t n);

/*
 * Images for the tools: len_img_open reads the header and tags of a len file (lines then come one at
 * a time from len_img_line) or a whole TIFF; len_img_load brings all lines into pix; len_img_new makes
 * an image of one value; len_img_save writes a len file (type 2, or 0x22 when LEN_COMPRESSED(type))
 * or a TIFF (tif = 1) with the tags of im->lf, through a temporary name (the output may be an input);
 * len_img_grow loads the image and gives value to every pixel 0 whose centre lies within r mm of a
 * pixel that is not 0 (lines advance mm apart, dots 1 / yres mm apart).
 */
typedef struct {
    int w, h;                          /* lines along x, dots a line along y */
    double advance, yres;              /* mm a line, dots a mm */
    unsigned char *pix;                /* line x at pix + x * h, or NULL while read line by line */
    unsigned char *buf;                /* the line last read (bufx) */
    int bufx;
    len_file *lf;                      /* the open len file, or the tags alone (no file) */
} len_img;

int len_img_open(const char *path, len_img *im);
const unsigned char *len_img_line(len_img *im, int x);
int len_img_load(len_img *im);
int len_img_new(len_img *im, int w, int h, double advance, double yres, int value);
int len_img_save(len_img *im, const char *path, int tif, int type);
void len_img_free(len_img *im);
int len_img_grow(len_img *im, double r, int value);

#endif
