/*
 * rotate_tiled: stands in for the maker's tool "rotate_tiled" (not in the tree), the variant of
 * "rotate" that Gui/io/Rotate, Gui/ClipPanel, Service/LenToTif and GenerateXLRegisterStripe start with
 * the same options; the stand-in is rotate.c itself.
 */
#include "rotate.c"
