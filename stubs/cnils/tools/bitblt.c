/*
 * bitblt: stands in for the maker's image tool "bitblt" (not in the tree), which Tools/NilsC.cscj
 * starts; written from the project's callers alone. It places images
 * (len or TIFF) onto one output image and writes that as a len file or a TIFF:
 *   bitblt [-f control-file] [-T tag-file] [-M n] [-J0] [input items] == [output options] output
 * Input items, in order: options, then a file name (an image) or a size w:h (a filled rectangle).
 * Options of an item (lengths in mm, x along the lines, y along the dots, from the bottom left):
 *   offset=|off=|pos=x:y  where the lower left corner lands on the output;
 *   clip=x0:y0:x1:y1      the part of the source that is placed (x1 <= x0: all of it);
 *   mirror=X|Y|XY, zoom=zx:zy, color=normal|invert|lo:hi=v (values lo..hi become v);
 *   rop=replace|window|or|and|xor|overlay|transparent|geq|leq|fill, fg=v (value of a fill, 0);
 *   level=-1 with rop=overlay writes every pixel, a set one (not 0) as 255;
 *   xrepeat=n[:dx:dy], yrepeat=n[:dx:dy]  n copies a step (default step: the width / the height);
 *   other levels, layer=, area=, center=, stopinfo= are taken and have no effect.
 * They hold for the next item alone. Output options: offset=|off=|pos=x:y and size=w:h (the window;
 * default 0:0 up to the far edges of the items), res=x:y (lines and dots a mm; or dpi=x:y; default:
 * the first image's), bg=v (0), color=normal|invert, type=len:N|lenx:N|tif:N|N (TIFF, or a run-length coded
 * len file when N / 16 > 1; N % 16 = 1, one bit, writes every set pixel as 255), tag=file and -T file
 * (tag records as Tools/LenTag writes them). An output made from one input file keeps its tags. A
 * control file (-f) holds the same words: '#' starts a comment line, a line without '=' or '"' is one
 * word, names may be quoted. On failure it prints "!bitblt: ..." and exits 1. The -M, -J, -r, -z, -v, -p options of the callers have no effect.
 */
#include "len.h"
#include <ctype.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

enum { REPLACE, OR, AND, XOR, OVERLAY, GEQ, LEQ, FILL };
static const char *ropnames[] = { "replace", "or", "and", "xor", "overlay", "geq", "leq", "fill",
                                  "window", "transparent", NULL };
static const int ropcodes[] = { REPLACE, OR, AND, XOR, OVERLAY, GEQ, LEQ, FILL, REPLACE, OVERLAY };

typedef struct {
    char *file;                        /* NULL: a filled rectangle of fw x fh */
    double off[2], fw, fh, clip[4], zx, zy, xv[2], yv[2];
    int mirx, miry, rop, fg, color, lo, hi, cv, nx, ny, xset, yset, level;
    double sw, sh, pw, ph;             /* size of the source and of the placed piece, mm */
} item;

static item cur, *items;
static int nitems, side, pending, hassize, hasres, bg, invert, intype = LEN_FW8B;
static double ooff[2], osize[2], ores[2];
static char *outname, *type;
static len_file tags;

static void fail(const char *what, const char *name)
{
    printf("!bitblt: %s %s\n", what, name ? name : "");
    exit(1);
}

static void reset(void)
{
    memset(&cur, 0, sizeof cur);
    cur.zx = cur.zy = 1;
    cur.nx = cur.ny = 1;
}

static void additem(const char *file)
{
    if (!(items = realloc(items, (nitems + 1) * sizeof *items)))
        fail("out of memory", NULL);
    cur.file = file ? strdup(file) : NULL;
    items[nitems++] = cur;
    reset();
}

static void tagfile(const char *name)
{
    FILE *f = fopen(name, "rb");
    unsigned char *b = NULL;
    size_t n = 0, k;
    if (!f)
        fail("cannot read the tag file", name);
    while ((b = realloc(b, n + 65536)) && (k = fread(b + n, 1, 65536, f)) > 0)
        n += k;
    fclose(f);
    if (!b)
        fail("out of memory", NULL);
    len_tag_parse(&tags, b, n);
    free(b);
}

static void option(char *key, char *v)
{
    double *o = side ? ooff : cur.off;
    if (!strcasecmp(key, "offset") || !strcasecmp(key, "off") || !strcasecmp(key, "pos"))
        sscanf(v, "%lf:%lf", o, o + 1);
    else if (!strcasecmp(key, "tag"))
        tagfile(v);
    else if (side && !strcasecmp(key, "size"))
        hassize = sscanf(v, "%lf:%lf", osize, osize + 1) == 2 && osize[0] > 0 && osize[1] > 0;
    else if (side && (!strcasecmp(key, "res") || !strcasecmp(key, "dpi"))) {
        hasres = sscanf(v, "%lf:%lf", ores, ores + 1) == 2 && ores[0] > 0 && ores[1] > 0;
        for (int i = 0; i < 2 && tolower((unsigned char) key[0]) == 'd'; i++)
            ores[i] /= 25.4;
    }
    else if (side && !strcasecmp(key, "bg"))
        bg = atoi(v);
    else if (side && !strcasecmp(key, "color"))
        invert = !strcasecmp(v, "invert");
    else if (side && !strcasecmp(key, "type"))
        type = strdup(v);
    else if (!side && !strcasecmp(key, "clip"))
        sscanf(v, "%lf:%lf:%lf:%lf", cur.clip, cur.clip + 1, cur.clip + 2, cur.clip + 3);
    else if (!side && !strcasecmp(key, "mirror")) {
        cur.mirx = strchr(v, 'X') || strchr(v, 'x');
        cur.miry = strchr(v, 'Y') || strchr(v, 'y');
    } else if (!side && !strcasecmp(key, "zoom")) {
        if (sscanf(v, "%lf:%lf", &cur.zx, &cur.zy) == 1)
            cur.zy = cur.zx;
    } else if (!side && !strcasecmp(key, "color")) {
        cur.color = !strcasecmp(v, "invert") ? 1 : sscanf(v, "%d:%d=%d", &cur.lo, &cur.hi, &cur.cv) == 3 ? 2 : 0;
    } else if (!side && !strcasecmp(key, "rop")) {
        int i = 0;
        while (ropnames[i] && strcasecmp(ropnames[i], v))
            i++;
        if (!ropnames[i])
            fail("unknown rop", v);
        cur.rop = ropcodes[i];
    } else if (!side && !strcasecmp(key, "level"))
        cur.level = (int) strtol(v, NULL, 0);
    else if (!side && !strcasecmp(key, "fg"))
        cur.fg = atoi(v);
    else if (!side && !strcasecmp(key, "xrepeat"))
        cur.xset = sscanf(v, "%d:%lf:%lf", &cur.nx, cur.xv, cur.xv + 1) == 3;
    else if (!side && !strcasecmp(key, "yrepeat"))
        cur.yset = sscanf(v, "%d:%lf:%lf", &cur.ny, cur.yv, cur.yv + 1) == 3;
    else if (side || (strcasecmp(key, "layer") && strcasecmp(key, "area")
                      && strcasecmp(key, "center") && strcasecmp(key, "stopinfo") && strcasecmp(key, "bg")))
        printf("bitblt: %s=%s has no effect\n", key, v);
}

static void control(const char *name);

static void word(char *w)
{
    char *e = strchr(w, '='), *k = w, c;
    double a, b;
    if (pending) {
        c = (char) pending;
        pending = 0;
        if (c == 'f')
            control(w);
        else if (c == 'T')
            tagfile(w);
        return;
    }
    if (!strcmp(w, "==")) {
        side = 1;
        return;
    }
    if (w[0] == '-' && isalpha((unsigned char) w[1])) {
        if (w[1] == 'f' || w[1] == 'T' || w[1] == 'M' || w[1] == 'p') {
            if (!w[2])
                pending = w[1];
            else if (w[1] == 'f')
                control(w + 2);
            else if (w[1] == 'T')
                tagfile(w + 2);
        }
        return;
    }
    while (k < e && isalpha((unsigned char) *k))
        k++;
    if (e && k == e && e > w) {
        *e = 0;
        option(w, e + 1);
    } else if (sscanf(w, "%lf:%lf%c", &a, &b, &c) == 2 && !side) {
        cur.fw = a;
        cur.fh = b;
        additem(NULL);
    } else if (!side)
        additem(w);
    else
        outname = strdup(w);
}

/* A control file: words a line; a line without '=' or '"' is one word (a name may hold blanks). */
static void control(const char *name)
{
    FILE *f = fopen(name, "r");
    char line[8192];
    if (!f)
        fail("cannot read the control file", name);
    while (fgets(line, sizeof line, f)) {
        char *p = line, *q;
        size_t n = strlen(p);
        while (n && isspace((unsigned char) p[n - 1]))
            p[--n] = 0;
        while (isspace((unsigned char) *p))
            p++;
        if (!*p || *p == '#')
            continue;
        if (!strchr(p, '=') && !strchr(p, '"')) {
            word(p);
            continue;
        }
        while (*p) {
            if (isspace((unsigned char) *p)) {
                p++;
                continue;
            }
            int quoted = *p == '"';
            q = p += quoted;
            while (*q && *q != '"' && (quoted || !isspace((unsigned char) *q)))
                q++;
            char keep = *q;
            *q = 0;
            word(p);
            *q = keep;
            p = q + (quoted && keep == '"');
        }
    }
    fclose(f);
}

static void open_image(item *it, len_img *im)
{
    if (len_img_open(it->file, im) < 0)
        fail("cannot read", it->file);
}

/* Places one copy of it with its lower left corner at (px, py) mm onto out (window from ooff). */
static void draw(item *it, len_img *src, len_img *out, double px, double py)
{
    double rx = ores[0], ry = ores[1];
    long u0 = lround((px - ooff[0]) * rx), u1 = lround((px + it->pw - ooff[0]) * rx);
    long v0 = lround((py - ooff[1]) * ry), v1 = lround((py + it->ph - ooff[1]) * ry);
    long us = u0 < 0 ? 0 : u0, ue = u1 > out->w ? out->w : u1;
    long vs = v0 < 0 ? 0 : v0, ve = v1 > out->h ? out->h : v1;
    if (ue <= us || ve <= vs)
        return;
    int *sy = NULL, sx0 = 0, sx1 = 0;
    if (src) {
        double *c = it->clip;
        int sy0 = (int) lround(c[1] * src->yres), sy1 = (int) lround(c[3] * src->yres);
        sx0 = (int) lround(c[0] / src->advance);
        sx1 = (int) lround(c[2] / src->advance);
        if (sx1 <= sx0 || sy1 <= sy0 || !(sy = malloc((ve - vs) * sizeof *sy)))
            return;
        for (long v = vs; v < ve; v++) {
            double t = (v - v0 + 0.5) / (v1 - v0);
            int y = sy0 + (int) ((it->miry ? 1 - t : t) * (sy1 - sy0));
            sy[v - vs] = y >= sy1 ? sy1 - 1 : y;
        }
    }
    for (long u = us; u < ue; u++) {
        unsigned char *d = out->pix + (size_t) u * out->h;
        const unsigned char *l = NULL;
        if (src) {
            double t = (u - u0 + 0.5) / (u1 - u0);
            int x = sx0 + (int) ((it->mirx ? 1 - t : t) * (sx1 - sx0));
            if (!(l = len_img_line(src, x >= sx1 ? sx1 - 1 : x)))
                fail("cannot read", it->file);
        }
        for (long v = vs; v < ve; v++) {
            int s = l ? l[sy[v - vs]] : it->fg;
            if (it->color == 1)
                s = 255 - s;
            else if (it->color == 2 && s >= it->lo && s <= it->hi)
                s = it->cv;
            switch (l ? it->rop : FILL) {
            case REPLACE: d[v] = (unsigned char) s; break;
            case OR: d[v] |= (unsigned char) s; break;
            case AND: d[v] &= (unsigned char) s; break;
            case XOR: d[v] ^= (unsigned char) s; break;
            case OVERLAY: if (it->level < 0) d[v] = s ? 255 : 0; else if (s) d[v] = (unsigned char) s; break;
            case GEQ: if (s > d[v]) d[v] = (unsigned char) s; break;
            case LEQ: if (s < d[v]) d[v] = (unsigned char) s; break;
            default: d[v] = (unsigned char) it->fg;
            }
        }
    }
    free(sy);
}

int main(int argc, char **argv)
{
    len_img out, src;
    double maxx = 0, maxy = 0;
    int single = 1, first = -1;
    reset();
    for (int i = 1; i < argc; i++)
        word(argv[i]);
    if (!outname || !nitems)
        fail("needs inputs, '==' and an output file", NULL);
    for (int i = 0; i < nitems; i++) {
        item *it = items + i;
        double *c = it->clip;
        if (it->file) {
            open_image(it, &src);
            it->sw = src.w * src.advance;
            it->sh = src.h / src.yres;
            if (!hasres) {
                ores[0] = 1 / src.advance;
                ores[1] = src.yres;
                hasres = 1;
            }
            if (first < 0) {
                first = i;
                intype = src.lf->f ? src.lf->h.type : LEN_FW8B;
            }
            single &= !strcmp(it->file, items[first].file);
            len_img_free(&src);
            if (c[2] <= c[0] || c[3] <= c[1]) {
                c[0] = c[1] = 0;
                c[2] = it->sw;
                c[3] = it->sh;
            }
            c[0] = fmax(c[0], 0);
            c[1] = fmax(c[1], 0);
            c[2] = fmin(c[2], it->sw);
            c[3] = fmin(c[3], it->sh);
            it->pw = (c[2] - c[0]) * it->zx;
            it->ph = (c[3] - c[1]) * it->zy;
        } else {
            it->pw = it->fw;
            it->ph = it->fh;
        }
        if (!it->xset) {
            it->xv[0] = it->pw;
            it->xv[1] = 0;
        }
        if (!it->yset) {
            it->yv[0] = 0;
            it->yv[1] = it->ph;
        }
        for (int a = 0; a < it->nx; a++)
            for (int b = 0; b < it->ny; b++) {
                maxx = fmax(maxx, it->off[0] + a * it->xv[0] + b * it->yv[0] + it->pw);
                maxy = fmax(maxy, it->off[1] + a * it->xv[1] + b * it->yv[1] + it->ph);
            }
    }
    if (!hasres)
        fail("needs res= when no image is placed", NULL);
    if (!hassize) {
        osize[0] = maxx - ooff[0];
        osize[1] = maxy - ooff[1];
    }
    long ow = lround(osize[0] * ores[0]), oh = lround(osize[1] * ores[1]);
    if (ow <= 0 || oh <= 0 || ow > 0x7FFFFFFF || oh > 0x7FFFFFFF)
        fail("has an empty output window for", outname);
    if (len_img_new(&out, (int) ow, (int) oh, 1 / ores[0], ores[1], bg) < 0)
        fail("out of memory for", outname);
    for (int i = 0; i < nitems; i++) {
        item *it = items + i;
        if (it->file) {
            open_image(it, &src);
            if (it->nx * it->ny > 1 && len_img_load(&src) < 0)
                fail("cannot read", it->file);
            if (single && i == first && len_tag_copy(out.lf, src.lf) < 0)
                fail("out of memory", NULL);
        }
        for (int a = 0; a < it->nx; a++)
            for (int b = 0; b < it->ny; b++)
                draw(it, it->file ? &src : NULL, &out, it->off[0] + a * it->xv[0] + b * it->yv[0],
                     it->off[1] + a * it->xv[1] + b * it->yv[1]);
        if (it->file)
            len_img_free(&src);
    }
    if (invert)
        for (size_t p = 0; p < (size_t) ow * oh; p++)
            out.pix[p] = (unsigned char) ~out.pix[p];
    if (len_tag_copy(out.lf, &tags) < 0)
        fail("out of memory", NULL);
    const char *ext = strrchr(outname, '.');
    int tif = type ? !strncasecmp(type, "tif", 3) : ext && !strncasecmp(ext, ".tif", 4);
    int t = intype;
    if (type)
        t = atoi(strchr(type, ':') ? strchr(type, ':') + 1 : type);
    for (size_t p = 0; type && (t & 15) == 1 && p < (size_t) ow * oh; p++)
        out.pix[p] = out.pix[p] ? 255 : 0;
    if (len_img_save(&out, outname, tif, t) < 0)
        fail("cannot write", outname);
    printf("bitblt: %s written, %ld lines of %ld dots\n", outname, ow, oh);
    len_img_free(&out);
    return 0;
}
