// Stand-in for com.facebook.UiLifecycleHelper of the Facebook Android SDK 3.x: makes an active Session when none
// exists and keeps the activity's callback on the active session while the activity is resumed. A state the session
// reached while the activity was paused (a sign-in answer comes then) is passed on to the callback at onResume.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;
    private SessionState stateAtPause;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        session.addCallback(callback);
        if (stateAtPause != null && stateAtPause != session.getState()) {
            callback.call(session, session.getState(), null);
        }
        stateAtPause = null;
    }

    public void onPause() {
        Session.getActiveSession().removeCallback(callback);
        stateAtPause = Session.getActiveSession().getState();
    }

    /** Hands the result to the active session too; the session takes a sign-in answer only once. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The session lives in memory only, so nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
