/*
 * findarea: stands in for the maker's tool "findarea" (not in the tree), which cuts an image into
 * its separate areas for the plate patcher (Gui/io/BitbltIt, modes PLATEPATCHER, PLATEPATCHERAREA
 * and PATCHBASE, read back by Gui/Patcher/PlatePatcher.readInfFile); written from its callers alone:
 *   findarea [-e] [-A x0:y0 -E x1:y1] -x cx -y cy (-O base | -I base) in
 * The set pixels (not 0; with -e, the negative's background, not 255) inside the window -A/-E (mm
 * from the bottom left corner; default the whole image) are grouped into boxes: two boxes whose gap
 * is less than cx mm along the lines and less than cy mm along the dots are one. The boxes, in the
 * order of their left and lower edges, are written to base.inf:
 *   total=<n>
 *   <x>:<y>\t<w>:<h>\t<base>_<kkk><ext>
 * positions and sizes in mm, from the window's corner; ext is the input's (a .tif input gives .len).
 * -O writes each box as that image (its pixels unchanged, with the input's resolution and tags);
 * -I writes none, and when nothing is set it lists the whole window as the one box. On failure, or
 * when -O finds no set pixel, it prints "!findarea: ..." and exits 1.
 */
#include "len.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

typedef struct {
    int x0, y0, x1, y1;                /* lines [x0, x1), dots [y0, y1) */
} area;

static area *boxes;
static int nboxes;
static double gx, gy;                  /* the clearances in lines and dots */

static void fail(const char *what, const char *name)
{
    printf("!findarea: %s %s\n", what, name ? name : "");
    exit(1);
}

static int gap(int a0, int a1, int b0, int b1)
{
    int g = b0 - a1 > a0 - b1 ? b0 - a1 : a0 - b1;
    return g > 0 ? g : 0;
}

/* Adds box b, joined with every box that comes closer than the clearances, until none does. */
static void add(area b)
{
    for (int i = 0; i < nboxes; i++) {
        area *a = boxes + i;
        if (gap(a->x0, a->x1, b.x0, b.x1) < gx && gap(a->y0, a->y1, b.y0, b.y1) < gy) {
            b.x0 = a->x0 < b.x0 ? a->x0 : b.x0;
            b.y0 = a->y0 < b.y0 ? a->y0 : b.y0;
            b.x1 = a->x1 > b.x1 ? a->x1 : b.x1;
            b.y1 = a->y1 > b.y1 ? a->y1 : b.y1;
            *a = boxes[--nboxes];
            i = -1;
        }
    }
    if (!(boxes = realloc(boxes, (nboxes + 1) * sizeof *boxes)))
        fail("out of memory", NULL);
    boxes[nboxes++] = b;
}

static int order(const void *a, const void *b)
{
    const area *p = a, *q = b;
    return p->x0 != q->x0 ? p->x0 - q->x0 : p->y0 - q->y0;
}

int main(int argc, char **argv)
{
    int neg = 0, info = 0, win = 0;
    double cx = 0, cy = 0, a[4] = { 0, 0, 0, 0 };
    char *in = NULL, *base = NULL;
    len_img im, res;
    for (int i = 1; i < argc; i++) {
        char *s = argv[i], *v = s[0] == '-' && s[1] && s[2] ? s + 2 : i + 1 < argc ? argv[i + 1] : NULL;
        if (!strcmp(s, "-e")) {
            neg = 1;
            continue;
        }
        if (s[0] != '-' || !v || !strchr("AExyOI", s[1])) {
            in = s;
            continue;
        }
        i += v != s + 2;
        if (s[1] == 'A' || s[1] == 'E')
            win |= sscanf(v, "%lf:%lf", a + (s[1] == 'E') * 2, a + (s[1] == 'E') * 2 + 1) == 2;
        else if (s[1] == 'x')
            cx = strtod(v, NULL);
        else if (s[1] == 'y')
            cy = strtod(v, NULL);
        else {
            base = v;
            info = s[1] == 'I';
        }
    }
    if (!in || !base)
        fail("needs: findarea -x cx -y cy -O base|-I base in", NULL);
    if (len_img_open(in, &im) < 0)
        fail("cannot read", in);
    int x0 = 0, x1 = im.w, y0 = 0, y1 = im.h;
    if (win) {
        x0 = (int) fmax(0, lround(a[0] / im.advance));
        x1 = (int) fmin(im.w, lround(a[2] / im.advance));
        y0 = (int) fmax(0, lround(a[1] * im.yres));
        y1 = (int) fmin(im.h, lround(a[3] * im.yres));
    }
    gx = cx / im.advance;
    gy = cy * im.yres;
    int bg = neg ? 255 : 0;
    for (int x = x0; x < x1; x++) {
        const unsigned char *l = len_img_line(&im, x);
        if (!l)
            fail("cannot read", in);
        area r = { x, -1, x + 1, -1 };
        for (int y = y0; y < y1; y++) {
            if (l[y] == bg)
                continue;
            if (r.y0 >= 0 && y - r.y1 >= gy) {
                add(r);
                r.y0 = -1;
            }
            if (r.y0 < 0)
                r.y0 = y;
            r.y1 = y + 1;
        }
        if (r.y0 >= 0)
            add(r);
    }
    if (!nboxes && !info)
        fail("finds no set pixel in", in);
    if (!nboxes) {
        area w = { x0, y0, x1 > x0 ? x1 : x0, y1 > y0 ? y1 : y0 };
        add(w);
    }
    qsort(boxes, nboxes, sizeof *boxes, order);
    const char *name = strrchr(in, '/') ? strrchr(in, '/') + 1 : in, *dot = strrchr(name, '.');
    const char *ext = !dot || dot == name ? name : strcasecmp(dot, ".tif") ? dot : ".len";
    size_t n = strlen(base) + strlen(ext) + 16;
    char *inf = malloc(n), *out = malloc(n);
    if (!inf || !out)
        fail("out of memory for", base);
    sprintf(inf, "%s.inf", base);
    FILE *f = fopen(inf, "w");
    if (!f)
        fail("cannot write", inf);
    fprintf(f, "# findarea %s\ntotal=%d\n", in, nboxes);
    for (int k = 0; k < nboxes; k++) {
        area *b = boxes + k;
        sprintf(out, "%s_%03d%s", base, k, ext);
        fprintf(f, "%.6f:%.6f\t%.6f:%.6f\t%s\n", b->x0 * im.advance - a[0], b->y0 / im.yres - a[1],
                (b->x1 - b->x0) * im.advance, (b->y1 - b->y0) / im.yres, out);
        if (info)
            continue;
        int w = b->x1 - b->x0, h = b->y1 - b->y0;
        if (len_img_new(&res, w, h, im.advance, im.yres, 0) < 0 || len_tag_copy(res.lf, im.lf) < 0)
            fail("out of memory for", out);
        for (int x = 0; x < w; x++) {
            const unsigned char *l = len_img_line(&im, b->x0 + x);
            if (!l)
                fail("cannot read", in);
            memcpy(res.pix + (size_t) x * h, l + b->y0, h);
        }
        if (len_img_save(&res, out, !strncasecmp(ext, ".tif", 4), im.lf->f ? im.lf->h.type : LEN_FW8B) < 0)
            fail("cannot write", out);
        len_img_free(&res);
    }
    if (fclose(f) != 0)
        fail("cannot write", inf);
    printf("findarea: %d areas, %s written\n", nboxes, inf);
    return 0;
}
