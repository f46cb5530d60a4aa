/*
 * pservo: a plain stand-in for the maker's servo tool "pservo" (not in the tree), which drives the
 * drum lock (Motor/DrumLock: -d1 -c -p angle:3:10.0, -S) and the focus axis (UVExposer/UVExposer:
 * -D2 -C, -D2 -P pos). Hardware is not rebuilt: it moves nothing and answers as its callers read a
 * success (a text that does not start with "!"), naming what it was asked to do.
 */
#include <stdio.h>

int main(int argc, char **argv)
{
    printf("pservo:");
    for (int i = 1; i < argc; i++)
        printf(" %s", argv[i]);
    printf(" done (stand-in, no servo attached)\n");
    return 0;
}
