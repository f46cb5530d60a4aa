/*
 * lenramp: stands in for the maker's tool "lenramp" (not in the tree), which grows the set pixels of
 * an image by a number of tracks (Dlrg/StepRepeat: the tool diameter and the first step,
 * Service/MaskGenerator: the mask border, Gui/Plugins/BitMapToVector: the offset of a contour);
 * written from its callers alone:
 *   lenramp in out N V
 * Every pixel 0 whose centre lies within N tracks (N x the advance, in mm) of a pixel that is not 0
 * gets the value V (0..255); the others keep theirs. The output keeps the size, resolution, type and
 * tags of the input; it is a TIFF when its name ends in .tif. On failure it prints "!lenramp: ..."
 * and exits 1.
 */
#include "len.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void fail(const char *what, const char *name)
{
    printf("!lenramp: %s %s\n", what, name ? name : "");
    exit(1);
}

int main(int argc, char **argv)
{
    char *e1, *e2;
    len_img im;
    if (argc != 5)
        fail("needs: lenramp in out tracks value", NULL);
    double n = strtod(argv[3], &e1);
    long v = strtol(argv[4], &e2, 0);
    if (*e1 || n < 0 || *e2 || v < 0 || v > 255)
        fail("has a bad number of tracks or value:", argv[3]);
    if (len_img_open(argv[1], &im) < 0)
        fail("cannot read", argv[1]);
    int type = im.lf->f ? im.lf->h.type : LEN_FW8B;
    if (len_img_grow(&im, n * im.advance, (int) v) < 0)
        fail("cannot grow", argv[1]);
    const char *ext = strrchr(argv[2], '.');
    if (len_img_save(&im, argv[2], ext && !strncasecmp(ext, ".tif", 4), type) < 0)
        fail("cannot write", argv[2]);
    printf("lenramp: %s written\n", argv[2]);
    return 0;
}
