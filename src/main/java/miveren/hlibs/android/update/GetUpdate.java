package miveren.hlibs.android.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BiConsumer;

import miveren.hlibs.android.Web;

/**
 * Asks the update server for the newest version of the app.
 */
public class GetUpdate {
    static final String SERVER = "https://update.example/";

    private String updateVersion;

    public static GetUpdate Build() {
        return new GetUpdate();
    }

    /**
     * The callback gets, on the main thread, whether the server holds a version newer than the
     * installed one, and that version (null when the server could not be asked).
     */
    public void updateCheck(Activity activity, BiConsumer<Boolean, String> callback) {
        String installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        new Web(SERVER + "version").POST(new String[][]{{"package", activity.getPackageName()}}, answer -> {
            updateVersion = answer == null ? null : answer.trim();
            callback.accept(updateVersion != null && isNewer(updateVersion, installed), updateVersion);
        });
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * A dialog that offers to download the version from the update server.
     */
    public void show(Activity activity, String appName, String version) {
        Uri download = Uri.parse(SERVER + "download?package=" + activity.getPackageName());
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage("Version " + version + " is available.")
                .setPositiveButton("Download", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, download)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
     */
    static boolean isNewer(String version, String installed) {
        String[] a = version.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
