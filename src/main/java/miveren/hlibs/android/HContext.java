package miveren.hlibs.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class HContext {
    /**
     * The drawable of a resource id, or null when there is none.
     */
    public static Drawable DrawableCompat(Context context, int id) {
        try {
            return ContextCompat.getDrawable(context, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
