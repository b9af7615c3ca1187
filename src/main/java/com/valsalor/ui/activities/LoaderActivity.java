/*
 * Shows a portrait splash screen with a loading indicator, then picks the database file the app
 * will use before it opens MainActivity. A one-shot timer fires after two seconds and, on the UI
 * thread, asks PermisionService about read-storage permission. When that check passes, the task
 * calls onRequestPermissionsResult itself with code 123, so one handler covers both paths. That
 * handler reuses a database path already stored in preferences if it exists and is valid;
 * otherwise it opens a file chooser whose selection is saved before MainActivity starts.
 */
package com.valsalor.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import com.valsalor.R;
import com.valsalor.services.FileSystemService;
import com.valsalor.services.PermisionService;
import com.valsalor.services.PreferencesService;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loader splash activity
 */
public class LoaderActivity extends AppCompatActivity {
    static int counter = 0;
    private SharedPreferences prefs;
    private ImageView img;
    private AVLoadingIndicatorView indicatorView;
    /**
     * Created in onCreate and cancelled in onDestroy, so the delayed task cannot fire after this
     * activity is gone.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator("BallClipRotateMultipleIndicator");

        prefs = PreferencesService.getInstance(getApplicationContext()).getPreferences();

        timer = new Timer();
        // Runs once, 2000 ms after creation; it does not repeat.
        timer.schedule(new NextActTimerTask(), 2000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops a pending task from launching MainActivity or a dialog for a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * This is triggered when device orientation changed.
     * It shows/hides loading indicator when it changes to portrait/landscape orientation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            indicatorView.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            indicatorView.setVisibility(View.GONE);

        }
    }

    /**
     * Start the main activity
     */
    private void runMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Opens a file selector dialog.
     * This is when the user must select right database file. This file typically has
     * <b>cfs</b> extension
     */
    private void runDBSelectorDialog() {
        // Final so the listener can commit the chosen path after the dialog closes.
        final SharedPreferences.Editor editor = prefs.edit();

        FileChooserDialog fileDialog = new FileChooserDialog(this);
        // The regex matches any name ending in "cfs", e.g. "store.cfs".
        fileDialog.setFilter(".*cfs");
        fileDialog.setShowConfirmation(true, false);
        fileDialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
            @Override
            public void onFileSelected(Dialog source, File file) {
                source.hide();
                Toast.makeText(source.getContext(), "File selected: " + file.getName(), Toast.LENGTH_LONG).show();
                // Saved under "database", the same key onRequestPermissionsResult reads on later
                // launches.
                editor.putString("database", file.getAbsolutePath());
                editor.commit();
                runMainActivity();
            }

            @Override
            public void onFileSelected(Dialog source, File folder, String name) {
                source.hide();

            }
        });
        fileDialog.show();
    }

    /**
     * Result triggered from application permission dialog
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The timer task passes this same code to reuse the handler.
            case 123:
                // permissions is null when called from the timer task, so only grantResults is
                // read here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String dbFileName = prefs.getString("database", "");
                    // The empty check runs first, so the file checks never receive a blank path; a
                    // missing or invalid file also forces a new selection.
                    if (dbFileName.isEmpty() || !FileSystemService.exists(dbFileName) || !FileSystemService.isValidDB(dbFileName)) {
                        runDBSelectorDialog();
                    } else {
                        indicatorView.hide();
                        runMainActivity();
                    }

                } else {
                    // A refusal ends the whole process rather than leaving the splash screen open.
                    System.exit(0);
                }
                break;
        }
    }

    /**
     * Timer task to delay calling main activity
     */
    class NextActTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on a background thread, but the permission check, dialog and activity
            // start need the main thread.
            LoaderActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (PermisionService.checkPermission(LoaderActivity.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}))
                        onRequestPermissionsResult(123, null, new int[]{PackageManager.PERMISSION_GRANTED});
                }
            });
        }
    }

}
