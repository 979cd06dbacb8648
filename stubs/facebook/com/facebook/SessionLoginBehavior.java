// Stand-in for com.facebook.SessionLoginBehavior of the Facebook Android SDK 3.x: only the value FacebookImp names.
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
