// Stand-in for com.facebook.Session of the Facebook Android SDK 3.x: a plain sign-in session. Opening it asks the
// activity for sign-in with startActivityForResult; the sign-in answer (RESULT_OK with the access token, user id and
// name in the extras below) opens it. State changes reach the callbacks through the main thread's message queue.
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
    /** The sign-in request: started with startActivityForResult, answered through onActivityResult. */
    public static final String ACTION_SIGN_IN = "com.facebook.SIGN_IN";
    public static final int SIGN_IN_REQUEST_CODE = 0xFB01;
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
    public static final String EXTRA_USER_NAME = "com.facebook.USER_NAME";

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private String userId;
    private String userName;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * The context is ignored. The SDK uses it to load a cached token, so a session here never
     * starts with one.
     */
    Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored and sign-in always starts. The SDK, given false, opens only from a
     * cached token and otherwise returns null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(new OpenRequest(activity).setCallback(callback).setPermissions(permissions));
        return session;
    }

    public void openForPublish(OpenRequest request) {
        open(request);
    }

    /**
     * There is no state check here, so any call starts sign-in again. The SDK throws
     * UnsupportedOperationException when asked to open a session that is already open.
     */
    private void open(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        state = SessionState.OPENING;
        try {
            request.activity.startActivityForResult(new Intent(ACTION_SIGN_IN), SIGN_IN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, e);
        }
    }

    /** Takes the sign-in answer; false when the result is not one this session waits for. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != SIGN_IN_REQUEST_CODE || state != SessionState.OPENING) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null
                && data.getStringExtra(EXTRA_USER_ID) != null && data.getStringExtra(EXTRA_USER_NAME) != null) {
            accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            userId = data.getStringExtra(EXTRA_USER_ID);
            userName = data.getStringExtra(EXTRA_USER_NAME);
            changeState(SessionState.OPENED, null);
        } else {
            changeState(SessionState.CLOSED_LOGIN_FAILED, null);
        }
        return true;
    }

    public void closeAndClearTokenInformation() {
        if (isClosed()) {
            return;
        }
        accessToken = null;
        userId = null;
        userName = null;
        changeState(SessionState.CLOSED, null);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void changeState(final SessionState newState, final Exception exception) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }

    public static class OpenRequest {
        private final Activity activity;
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        /** There is one way to sign in here, so the behaviour is not used. */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The sign-in answer grants no permissions of its own, so the list is not used. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }
}
