/*
 * filter: stands in for the maker's tool "filter" (not in the tree), which takes away the set
 * structures of an image that are narrower than a width (Dlrg/StepRepeat: the scan file filter,
 * Gui/io/ScreenLenfile: the 4000 dpi plate-ID screen); written from its callers alone:
 *   filter -w W[p] -i in [-o out]
 * W is in mm, or in pixels with the suffix p; the box is W wide along the lines and W high along the
 * dots (at least one pixel each). The image is opened with that box: each pixel first takes the
 * least value of the box above and right of it (pixels outside the image count as 0), then the
 * greatest of those values of the box below and left of it. Without -o the input is replaced. The
 * output keeps the size, resolution, type and tags; it is a TIFF when its name ends in .tif. On
 * failure it prints "!filter: ..." and exits 1.
 */
#include "len.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void fail(const char *what, const char *name)
{
    printf("!filter: %s %s\n", what, name ? name : "");
    exit(1);
}

/* n values stride apart: the least of [i, i + k) (0 beyond the end), or the greatest of (i - k, i]. */
static void box(unsigned char *p, int n, size_t stride, int k, int greatest, unsigned char *t)
{
    for (int i = 0; i < n; i++) {
        int v = greatest ? 0 : i + k > n ? 0 : 255;
        for (int j = greatest ? i - k + 1 : i; j < (greatest ? i + 1 : i + k) && j < n; j++)
            if (j >= 0 && (greatest ? p[j * stride] > v : p[j * stride] < v))
                v = p[j * stride];
        t[i] = (unsigned char) v;
    }
    for (int i = 0; i < n; i++)
        p[i * stride] = t[i];
}

int main(int argc, char **argv)
{
    double w = 0;
    int pixels = 0;
    char *in = NULL, *out = NULL, *e;
    len_img im;
    for (int i = 1; i < argc; i++) {
        char *a = argv[i];
        if (!strncmp(a, "-w", 2) && (a[2] || i + 1 < argc)) {
            w = strtod(a[2] ? a + 2 : argv[++i], &e);
            pixels = *e == 'p';
        } else if (!strncmp(a, "-i", 2) && (a[2] || i + 1 < argc))
            in = a[2] ? a + 2 : argv[++i];
        else if (!strncmp(a, "-o", 2) && (a[2] || i + 1 < argc))
            out = a[2] ? a + 2 : argv[++i];
    }
    if (!in)
        fail("needs an input file (-i)", NULL);
    if (!out)
        out = in;
    if (len_img_open(in, &im) < 0 || len_img_load(&im) < 0)
        fail("cannot read", in);
    int type = im.lf->f ? im.lf->h.type : LEN_FW8B;
    int wx = (int) lround(pixels ? w : w / im.advance), wy = (int) lround(pixels ? w : w * im.yres);
    unsigned char *t = malloc((im.w > im.h ? im.w : im.h) + 1u);
    if (!t)
        fail("out of memory for", in);
    wx = wx < 1 ? 1 : wx;
    wy = wy < 1 ? 1 : wy;
    for (int greatest = 0; greatest < 2; greatest++) {
        for (int x = 0; x < im.w; x++)
            box(im.pix + (size_t) x * im.h, im.h, 1, wy, greatest, t);
        for (int y = 0; y < im.h; y++)
            box(im.pix + y, im.w, im.h, wx, greatest, t);
    }
    const char *ext = strrchr(out, '.');
    if (len_img_save(&im, out, ext && !strncasecmp(ext, ".tif", 4), type) < 0)
        fail("cannot write", out);
    printf("filter: %s written\n", out);
    return 0;
}
