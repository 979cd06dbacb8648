/*
 * Drives the real AndroidLauncher under Robolectric against the stub Facebook SDK. Each test
 * builds and resumes a fresh activity, fires game events through MainGame.listenerManager, and
 * checks the Session, PrefsLoader and FacebookImp state they leave. Sign-in is faked by answering
 * the activity's sign-in request with an intent holding a token, a user id and a name. The main
 * looper is then idled because the stub Session and RequestBatch post their callbacks to it. The
 * active session and the PrefsLoader fields are static, so launch resets them before every test.
 */
package com.zalvevik.stonepillar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookRequestError.Category;
import com.facebook.Session;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GdxTestSupport;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import stubs.StubServer;

/**
 * Instrumenting the libGDX Android backend lets ShadowAndroidGraphics replace
 * AndroidGraphics.checkGL20, so the activity's initialization can finish without EGL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    /**
     * The controller pauses, resumes, saves and recreates its activity. The activity field keeps
     * the first instance even after recreate, so that test reads controller.get() again.
     */
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;

    @Before
    public void launch() {
        // Both values are static and outlive a test, so a previous test's sign-in is cleared
        // before the activity is built.
        Session.setActiveSession(null);
        PrefsLoader.isLoggedIn = false;
        // setup() runs create, start and resume, so the activity is already resumed when a test
        // begins.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        activity.facebook.setCurrentFBUser(null);
        // MainGame.create() (which loads the preferences) needs a GL surface, which Robolectric never makes.
        PrefsLoader.prefs = Gdx.app.getPreferences("test");
    }

    private void signIn() {
        // The login listener leads the stub Session to ask for sign-in with
        // startActivityForResult. The shadow records that request instead of starting anything.
        MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGIN);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Session.ACTION_SIGN_IN, request.intent.getAction());
        // The stub Session opens only when the result is RESULT_OK and all three extras are
        // present; missing any one of them gives CLOSED_LOGIN_FAILED.
        Intent answer = new Intent()
                .putExtra(Session.EXTRA_ACCESS_TOKEN, "token-1")
                .putExtra(Session.EXTRA_USER_ID, "1234")
                .putExtra(Session.EXTRA_USER_NAME, "Ada Lovelace");
        // Android hands a result to a paused activity and resumes it after.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        controller.resume();
        // Idling runs what was posted to the main looper: the Session's state callbacks and any
        // RequestBatch for the /me user, whose answer supplies the first name checked later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchReachesFacebookImp() {
        // Gdx.app is the activity itself. Launching creates the active session but does not open
        // it, because nothing signs in.
        assertSame(activity, Gdx.app);
        assertTrue(activity.isResumed);
        assertFalse(Session.getActiveSession().isOpened());
        controller.pause();
        assertFalse(activity.isResumed);
    }

    @Test
    public void signInLogsTheUserIn() throws Exception {
        // HTTPS only: the user's token must not travel in the clear.
        StubServer server = StubServer.start(0, 443, Files.createTempDirectory("stub-server").toFile());
        try {
            server.trustInThisJvm();
            // Level 5 is saved before signing in so that the user added to the server carries it.
            // The poll below retries until the server reports highest_level 5.
            PrefsLoader.saveCurrentLevel("", 5);
            signIn();
            // addUser reaches the server: it now knows the user's level.
            GdxTestSupport.waitFor(() -> GdxTestSupport.fetch("https://game-server.example/rest/fetchCurrentLevel?fbid=1234")
                    .startsWith("{\"highest_level\":5,"));
        } finally {
            // The server stops even if the wait fails. The checks below read only static fields
            // and the activity, so they run after it stops.
            server.stop();
        }
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(PrefsLoader.isLoggedIn);
        assertEquals("1234", PrefsLoader.fbid);
        assertEquals("token-1", PrefsLoader.token);
        assertEquals("Ada Lovelace", PrefsLoader.getUserName());
        // "Ada" comes from the stub /me answer, which takes the first word of the stored name.
        assertEquals("Ada", activity.facebook.getCurrentFBUser().getFirstName());
    }

    @Test
    public void canceledSignInLeavesTheUserOut() {
        MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGIN);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A canceled answer with no data moves the stub Session to CLOSED_LOGIN_FAILED, which
        // isClosed counts as closed.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(PrefsLoader.isLoggedIn);
    }

    @Test
    public void signOutClosesTheSession() {
        signIn();
        // The stub posts the close to its state callbacks, so the login flag and the user are
        // checked only after idling.
        MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGOUT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(PrefsLoader.isLoggedIn);
        assertNull(activity.facebook.getCurrentFBUser());
    }

    @Test
    public void handleErrorShowsTheTextOfEachCategory() throws Exception {
        // handleError is private, so it is reached by reflection. Every call passes false as the
        // second argument.
        Method handleError = FacebookImp.class.getDeclaredMethod("handleError", FacebookRequestError.class, boolean.class);
        handleError.setAccessible(true);
        // A null error gives the default text, and THROTTLING shares SERVER's text. BAD_REQUEST
        // and OTHER put the error message, here "bad", into their strings.
        Object[][] cases = {
                {null, activity.getString(R.string.error_dialog_default_text)},
                {Category.AUTHENTICATION_RETRY, activity.getString(R.string.error_authentication_retry, "")},
                {Category.AUTHENTICATION_REOPEN_SESSION, activity.getString(R.string.error_authentication_reopen)},
                {Category.PERMISSION, activity.getString(R.string.error_permission)},
                {Category.SERVER, activity.getString(R.string.error_server)},
                {Category.THROTTLING, activity.getString(R.string.error_server)},
                {Category.BAD_REQUEST, activity.getString(R.string.error_bad_request, "bad")},
                {Category.CLIENT, activity.getString(R.string.network_error)},
                {Category.OTHER, activity.getString(R.string.error_unknown, "bad")},
        };
        for (Object[] c : cases) {
            FacebookRequestError error = c[0] == null ? null : new FacebookRequestError((Category) c[0], "bad");
            handleError.invoke(activity.facebook, error, false);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            assertEquals(activity.getString(R.string.error_dialog_title), shadowOf(dialog).getTitle().toString());
        }

        // Confirming an AUTHENTICATION_RETRY dialog starts an activity for the web address checked
        // below.
        handleError.invoke(activity.facebook, new FacebookRequestError(Category.AUTHENTICATION_RETRY, "bad"), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://m.facebook.com"), shadowOf(activity).getNextStartedActivity().getData());

        // The session is opened first so that confirming AUTHENTICATION_REOPEN_SESSION can be seen
        // to close it.
        signIn();
        handleError.invoke(activity.facebook, new FacebookRequestError(Category.AUTHENTICATION_REOPEN_SESSION, "bad"), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void stateIsSavedAndRestoredAcrossRecreation() {
        signIn();
        Bundle saved = new Bundle();
        // The current user is saved as a string under FacebookImp's key; the check only looks for
        // the name inside that string.
        controller.saveInstanceState(saved);
        assertTrue(saved.getString(FacebookImp.getCurrentFbUserKey()).contains("Ada Lovelace"));

        // recreate destroys the activity and builds a new one from the saved state. The active
        // session is static and survives, so it is still open.
        controller.recreate();
        AndroidLauncher recreated = controller.get();
        assertNotSame(activity, recreated);
        assertTrue(recreated.isResumed);
        assertTrue(Session.getActiveSession().isOpened());
        // The saved state says logged in, and the user held is kept.
        assertTrue(recreated.facebook.isLoggedIn());
        assertEquals("Ada Lovelace", recreated.facebook.getCurrentFBUser().getName());
        // The game's listeners now reach the new activity.
        MainGame.listenerManager.call(ListenerType.SHARE);
        assertNotNull(shadowOf(recreated).getNextStartedActivity());

        // When no user is held, the saved one is brought back.
        recreated.facebook.setCurrentFBUser(null);
        // A separate controller passes the saved bundle to setup, so the new activity is built
        // from that bundle alone.
        AndroidLauncher restored = Robolectric.buildActivity(AndroidLauncher.class).setup(saved).get();
        assertTrue(restored.facebook.isLoggedIn());
        assertEquals("Ada Lovelace", restored.facebook.getCurrentFBUser().getName());
    }

    @Test
    public void shareSendsTheTextAndTheScreenshot() throws Exception {
        // The started intent carries the send intent in EXTRA_INTENT, so the action and text are
        // read from the inner intent.
        MainGame.listenerManager.call(ListenerType.SHARE);
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(activity.getString(R.string.share_text), text.getStringExtra(Intent.EXTRA_TEXT));

        // The image share reads the screenshot from libGDX local storage, so a three-byte file is
        // written there first.
        File screenshot = new File(Gdx.files.getLocalStoragePath(), "screenshots/screenshot.png");
        screenshot.getParentFile().mkdirs();
        Files.write(screenshot.toPath(), new byte[] {1, 2, 3});
        MainGame.listenerManager.call(ListenerType.SHARE_IMAGE);
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Reading the stream back through the content resolver shows that the URI resolves to that
        // file: 3 bytes written, 3 read.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(3, in.readAllBytes().length);
        }
    }
}
