/*
 * motor: a plain stand-in for the maker's tool "motor" (not in the tree), which switches the vacuum
 * and the air table of the exposer (Motor/Models/ExposeModel: vacstart, vacstop, out AIRTABLEOUT_air
 * 0|1). Hardware is not rebuilt: it switches nothing and answers as a success (a text that does not
 * start with "!"), naming what it was asked to do.
 */
#include <stdio.h>

int main(int argc, char **argv)
{
    printf("motor:");
    for (int i = 1; i < argc; i++)
        printf(" %s", argv[i]);
    printf(" done (stand-in, no motor attached)\n");
    return 0;
}
