/*
 * rotate: stands in for the maker's tool "rotate" (not in the tree), which turns an image by a
 * multiple of 90 degrees (Service/LabelImageFile, Gui/io/CombineImages, Gui/Plugins/
 * GenerateXLRegisterStripe; rotate_tiled.c builds the same for "rotate_tiled"); written from its
 * callers alone:
 *   rotate [-a angle] -i in -o out [-O len:N|tif:N]
 * angle (default 90) turns clockwise as Gui/io/Rotate moves the marks of a turned file: a point (x, y)
 * of an image w wide lands at (y, w - x); -90 turns the other way. Lines and dots swap with their
 * resolutions; the tags stay. -O (or the name, .tif) chooses TIFF or len, run-length coded when
 * N / 16 > 1. On failure it prints "!rotate: ..." and exits 1.
 */
#include "len.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void fail(const char *what, const char *name)
{
    printf("!rotate: %s %s\n", what, name ? name : "");
    exit(1);
}

int main(int argc, char **argv)
{
    int a = 90;
    char *in = NULL, *out = NULL, *type = NULL;
    len_img im, res;
    for (int i = 1; i < argc; i++) {
        char *s = argv[i], *v = s[2] ? s + 2 : i + 1 < argc ? argv[i + 1] : NULL;
        if (s[0] != '-' || !v || !strchr("aioO", s[1]))
            continue;
        i += !s[2];
        if (s[1] == 'a')
            a = atoi(v);
        else
            *(s[1] == 'i' ? &in : s[1] == 'o' ? &out : &type) = v;
    }
    a = (a % 360 + 360) % 360;
    if (!in || !out || a % 90)
        fail("needs -i in, -o out and an angle of 90, 180 or 270:", in);
    if (len_img_open(in, &im) < 0 || len_img_load(&im) < 0)
        fail("cannot read", in);
    int w = im.w, h = im.h, q = a != 180 && a;
    if ((q ? len_img_new(&res, h, w, 1 / im.yres, 1 / im.advance, 0) : len_img_new(&res, w, h, im.advance, im.yres, 0)) < 0
        || len_tag_copy(res.lf, im.lf) < 0)
        fail("out of memory for", in);
    for (int x = 0; x < w; x++)
        for (int y = 0; y < h; y++) {
            unsigned char v = im.pix[(size_t) x * h + y];
            if (a == 90)
                res.pix[(size_t) y * w + (w - 1 - x)] = v;
            else if (a == 270)
                res.pix[(size_t) (h - 1 - y) * w + x] = v;
            else if (a == 180)
                res.pix[(size_t) (w - 1 - x) * h + (h - 1 - y)] = v;
            else
                res.pix[(size_t) x * h + y] = v;
        }
    const char *ext = strrchr(out, '.');
    int tif = type ? !strncasecmp(type, "tif", 3) : ext && !strncasecmp(ext, ".tif", 4);
    int t = type && strchr(type, ':') ? atoi(strchr(type, ':') + 1) : im.lf->f ? im.lf->h.type : LEN_FW8B;
    if (len_img_save(&res, out, tif, t) < 0)
        fail("cannot write", out);
    printf("rotate: %s written\n", out);
    return 0;
}
