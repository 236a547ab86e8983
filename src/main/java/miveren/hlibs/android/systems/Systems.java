package miveren.hlibs.android.systems;

import android.content.Context;

public final class Systems {
    /**
     * True when no store installed the app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSideLoad(Context context) {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName()) == null;
    }
}
