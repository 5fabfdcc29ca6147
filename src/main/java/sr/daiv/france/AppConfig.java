/*
 * Plain static fields that other classes read directly, with no getters. All are set when the
 * class loads: screenSize takes the width and height of the system display metrics once, so it
 * does not follow a later rotation unless reassigned, and DATABASE_DIR joins the external storage
 * path with a fixed subpath at that moment. versionName is the one field meant to be written
 * later, and it is empty until then. The arrays are read by index: lessonUnitCounts[0] is lesson
 * 1, so lesson 17 is index 16 with 3 units, and letterImages runs from index 0 for a to 25 for z.
 */
package sr.daiv.france;

import android.content.res.Resources;
import android.os.Environment;

/**
 * App-wide settings: ad ids, storage, the lesson data's key and sizes, and the letter images.
 */
public class AppConfig {
    // ids of the ad SDK; its stand-in in stubs/ never shows an ad
    public static final String APP_ID = "1000000000";
    public static final String SPLASH_POS_ID = "1000000001";
    public static final String bannerPosId = "1000000002";

    // set from the manifest when the catalogue opens
    public static String versionName = "";

    // on the external storage, which the splash asks leave to write
    public static final String DATABASE_DIR =
            Environment.getExternalStorageDirectory() + "/sr.daiv.france/databases";
    // the French column of the classify and records tables
    public static final String LANGUAGE_COLUMN = "fr";
    // its first 8 characters are the DES key and IV of the lesson assets
    public static final String LICENSE = "Fr2018Bwfy";

    // width first, in pixels
    public static int[] screenSize = {
            Resources.getSystem().getDisplayMetrics().widthPixels,
            Resources.getSystem().getDisplayMetrics().heightPixels};

    // units of lessons 1 to 17
    public static final int[] lessonUnitCounts = {2, 2, 3, 2, 3, 2, 2, 3, 2, 2, 3, 2, 2, 3, 2, 2, 3};

    // a to z
    public static final int[] letterImages = {
            R.drawable.letter_a, R.drawable.letter_b, R.drawable.letter_c, R.drawable.letter_d,
            R.drawable.letter_e, R.drawable.letter_f, R.drawable.letter_g, R.drawable.letter_h,
            R.drawable.letter_i, R.drawable.letter_j, R.drawable.letter_k, R.drawable.letter_l,
            R.drawable.letter_m, R.drawable.letter_n, R.drawable.letter_o, R.drawable.letter_p,
            R.drawable.letter_q, R.drawable.letter_r, R.drawable.letter_s, R.drawable.letter_t,
            R.drawable.letter_u, R.drawable.letter_v, R.drawable.letter_w, R.drawable.letter_x,
            R.drawable.letter_y, R.drawable.letter_z};
    /**
     * Same order and length as letterImages, so one index names the same letter in both. The tests
     * map a letter image back to Sounds.RES_IDS by its index in letterImages, so that array's
     * order must match Sounds as well.
     */
    public static final int[] secondaryLetterImages = {
            R.drawable.letter_a_small, R.drawable.letter_b_small, R.drawable.letter_c_small,
            R.drawable.letter_d_small, R.drawable.letter_e_small, R.drawable.letter_f_small,
            R.drawable.letter_g_small, R.drawable.letter_h_small, R.drawable.letter_i_small,
            R.drawable.letter_j_small, R.drawable.letter_k_small, R.drawable.letter_l_small,
            R.drawable.letter_m_small, R.drawable.letter_n_small, R.drawable.letter_o_small,
            R.drawable.letter_p_small, R.drawable.letter_q_small, R.drawable.letter_r_small,
            R.drawable.letter_s_small, R.drawable.letter_t_small, R.drawable.letter_u_small,
            R.drawable.letter_v_small, R.drawable.letter_w_small, R.drawable.letter_x_small,
            R.drawable.letter_y_small, R.drawable.letter_z_small};
}
