/*
 * lentonative: stands in for the maker's tool "lentonative" (not in the tree), which Gui/io/BitbltIt
 * and Gui/io/Rotate start to bring a len file into this machine's byte order; written from its callers
 * alone:
 *   lentonative in out
 * It reads a len file of either byte order and writes it little-endian ("PC order"), with its coding,
 * flags and tags. On failure it prints "!lentonative: ..." and exits 1.
 */
#include "len.h"

int main(int argc, char **argv)
{
    len_img im;
    if (argc != 3) {
        printf("!lentonative: needs an input and an output file\n");
        return 1;
    }
    if (len_img_open(argv[1], &im) < 0 || !im.lf->f) {
        printf("!lentonative: cannot read the len file %s\n", argv[1]);
        return 1;
    }
    if (len_img_save(&im, argv[2], 0, im.lf->h.type) < 0) {
        printf("!lentonative: cannot write %s\n", argv[2]);
        return 1;
    }
    printf("lentonative: %s written\n", argv[2]);
    return 0;
}
