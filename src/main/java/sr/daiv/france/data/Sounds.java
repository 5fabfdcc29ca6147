/*
 * One raw-resource id per letter, from index 0 for a to 25 for z, so the same index in
 * AppConfig.letterImages names the same letter.
 */
package sr.daiv.france.data;

import sr.daiv.france.R;

/**
 * The letters' sounds, a to z.
 */
public class Sounds {
    public static final int[] RES_IDS = {
            R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.h, R.raw.i,
            R.raw.j, R.raw.k, R.raw.l, R.raw.m, R.raw.n, R.raw.o, R.raw.p, R.raw.q, R.raw.r,
            R.raw.s, R.raw.t, R.raw.u, R.raw.v, R.raw.w, R.raw.x, R.raw.y, R.raw.z};
}
