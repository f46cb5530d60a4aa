/*
 * contour.exe: stands in for the maker's tool "contour.exe" (not in the tree), which grows the set
 * pixels of an image by a radius in mm (Service/MaskGenerator: the first mm of the mask border);
 * written from its callers alone:
 *   contour.exe -r R [-s] in out
 * Every pixel 0 whose centre lies within R mm of a pixel that is not 0 becomes 255; R <= 0 copies.
 * -s is taken and has no effect. The output keeps the size, resolution, type and tags of the input;
 * it is a TIFF when its name ends in .tif. On failure it prints "!contour.exe: ..." and exits 1.
 */
#include "len.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void fail(const char *what, const char *name)
{
    printf("!contour.exe: %s %s\n", what, name ? name : "");
    exit(1);
}

int main(int argc, char **argv)
{
    double r = 0;
    char *in = NULL, *out = NULL;
    len_img im;
    for (int i = 1; i < argc; i++) {
        char *a = argv[i];
        if (!strncmp(a, "-r", 2) && (a[2] || i + 1 < argc))
            r = strtod(a[2] ? a + 2 : argv[++i], NULL);
        else if (strcmp(a, "-s") && !in)
            in = a;
        else if (strcmp(a, "-s"))
            out = a;
    }
    if (!out)
        fail("needs: contour.exe -r radius in out", NULL);
    if (len_img_open(in, &im) < 0)
        fail("cannot read", in);
    int type = im.lf->f ? im.lf->h.type : LEN_FW8B;
    if (len_img_grow(&im, r, 255) < 0)
        fail("cannot grow", in);
    const char *ext = strrchr(out, '.');
    if (len_img_save(&im, out, ext && !strncasecmp(ext, ".tif", 4), type) < 0)
        fail("cannot write", out);
    printf("contour.exe: %s written\n", out);
    return 0;
}
