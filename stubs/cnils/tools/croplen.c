/*
 * croplen: stands in for the maker's tool "croplen" (not in the tree), which finds the set pixels of
 * an image for the auto clip (Gui/MainMethods, Gui/FreeHandTools, Gui/io/CropLen) and crops it
 * (Gui/io/BitbltIt); written from its callers alone:
 *   croplen [-m] [-N] [-F l:b:r:t] [-MX] [-MY] -i in [-o out]
 * It looks for the pixels that are not 0 inside the window that -F leaves (margins in mm from the
 * left, bottom, right and top edge; default the whole image), of the image mirrored along x (-MX) or
 * y (-MY). -m prints their margins from the image's edges as "cut-frame:l:b:r:t" (mm); -o writes that
 * part (mirrored as asked, with the tags) to out, unless -N. On failure, or when no pixel is set, it
 * prints "!croplen: ..." and exits 1.
 */
#include "len.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void fail(const char *what, const char *name)
{
    printf("!croplen: %s %s\n", what, name ? name : "");
    exit(1);
}

static void swap(double *a, double *b)
{
    double t = *a;
    *a = *b;
    *b = t;
}

int main(int argc, char **argv)
{
    int m = 0, no = 0, mx = 0, my = 0;
    double f[4] = { 0, 0, 0, 0 };
    char *in = NULL, *out = NULL;
    len_img im, res;
    for (int i = 1; i < argc; i++) {
        char *a = argv[i];
        if (!strcmp(a, "-m"))
            m = 1;
        else if (!strcmp(a, "-N"))
            no = 1;
        else if (!strcmp(a, "-MX"))
            mx = 1;
        else if (!strcmp(a, "-MY"))
            my = 1;
        else if (!strncmp(a, "-F", 2) && (a[2] || i + 1 < argc))
            sscanf(a[2] ? a + 2 : argv[++i], "%lf:%lf:%lf:%lf", f, f + 1, f + 2, f + 3);
        else if (!strncmp(a, "-i", 2) && (a[2] || i + 1 < argc))
            in = a[2] ? a + 2 : argv[++i];
        else if (!strncmp(a, "-o", 2) && (a[2] || i + 1 < argc))
            out = a[2] ? a + 2 : argv[++i];
    }
    if (!in)
        fail("needs an input file (-i)", NULL);
    if (len_img_open(in, &im) < 0)
        fail("cannot read", in);
    if (mx)
        swap(f, f + 2);
    if (my)
        swap(f + 1, f + 3);
    int x0 = (int) lround(f[0] / im.advance), x1 = im.w - (int) lround(f[2] / im.advance);
    int y0 = (int) lround(f[1] * im.yres), y1 = im.h - (int) lround(f[3] * im.yres);
    int bx0 = im.w, bx1 = 0, by0 = im.h, by1 = 0;
    x0 = x0 < 0 ? 0 : x0;
    y0 = y0 < 0 ? 0 : y0;
    x1 = x1 > im.w ? im.w : x1;
    y1 = y1 > im.h ? im.h : y1;
    for (int x = x0; x < x1; x++) {
        const unsigned char *l = len_img_line(&im, x);
        if (!l)
            fail("cannot read", in);
        for (int y = y0; y < y1; y++)
            if (l[y]) {
                bx0 = x < bx0 ? x : bx0;
                bx1 = x + 1;
                by0 = y < by0 ? y : by0;
                by1 = y + 1 > by1 ? y + 1 : by1;
            }
    }
    if (bx1 <= bx0)
        fail("finds no set pixel in", in);
    double l = bx0 * im.advance, b = by0 / im.yres, r = (im.w - bx1) * im.advance, t = (im.h - by1) / im.yres;
    if (mx)
        swap(&l, &r);
    if (my)
        swap(&b, &t);
    if (m)
        printf("cut-frame:%.6f:%.6f:%.6f:%.6f\n", l, b, r, t);
    if (!out || no)
        return 0;
    int w = bx1 - bx0, h = by1 - by0;
    if (len_img_new(&res, w, h, im.advance, im.yres, 0) < 0 || len_tag_copy(res.lf, im.lf) < 0)
        fail("out of memory for", in);
    for (int x = 0; x < w; x++) {
        const unsigned char *s = len_img_line(&im, bx0 + x);
        if (!s)
            fail("cannot read", in);
        s += by0;
        unsigned char *d = res.pix + (size_t) (mx ? w - 1 - x : x) * h;
        for (int y = 0; y < h; y++)
            d[my ? h - 1 - y : y] = s[y];
    }
    const char *ext = strrchr(out, '.');
    if (len_img_save(&res, out, ext && !strncasecmp(ext, ".tif", 4), im.lf->f ? im.lf->h.type : LEN_FW8B) < 0)
        fail("cannot write", out);
    printf("croplen: %s written\n", out);
    return 0;
}
