package welnoren.dri.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scale of the screen against the 480 x 800 pixel base the layouts' margins are given for.
 */
public class Scaler {
    private static final double BASE_WIDTH = 480;
    private static final double BASE_HEIGHT = 800;

    public static double[] getScalingFactor(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new double[]{metrics.widthPixels / BASE_WIDTH, metrics.heightPixels / BASE_HEIGHT};
    }
}
