package miveren.hlibs.android.activity;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import miveren.hlibs.java.Callback;

/**
 * The base activity: runtime permissions and showing or hiding views.
 */
public class HMainActivity extends AppCompatActivity {

    /**
     * Asks for the permissions not granted yet; the callback gets whether all of them are granted.
     * Call it before the activity starts, as in onCreate.
     */
    public void setPermissions(String[] permissions, Callback<Boolean> callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> callback.onResult(!result.containsValue(false)))
                .launch(missing.toArray(new String[0]));
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
