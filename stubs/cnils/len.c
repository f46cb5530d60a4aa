/*
 * len.c: the len-file layer of the stand-in for the maker's native library cnils: header, pixel
 * lines and tag block of a len file. The layout and the API are described in len.h.
 */
#define _FILE_OFFSET_BITS 64
#include "len.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

static unsigned get32(const unsigned char *p, int swap)
{
    return swap ? (unsigned) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]
                : (unsigned) p[3] << 24 | p[2] << 16 | p[1] << 8 | p[0];
}

static void put32(unsigned char *p, unsigned v, int swap)
{
    for (int i = 0; i < 4; i++)
        p[swap ? 3 - i : i] = (unsigned char) (v >> (8 * i));
}

static float getf(const unsigned char *p, int swap)
{
    unsigned v = get32(p, swap);
    float f;
    memcpy(&f, &v, 4);
    return f;
}

static void putf(unsigned char *p, float f, int swap)
{
    unsigned v;
    memcpy(&v, &f, 4);
    put32(p, v, swap);
}

static unsigned bswap(unsigned v)
{
    return v >> 24 | (v >> 8 & 0xFF00) | (v << 8 & 0xFF0000) | v << 24;
}

int len_read_hdr(FILE *f, len_hdr *h)
{
    size_t n = fread(h->raw, 1, LEN_HDRSIZE, f);
    if (n == 0)
        return ferror(f) ? -LEN_EREAD : -LEN_EEMPTY;
    if (n < LEN_HDRSIZE)
        return -LEN_EEOF;
    unsigned m = get32(h->raw + 56, 0);
    if (m == LEN_BOMAGIC || m == LEN_LENXMAGIC)
        h->swap = 0;
    else if (bswap(m) == LEN_BOMAGIC || bswap(m) == LEN_LENXMAGIC)
        h->swap = 1;
    else
        return -LEN_ETYPE;
    const unsigned char *r = h->raw;
    int s = h->swap;
    h->nlines = (int) get32(r, s);
    h->advance = getf(r + 4, s);
    h->xsize = getf(r + 8, s);
    h->ysize = getf(r + 12, s);
    h->type = (int) get32(r + 16, s);
    h->ydots = (int) get32(r + 20, s);
    h->flags = (int) get32(r + 28, s);
    h->yres = getf(r + 52, s);
    h->infooff = get32(r + 60, s);
    h->ninfo = get32(r + 64, s);
    if (h->nlines < 0 || h->ydots < 0)
        return -LEN_ETYPE;
    return 0;
}

int len_write_hdr(FILE *f, len_hdr *h)
{
    unsigned char *r = h->raw;
    int s = h->swap;
    put32(r, (unsigned) h->nlines, s);
    putf(r + 4, h->advance, s);
    putf(r + 8, h->xsize, s);
    putf(r + 12, h->ysize, s);
    put32(r + 16, (unsigned) h->type, s);
    put32(r + 20, (unsigned) h->ydots, s);
    put32(r + 28, (unsigned) h->flags, s);
    putf(r + 52, h->yres, s);
    if (get32(r + 56, s) != LEN_LENXMAGIC)
        put32(r + 56, LEN_BOMAGIC, s);
    put32(r + 60, h->infooff, s);
    put32(r + 64, h->ninfo, s);
    if (fseeko(f, 0, SEEK_SET) != 0 || fwrite(r, 1, LEN_HDRSIZE, f) != LEN_HDRSIZE)
        return -LEN_EWRITE;
    return 0;
}

void len_new_hdr(len_hdr *h, int nlines, int ydots, double advance, double yres, int type)
{
    memset(h, 0, sizeof *h);
    h->nlines = nlines;
    h->ydots = ydots;
    h->advance = (float) advance;
    h->yres = (float) yres;
    h->xsize = (float) (advance * nlines);
    h->ysize = yres > 0 ? (float) (ydots / yres) : 0;
    h->type = type;
}

/* Parses the tag block: records ":<size>:<name>\n" + size bytes, back to back. */
static int read_tags(len_file *lf)
{
    len_hdr *h = &lf->h;
    if (h->infooff == 0 || h->ninfo == 0)
        return 0;
    unsigned char *b = malloc(h->ninfo);
    if (!b)
        return -LEN_ENOMEM;
    if (fseeko(lf->f, (off_t) h->infooff, SEEK_SET) != 0 || fread(b, 1, h->ninfo, lf->f) != h->ninfo) {
        free(b);
        return -LEN_EEOF;
    }
    len_tag_parse(lf, b, h->ninfo);
    free(b);
    lf->dirty = 0;
    return 0;
}

/* Adds the tag records in b[0..n) to lf (the bytes are changed); returns the bytes parsed. */
size_t len_tag_parse(len_file *lf, unsigned char *b, size_t n)
{
    size_t p = 0;
    while (p < n && b[p] == ':') {
        size_t q = p + 1;
        unsigned long size = 0;
        while (q < n && b[q] >= '0' && b[q] <= '9')
            size = size * 10 + (b[q++] - '0');
        if (q >= n || b[q] != ':')
            break;
        size_t e = ++q;
        while (e < n && b[e] != '\n')
            e++;
        if (e >= n || size > n - e - 1)
            break;
        b[e] = 0;
        if (len_tag_set(lf, (char *) b + q, b + e + 1, (unsigned) size) < 0)
            break;
        p = e + 1 + size;
    }
    return p;
}

/* Writes the tag block at the end of the pixel data, cuts the file there and updates the header. */
static int write_tags(len_file *lf)
{
    FILE *f = lf->f;
    unsigned total = 0;
    if (fseeko(f, lf->dataend, SEEK_SET) != 0)
        return -LEN_EWRITE;
    for (int i = 0; i < lf->ntags; i++) {
        int k = fprintf(f, ":%u:%s\n", lf->tags[i].size, lf->tags[i].name);
        if (k < 0 || fwrite(lf->tags[i].data, 1, lf->tags[i].size, f) != lf->tags[i].size)
            return -LEN_EWRITE;
        total += (unsigned) k + lf->tags[i].size;
    }
    if (fflush(f) != 0 || ftruncate(fileno(f), (off_t) (lf->dataend + total)) != 0)
        return -LEN_EWRITE;
    lf->h.infooff = total ? (unsigned) lf->dataend : 0;
    lf->h.ninfo = total;
    return len_write_hdr(f, &lf->h);
}

static len_file *new_file(FILE *f)
{
    len_file *lf = calloc(1, sizeof *lf);
    if (!lf)
        fclose(f);
    else
        lf->f = f;
    return lf;
}

static void free_file(len_file *lf)
{
    for (int i = 0; i < lf->ntags; i++) {
        free(lf->tags[i].name);
        free(lf->tags[i].data);
    }
    free(lf->tags);
    free(lf->loff);
    free(lf->cbuf);
    if (lf->f)
        fclose(lf->f);
    free(lf);
}

len_file *len_open(const char *path, int rw, int *err)
{
    int e = 0;
    FILE *f = fopen(path, rw ? "r+b" : "rb");
    len_file *lf = f ? new_file(f) : NULL;
    if (!lf) {
        if (err)
            *err = f ? -LEN_ENOMEM : -LEN_EOPEN;
        return NULL;
    }
    lf->rw = rw;
    if ((e = len_read_hdr(f, &lf->h)) == 0) {
        if (lf->h.infooff > 0)
            lf->dataend = lf->h.infooff;
        else if (fseeko(f, 0, SEEK_END) == 0)
            lf->dataend = ftello(f);
        e = read_tags(lf);
    }
    if (e < 0) {
        free_file(lf);
        lf = NULL;
    }
    if (err)
        *err = e;
    return lf;
}

len_file *len_create(const char *path, int nlines, int ydots, double advance, double yres, int type)
{
    if (nlines < 0 || ydots < 0 || (type & 15) != LEN_FW8B)
        return NULL;
    FILE *f = fopen(path, "w+b");
    len_file *lf = f ? new_file(f) : NULL;
    if (!lf)
        return NULL;
    lf->rw = lf->created = 1;
    len_new_hdr(&lf->h, nlines, ydots, advance, yres, type);
    if (len_write_hdr(f, &lf->h) != 0) {
        free_file(lf);
        return NULL;
    }
    lf->dataend = LEN_HDRSIZE;
    return lf;
}

/* Coded files: finds the offset of line x by walking the run counts from the last known line. */
static long long line_offset(len_file *lf, int x)
{
    if (!lf->loff) {
        lf->loff = malloc(((size_t) lf->h.nlines + 1) * sizeof *lf->loff);
        if (!lf->loff)
            return -LEN_ENOMEM;
        lf->loff[0] = LEN_HDRSIZE;
        lf->nloff = 1;
    }
    while (lf->nloff <= x) {
        long long o = lf->loff[lf->nloff - 1];
        unsigned char c[4];
        if (fseeko(lf->f, o, SEEK_SET) != 0 || fread(c, 1, 4, lf->f) != 4)
            return -LEN_EEOF;
        lf->loff[lf->nloff++] = o + 4 + 3LL * get32(c, lf->h.swap);
    }
    return lf->loff[x];
}

int len_read_line(len_file *lf, int x, unsigned char *dots)
{
    len_hdr *h = &lf->h;
    int yd = h->ydots;
    if ((h->type & 15) != LEN_FW8B)
        return -LEN_ETYPE;
    if (x < 0 || x >= h->nlines)
        return -LEN_EEOF;
    if (!LEN_COMPRESSED(h->type)) {
        long long o = LEN_HDRSIZE + (long long) x * yd;
        if (o + yd > lf->dataend)
            return -LEN_EEOF;
        if (fseeko(lf->f, o, SEEK_SET) != 0 || fread(dots, 1, (size_t) yd, lf->f) != (size_t) yd)
            return -LEN_EREAD;
        return 0;
    }
    long long o = line_offset(lf, x);
    unsigned char c[4];
    if (o < 0)
        return (int) o;
    if (fseeko(lf->f, o, SEEK_SET) != 0 || fread(c, 1, 4, lf->f) != 4)
        return -LEN_EEOF;
    unsigned n = get32(c, h->swap);
    if (n == 0)
        return yd ? -LEN_EEMPTYLINE : 0;
    if (n > (unsigned) yd || o + 4 + 3LL * n > lf->dataend)
        return -LEN_ERLE;
    if (!lf->cbuf && !(lf->cbuf = malloc(3 * (size_t) yd)))
        return -LEN_ENOMEM;
    if (fread(lf->cbuf, 3, n, lf->f) != n)
        return -LEN_EEOF;
    int y = 0;
    for (unsigned i = 0; i < n; i++) {
        const unsigned char *r = lf->cbuf + 3 * i;
        int len = h->swap ? r[0] << 8 | r[1] : r[1] << 8 | r[0];
        if (len <= 0)
            return -LEN_ECOUNT;
        if (len > yd - y)
            return -LEN_ERLE;
        memset(dots + y, r[2], (size_t) len);
        y += len;
    }
    return y == yd ? 0 : -LEN_ERLE;
}

int len_write_line(len_file *lf, const unsigned char *dots)
{
    int yd = lf->h.ydots;
    if (!lf->created || lf->wline >= lf->h.nlines || fseeko(lf->f, lf->dataend, SEEK_SET) != 0)
        return -LEN_EWRITE;
    if (!LEN_COMPRESSED(lf->h.type)) {
        if (fwrite(dots, 1, (size_t) yd, lf->f) != (size_t) yd)
            return -LEN_EWRITE;
        lf->dataend += yd;
    } else {
        if (!lf->cbuf && !(lf->cbuf = malloc(3 * (size_t) yd + 4)))
            return -LEN_ENOMEM;
        unsigned n = 0;
        for (int y = 0; y < yd;) {
            int len = 1;
            while (y + len < yd && dots[y + len] == dots[y] && len < 0xFFFF)
                len++;
            unsigned char *r = lf->cbuf + 4 + 3 * n++;
            r[0] = (unsigned char) len;
            r[1] = (unsigned char) (len >> 8);
            r[2] = dots[y];
            y += len;
        }
        put32(lf->cbuf, n, 0);
        if (fwrite(lf->cbuf, 1, 4 + 3 * (size_t) n, lf->f) != 4 + 3 * (size_t) n)
            return -LEN_EWRITE;
        lf->dataend += 4 + 3LL * n;
    }
    lf->wline++;
    return 0;
}

int len_close(len_file *lf)
{
    int e = 0;
    if (!lf)
        return -LEN_EOPEN;
    if (lf->created && lf->wline != lf->h.nlines)
        e = -LEN_EWRITE;
    else if (lf->created || (lf->rw && lf->dirty))
        e = write_tags(lf);
    if (lf->f && fclose(lf->f) != 0 && lf->rw)
        e = -LEN_EWRITE;
    lf->f = NULL;
    free_file(lf);
    return e;
}

int len_tag_find(len_file *lf, const char *name)
{
    for (int i = 0; i < lf->ntags; i++)
        if (strcasecmp(lf->tags[i].name, name) == 0)
            return i;
    return -1;
}

int len_tag_set(len_file *lf, const char *name, const void *data, unsigned size)
{
    unsigned char *d = malloc(size ? size : 1);
    int i = len_tag_find(lf, name);
    if (!d)
        return -LEN_ENOMEM;
    memcpy(d, data, size);
    if (i < 0) {
        len_tag *t = realloc(lf->tags, (size_t) (lf->ntags + 1) * sizeof *t);
        char *nm = strdup(name);
        if (!t || !nm) {
            if (t)
                lf->tags = t;
            free(d);
            free(nm);
            return -LEN_ENOMEM;
        }
        lf->tags = t;
        i = lf->ntags++;
        t[i].name = nm;
    } else
        free(lf->tags[i].data);
    lf->tags[i].data = d;
    lf->tags[i].size = size;
    lf->dirty = 1;
    return 0;
}

int len_tag_copy(len_file *to, const len_file *from)
{
    int e = 0;
    for (int i = 0; i < from->ntags && !e; i++)
        e = len_tag_set(to, from->tags[i].name, from->tags[i].data, from->tags[i].size);
    return e;
}

int len_tag_del(len_file *lf, const char *name)
{
    int i = len_tag_find(lf, name);
    if (i < 0)
        return 0;
    free(lf->tags[i].name);
    free(lf->tags[i].data);
    memmove(lf->tags + i, lf->tags + i + 1, (size_t) (lf->ntags - i - 1) * sizeof *lf->tags);
    lf->ntags--;
    lf->dirty = 1;
    return 1;
}

/*
 * Images for the tools (tools/<tool>.c): a len file read line by line, or a TIFF read whole into
 * memory, written as a len file or a TIFF. TIFF: one grey sample of 8 or 1 bit, uncompressed or
 * PackBits; its columns are the lines (x) and its rows the dots from the top (row 0 = dot h - 1);
 * "min is white" keeps the len values (255 = black). The XMP packet (TIFF tag 700) is the tag _BSL_XMP.
 */
static unsigned tget(const unsigned char *p, int n, int be)
{
    return n == 2 ? (unsigned) (be ? p[0] << 8 | p[1] : p[1] << 8 | p[0]) : get32(p, be);
}

/* Element i of a TIFF field (type 3 = SHORT, else LONG) whose value bytes are v (inline) or at v. */
static unsigned tfield(FILE *f, int be, unsigned type, unsigned cnt, const unsigned char *v, unsigned i)
{
    unsigned char b[4];
    int n = type == 3 ? 2 : 4;
    if (cnt * n <= 4)
        return tget(v + i * n, n, be);
    if (fseeko(f, (off_t) get32(v, be) + (off_t) i * n, SEEK_SET) != 0 || fread(b, 1, n, f) != (size_t) n)
        return 0;
    return tget(b, n, be);
}

static double trational(FILE *f, int be, const unsigned char *v)
{
    unsigned char b[8];
    if (fseeko(f, (off_t) get32(v, be), SEEK_SET) != 0 || fread(b, 1, 8, f) != 8 || !get32(b + 4, be))
        return 0;
    return (double) get32(b, be) / get32(b + 4, be);
}

static int tiff_load(FILE *f, len_img *im)
{
    unsigned char hd[8], e[12], so[12] = {0}, sc[12] = {0}, *in = NULL, *rows = NULL;
    unsigned w = 0, h = 0, bits = 1, comp = 1, photo = 0, spp = 1, rps = 0, unit = 2, xo = 0, xn = 0;
    double xr = 72, yr = 72, r;
    if (fseeko(f, 0, SEEK_SET) != 0 || fread(hd, 1, 8, f) != 8)
        return -LEN_EEOF;
    int be = hd[0] == 'M';
    unsigned ifd = get32(hd + 4, be);
    if (fseeko(f, (off_t) ifd, SEEK_SET) != 0 || fread(e, 1, 2, f) != 2)
        return -LEN_EEOF;
    unsigned ne = tget(e, 2, be);
    for (unsigned i = 0; i < ne; i++) {
        if (fseeko(f, (off_t) ifd + 2 + 12 * i, SEEK_SET) != 0 || fread(e, 1, 12, f) != 12)
            return -LEN_EEOF;
        unsigned tag = tget(e, 2, be), type = tget(e + 2, 2, be), cnt = get32(e + 4, be);
        unsigned v = tfield(f, be, type, cnt, e + 8, 0);
        switch (tag) {
        case 256: w = v; break;
        case 257: h = v; break;
        case 258: bits = v; break;
        case 259: comp = v; break;
        case 262: photo = v; break;
        case 273: memcpy(so, e, 12); break;
        case 277: spp = v; break;
        case 278: rps = v; break;
        case 279: memcpy(sc, e, 12); break;
        case 282: if ((r = trational(f, be, e + 8)) > 0) xr = r; break;
        case 283: if ((r = trational(f, be, e + 8)) > 0) yr = r; break;
        case 296: unit = v; break;
        case 700: if (cnt > 4) { xo = get32(e + 8, be); xn = cnt; } break;
        }
    }
    if (!w || !h || spp != 1 || (bits != 8 && bits != 1) || (comp != 1 && comp != 32773) || !get32(so + 4, be)
        || !get32(sc + 4, be))
        return -LEN_ETYPE;
    double mm = unit == 3 ? 10.0 : 25.4;
    im->w = (int) w;
    im->h = (int) h;
    im->advance = mm / xr;
    im->yres = yr / mm;
    if (rps == 0 || rps > h)
        rps = h;
    size_t rb = bits == 8 ? w : (w + 7) / 8, nst = (h + rps - 1) / rps;
    im->pix = malloc((size_t) w * h);
    rows = malloc(rb * rps);
    int err = im->pix && rows ? 0 : -LEN_ENOMEM;
    for (size_t s = 0; s < nst && !err; s++) {
        unsigned o = tfield(f, be, tget(so + 2, 2, be), get32(so + 4, be), so + 8, (unsigned) s);
        unsigned n = tfield(f, be, tget(sc + 2, 2, be), get32(sc + 4, be), sc + 8, (unsigned) s);
        unsigned nr = (unsigned) (s + 1) * rps > h ? h - (unsigned) s * rps : rps;
        free(in);
        if (!(in = malloc(n ? n : 1)))
            err = -LEN_ENOMEM;
        else if (fseeko(f, (off_t) o, SEEK_SET) != 0 || fread(in, 1, n, f) != n)
            err = -LEN_EEOF;
        else if (comp == 1)
            memcpy(rows, in, n < rb * nr ? n : rb * nr);
        else
            for (size_t p = 0, q = 0; p < n && q < rb * nr;) {
                int c = (signed char) in[p++];
                size_t k = c >= 0 ? (size_t) c + 1 : c != -128 ? (size_t) (1 - c) : 0;
                if (k > rb * nr - q)
                    k = rb * nr - q;
                if (c >= 0) {
                    if (k > n - p)
                        k = n - p;
                    memcpy(rows + q, in + p, k);
                    p += k;
                } else if (k) {
                    memset(rows + q, p < n ? in[p] : 0, k);
                    p++;
                }
                q += k;
            }
        for (unsigned j = 0; j < nr && !err; j++) {
            size_t y = h - 1 - (s * rps + j);
            const unsigned char *row = rows + j * rb;
            for (size_t x = 0; x < w; x++) {
                int v = bits == 8 ? row[x] : (row[x >> 3] >> (7 - (x & 7)) & 1) * 255;
                im->pix[x * h + y] = (unsigned char) (photo == 1 ? 255 - v : v);
            }
        }
    }
    free(in);
    in = NULL;
    if (!err && xn && (in = malloc(xn)) && fseeko(f, (off_t) xo, SEEK_SET) == 0 && fread(in, 1, xn, f) == xn)
        err = len_tag_set(im->lf, "_BSL_XMP", in, xn);
    free(in);
    free(rows);
    return err;
}

static void tput(unsigned char *p, unsigned tag, unsigned type, unsigned cnt, unsigned v)
{
    put32(p, tag | type << 16, 0);
    put32(p + 4, cnt, 0);
    put32(p + 8, v, 0);
}

static int tiff_save(FILE *f, len_img *im)
{
    unsigned char b[8 + 2 + 13 * 12 + 4 + 16];
    unsigned w = (unsigned) im->w, h = (unsigned) im->h;
    int t = len_tag_find(im->lf, "_BSL_XMP");
    unsigned ne = t < 0 ? 12 : 13, xn = t < 0 ? 0 : im->lf->tags[t].size;
    unsigned rat = 8 + 2 + ne * 12 + 4, data = rat + 16 + xn;
    memcpy(b, "II*\0", 4);
    put32(b + 4, 8, 0);
    b[8] = (unsigned char) ne;
    b[9] = 0;
    unsigned char *e = b + 10;
    tput(e, 256, 4, 1, w);
    tput(e + 12, 257, 4, 1, h);
    tput(e + 24, 258, 3, 1, 8);
    tput(e + 36, 259, 3, 1, 1);
    tput(e + 48, 262, 3, 1, 0);
    tput(e + 60, 273, 4, 1, data);
    tput(e + 72, 277, 3, 1, 1);
    tput(e + 84, 278, 4, 1, h);
    tput(e + 96, 279, 4, 1, w * h);
    tput(e + 108, 282, 5, 1, rat);
    tput(e + 120, 283, 5, 1, rat + 8);
    tput(e + 132, 296, 3, 1, 3);
    if (t >= 0)
        tput(e + 144, 700, 1, xn, rat + 16);
    put32(e + ne * 12, 0, 0);
    put32(b + rat, (unsigned) (10000.0 / im->advance + 0.5), 0);
    put32(b + rat + 4, 1000, 0);
    put32(b + rat + 8, (unsigned) (10000.0 * im->yres + 0.5), 0);
    put32(b + rat + 12, 1000, 0);
    if (fwrite(b, 1, rat + 16, f) != rat + 16 || (xn && fwrite(im->lf->tags[t].data, 1, xn, f) != xn))
        return -LEN_EWRITE;
    unsigned char *row = malloc(w ? w : 1);
    int err = row ? 0 : -LEN_ENOMEM;
    for (unsigned r = 0; r < h && !err; r++) {
        for (size_t x = 0; x < w; x++)
            row[x] = im->pix[x * h + (h - 1 - r)];
        if (fwrite(row, 1, w, f) != w)
            err = -LEN_EWRITE;
    }
    free(row);
    return err;
}

int len_img_open(const char *path, len_img *im)
{
    unsigned char m[4];
    int e = -LEN_EOPEN;
    memset(im, 0, sizeof *im);
    im->bufx = -1;
    FILE *f = fopen(path, "rb");
    if (!f)
        return e;
    int tif = fread(m, 1, 4, f) == 4 && (!memcmp(m, "II*\0", 4) || !memcmp(m, "MM\0*", 4));
    if (tif)
        e = (im->lf = calloc(1, sizeof *im->lf)) ? tiff_load(f, im) : -LEN_ENOMEM;
    fclose(f);
    if (!tif && (im->lf = len_open(path, 0, &e)) != NULL) {
        len_hdr *h = &im->lf->h;
        im->w = h->nlines;
        im->h = h->ydots;
        im->advance = h->advance;
        im->yres = h->yres;
        e = (h->type & 15) != LEN_FW8B ? -LEN_ETYPE : (im->buf = malloc(h->ydots + 1u)) ? 0 : -LEN_ENOMEM;
    }
    if (e >= 0 && (im->advance <= 0 || im->yres <= 0))
        e = -LEN_ETYPE;
    if (e < 0)
        len_img_free(im);
    return e < 0 ? e : 0;
}

const unsigned char *len_img_line(len_img *im, int x)
{
    if (im->pix)
        return im->pix + (size_t) x * im->h;
    if (x != im->bufx && len_read_line(im->lf, x, im->buf) < 0)
        return NULL;
    im->bufx = x;
    return im->buf;
}

int len_img_load(len_img *im)
{
    size_t h = (size_t) im->h;
    unsigned char *p = im->pix ? NULL : malloc((size_t) im->w * h + 1);
    if (im->pix)
        return 0;
    for (int x = 0; p && x < im->w; x++) {
        const unsigned char *l = len_img_line(im, x);
        if (!l) {
            free(p);
            return -LEN_EREAD;
        }
        memcpy(p + x * h, l, h);
    }
    im->pix = p;
    return p ? 0 : -LEN_ENOMEM;
}

int len_img_new(len_img *im, int w, int h, double advance, double yres, int value)
{
    memset(im, 0, sizeof *im);
    im->w = w;
    im->h = h;
    im->advance = advance;
    im->yres = yres;
    im->lf = calloc(1, sizeof *im->lf);
    im->pix = malloc((size_t) w * h + 1);
    if (!im->lf || !im->pix) {
        len_img_free(im);
        return -LEN_ENOMEM;
    }
    memset(im->pix, value, (size_t) w * h);
    return 0;
}

int len_img_save(len_img *im, const char *path, int tif, int type)
{
    char *tmp = malloc(strlen(path) + 24);
    int e = tmp ? 0 : -LEN_ENOMEM;
    if (tmp)
        sprintf(tmp, "%s.%d~", path, (int) getpid());
    if (!e && tif) {
        FILE *f = (e = len_img_load(im)) < 0 ? NULL : fopen(tmp, "wb");
        if (!e)
            e = f ? tiff_save(f, im) : -LEN_EWRITE;
        if (f && fclose(f) != 0)
            e = -LEN_EWRITE;
    } else if (!e) {
        len_file *lf = len_create(tmp, im->w, im->h, im->advance, im->yres, LEN_COMPRESSED(type) ? 0x22 : LEN_FW8B);
        for (int x = 0; lf && x < im->w && !e; x++) {
            const unsigned char *l = len_img_line(im, x);
            e = l ? len_write_line(lf, l) : -LEN_EREAD;
        }
        if (lf && !e)
            e = len_tag_copy(lf, im->lf);
        if (lf)
            lf->h.flags = im->lf->h.flags;
        int c = lf ? len_close(lf) : -LEN_EWRITE;
        if (!e)
            e = c;
    }
    if (!e && rename(tmp, path) != 0)
        e = -LEN_EWRITE;
    if (e && tmp)
        unlink(tmp);
    free(tmp);
    return e;
}

void len_img_free(len_img *im)
{
    free(im->pix);
    free(im->buf);
    if (im->lf)
        len_close(im->lf);
    memset(im, 0, sizeof *im);
}

int len_img_grow(len_img *im, double r, int value)
{
    int w = im->w, h = im->h, n = (int) floor(r / im->advance + 1e-6), e = len_img_load(im), big = h + 1;
    int *d = e < 0 || n < 0 ? NULL : malloc(((size_t) w * h + 2 * n + 1) * sizeof *d), *lim = d + (size_t) w * h;
    if (e < 0 || n < 0)
        return e;
    if (!d)
        return -LEN_ENOMEM;
    /* lim[k]: the dots a set pixel k lines away may lie off; d: the dots to the nearest set dot of the line.
     * Lines and dots are counted with the same tolerance: line n lies within r, at no dot off when s < 0. */
    for (int k = 0; k <= n; k++) {
        double dx = k * im->advance, s = r * r * (1 + 1e-9) - dx * dx;
        lim[k] = s < 0 ? 0 : (int) floor(sqrt(s) * im->yres + 1e-6);
    }
    for (int x = 0; x < w; x++) {
        const unsigned char *p = im->pix + (size_t) x * h;
        int *q = d + (size_t) x * h;
        for (int y = 0, k = big; y < h; y++)
            q[y] = k = p[y] ? 0 : k < big ? k + 1 : big;
        for (int y = h - 1, k = big; y >= 0; y--)
            if ((k = p[y] ? 0 : k < big ? k + 1 : big) < q[y])
                q[y] = k;
    }
    for (int x = 0; x < w; x++) {
        unsigned char *p = im->pix + (size_t) x * h;
        for (int y = 0; y < h; y++)
            for (int k = -n; k <= n && !p[y]; k++)
                if (x + k >= 0 && x + k < w && d[(size_t) (x + k) * h + y] <= lim[k < 0 ? -k : k])
                    p[y] = (unsigned char) value;
    }
    free(d);
    return 0;
}
