/*
 * lentogif: stands in for the maker's tool "lentogif" (not in the tree), which makes the GIF preview
 * of an image for Gui/io/LenImage; written from its callers alone:
 *   lentogif [-X] [-Y] [-c colour] [-P prezoom] [-z matrixzoom] in.len out.gif
 * The GIF's columns are the lines, its rows the dots, row 0 = dot 0; -Y turns the rows over (the top
 * row is then the highest dot, as the main program shows an image), -X reverses the lines. The image is
 * first reduced by prezoom (a cell of 1 / prezoom pixels is as dark as its darkest pixel, so thin
 * lines stay), then every matrixzoom x matrixzoom cells become one GIF pixel whose shade is their mean,
 * from white to the colour of -c (an RGB number, 0 = black). On failure it prints "!lentogif: ...".
 */
#include "len.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>

static FILE *gif;
static unsigned char blk[256];
static int nblk, nbits;
static unsigned long acc;

static void fail(const char *what, const char *name)
{
    printf("!lentogif: %s %s\n", what, name);
    exit(1);
}

static void flush(void)
{
    if (nblk) {
        fputc(nblk, gif);
        fwrite(blk, 1, nblk, gif);
        nblk = 0;
    }
}

static void putbyte(int b)
{
    blk[nblk++] = (unsigned char) b;
    if (nblk == 255)
        flush();
}

static void putcode(int code, int size)
{
    acc |= (unsigned long) code << nbits;
    for (nbits += size; nbits >= 8; nbits -= 8, acc >>= 8)
        putbyte((int) (acc & 0xFF));
}

/* GIF's LZW of n 8-bit indexes: codes of 9 to 12 bits, a clear code when the table is full. */
static void lzw(const unsigned char *pix, size_t n)
{
    short *tab = malloc(4096 * 256 * sizeof *tab);
    int size = 9, next = 258, prefix = pix[0];
    if (!tab)
        fail("out of memory for", "the GIF");
    memset(tab, 0xFF, 4096 * 256 * sizeof *tab);
    fputc(8, gif);
    putcode(256, size);
    for (size_t i = 1; i < n; i++) {
        int c = pix[i], k = tab[prefix * 256 + c];
        if (k >= 0) {
            prefix = k;
            continue;
        }
        putcode(prefix, size);
        if (next < 4096) {
            if (next >= 1 << size)
                size++;
            tab[prefix * 256 + c] = (short) next++;
        } else {
            putcode(256, size);
            memset(tab, 0xFF, 4096 * 256 * sizeof *tab);
            size = 9;
            next = 258;
        }
        prefix = c;
    }
    putcode(prefix, size);
    if (next >= 1 << size && size < 12)
        size++;
    putcode(257, size);
    if (nbits > 0)
        putbyte((int) acc);
    flush();
    fputc(0, gif);
    free(tab);
}

static void put16(int v)
{
    fputc(v & 0xFF, gif);
    fputc(v >> 8 & 0xFF, gif);
}

int main(int argc, char **argv)
{
    double pz = 1, mz = 1;
    long colour = 0;
    int mx = 0, my = 0, nf = 0;
    char *files[2] = { NULL, NULL };
    len_img im;
    for (int i = 1; i < argc; i++) {
        char *a = argv[i];
        if (!strcmp(a, "-X"))
            mx = 1;
        else if (!strcmp(a, "-Y"))
            my = 1;
        else if (!strncmp(a, "-c", 2))
            colour = strtol(a[2] ? a + 2 : i + 1 < argc ? argv[++i] : "0", NULL, 0);
        else if (!strncmp(a, "-P", 2))
            pz = atof(a[2] ? a + 2 : i + 1 < argc ? argv[++i] : "1");
        else if (!strncmp(a, "-z", 2))
            mz = atof(a[2] ? a + 2 : i + 1 < argc ? argv[++i] : "1");
        else if (nf < 2)
            files[nf++] = a;
    }
    if (nf < 2)
        fail("needs", "an input and an output file");
    if (pz <= 0 || pz > 1 || mz < 1)
        fail("has a bad zoom for", files[0]);
    if (len_img_open(files[0], &im) < 0)
        fail("cannot read", files[0]);
    long w1 = lround(im.w * pz), h1 = lround(im.h * pz);
    w1 = w1 < 1 ? 1 : w1;
    h1 = h1 < 1 ? 1 : h1;
    long gw = lround(im.w * pz / mz), gh = lround(im.h * pz / mz);
    gw = gw < 1 ? 1 : gw;
    gh = gh < 1 ? 1 : gh;
    if (gw > 65535 || gh > 65535)
        fail("makes too large a GIF of", files[0]);
    unsigned char *cell = calloc((size_t) w1 * h1, 1), *pix = malloc((size_t) gw * gh);
    unsigned *sum = calloc((size_t) gw * gh, sizeof *sum), *cnt = calloc((size_t) gw * gh, sizeof *cnt);
    if (!cell || !pix || !sum || !cnt)
        fail("out of memory for", files[0]);
    for (int x = 0; x < im.w; x++) {
        const unsigned char *l = len_img_line(&im, x);
        if (!l)
            fail("cannot read", files[0]);
        unsigned char *c = cell + (size_t) (x * w1 / im.w) * h1;
        for (int y = 0; y < im.h; y++) {
            long y1 = (long) y * h1 / im.h;
            if (l[y] > c[y1])
                c[y1] = l[y];
        }
    }
    for (long x = 0; x < w1; x++)
        for (long y = 0; y < h1; y++) {
            size_t g = (size_t) (y * gh / h1) * gw + (size_t) (x * gw / w1);
            sum[g] += cell[x * h1 + y];
            cnt[g]++;
        }
    for (long r = 0; r < gh; r++)
        for (long c = 0; c < gw; c++) {
            size_t g = (size_t) (my ? gh - 1 - r : r) * gw + (size_t) (mx ? gw - 1 - c : c);
            pix[r * gw + c] = (unsigned char) (cnt[g] ? sum[g] / cnt[g] : 0);
        }
    if (!(gif = fopen(files[1], "wb")))
        fail("cannot write", files[1]);
    fwrite("GIF89a", 1, 6, gif);
    put16((int) gw);
    put16((int) gh);
    fputc(0xF7, gif);
    put16(0);
    for (int k = 0; k < 256; k++)
        for (int s = 16; s >= 0; s -= 8)
            fputc(255 - (255 - (int) (colour >> s & 0xFF)) * k / 255, gif);
    fputc(0x2C, gif);
    put16(0);
    put16(0);
    put16((int) gw);
    put16((int) gh);
    fputc(0, gif);
    lzw(pix, (size_t) gw * gh);
    fputc(0x3B, gif);
    if (fclose(gif) != 0)
        fail("cannot write", files[1]);
    printf("lentogif: %s written, %ld x %ld\n", files[1], gw, gh);
    len_img_free(&im);
    return 0;
}
