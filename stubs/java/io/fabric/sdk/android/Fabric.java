// Stand-in for Fabric's Fabric: not served here (Fabric's own repository); records the kits it is started with and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context, Arrays.asList(kits));
            for (Kit kit : kits) {
                Log.i(TAG, "Initialized kit " + kit.getIdentifier());
            }
        }
        return singleton;
    }
}
