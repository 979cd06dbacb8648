/*
 * Android activity that builds MainGame with the device's ANDROID_ID, wires the game's Facebook
 * and share requests to this activity, and starts the libGDX backend. FacebookImp receives each
 * lifecycle call the activity overrides here, so its state follows the activity's. Sharing sends
 * an ACTION_SEND intent: either plain text from resources, or the saved screenshot through the
 * nested ScreenshotProvider, which exposes that one file as a read-only content URI.
 */
package com.zalvevik.stonepillar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.apis.HeyZapImp;
import com.zalvevik.hiddenattacks.MainGame;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Starts the game on Android. Facebook sign-in and sharing are the platform listeners it registers; the ad,
 * billing and game-services types get none.
 */
public class AndroidLauncher extends AndroidApplication {
    /** True between onResume and onPause; FacebookImp reads it. */
    public boolean isResumed;
    FacebookImp facebook;
    HeyZapImp heyZap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebook = new FacebookImp();
        // FacebookImp gets the activity first, then the saved state bundle, which is null on a
        // first launch.
        facebook.onCreate(this);
        facebook.onCreate(savedInstanceState);
        heyZap = new HeyZapImp(this);

        // Settings.Secure.ANDROID_ID is a per-device string read through the content resolver.
        MainGame game = new MainGame(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The game calls listeners on its render thread; sign-in and sharing start activities on the UI thread.
        MainGame.listenerManager.register(ListenerType.FACEBOOK_LOGIN, () -> runOnUiThread(facebook::loginToFacebook));
        MainGame.listenerManager.register(ListenerType.FACEBOOK_LOGOUT, () -> runOnUiThread(facebook::logout));
        MainGame.listenerManager.register(ListenerType.SHARE, () -> runOnUiThread(this::shareText));
        MainGame.listenerManager.register(ListenerType.SHARE_IMAGE, () -> runOnUiThread(this::shareScreenshot));

        // The listeners are registered on the static listenerManager before initialize starts the
        // backend, so they are in place before the game runs.
        initialize(game, new AndroidApplicationConfiguration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so the flag is true only
        // while the activity is resumed.
        isResumed = true;
        facebook.onResume();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        facebook.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed on, and FacebookImp sees each one, whichever component
        // started the activity.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebook.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        facebook.onDestroy();
        super.onDestroy();
    }

    private void shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        // A null chooser title leaves the system's default title.
        startActivity(Intent.createChooser(intent, null));
    }

    private void shareScreenshot() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, ScreenshotProvider.URI);
        // Grants the chosen app temporary read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Lets the app the player shares with read the screenshot GameWorld saves in local storage
     * (screenshots/screenshot.png), which is private to this app.
     */
    public static class ScreenshotProvider extends ContentProvider {
        /**
         * openFile ignores the URI it is given, so this path only names the file for the receiving
         * app.
         */
        static final Uri URI = Uri.parse("content://com.zalvevik.stonepillar.screenshot/screenshot.png");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getFilesDir(), "screenshots/screenshot.png");
            // The file is opened read-only whatever mode is asked for, and
            // ParcelFileDescriptor.open throws FileNotFoundException when no screenshot has been
            // saved.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No rows: the provider serves the file only through openFile.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing, so the screenshot cannot be written
            // through the provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
