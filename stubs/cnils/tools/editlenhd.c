/*
 * editlenhd: stands in for the maker's tool "editlenhd" (not in the tree), which Gui/io/CombineImages
 * starts to rescale the header of a len file to the lenticular resolution; written from its caller
 * alone:
 *   editlenhd -x<zoom> file
 * As Tools/EditLenHd.zoom does, the advance (mm a line) grows by zoom and the dots a mm shrink by it;
 * the sizes follow, the pixels and tags stay. On failure it prints "!editlenhd: ..." and exits 1.
 */
#include "len.h"
#include <stdlib.h>
#include <string.h>

int main(int argc, char **argv)
{
    double z = 0;
    char *name = NULL;
    len_hdr h;
    for (int i = 1; i < argc; i++)
        if (!strncmp(argv[i], "-x", 2))
            z = atof(argv[i][2] ? argv[i] + 2 : i + 1 < argc ? argv[++i] : "0");
        else
            name = argv[i];
    FILE *f = name ? fopen(name, "r+b") : NULL;
    if (!f || z <= 0 || len_read_hdr(f, &h) < 0) {
        printf("!editlenhd: needs -x<zoom> > 0 and a len file: %s\n", name ? name : "");
        return 1;
    }
    h.advance = (float) (h.advance * z);
    h.yres = (float) (h.yres / z);
    h.xsize = h.advance * h.nlines;
    h.ysize = h.ydots / h.yres;
    if (len_write_hdr(f, &h) < 0 || fclose(f) != 0) {
        printf("!editlenhd: cannot write %s\n", name);
        return 1;
    }
    printf("editlenhd: %s advance %g, %g dots a mm\n", name, h.advance, h.yres);
    return 0;
}
