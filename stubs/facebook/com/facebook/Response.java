// Stand-in for com.facebook.Response of the Facebook Android SDK 3.x: carries the error of a stand-in Request.
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
