// Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3.x: an error category and message.
// The stand-in has no message resources of its own: it never asks for a user action (shouldNotifyUser is true and
// getUserActionMessageId is 0).
package com.facebook;

public class FacebookRequestError {
    private final Category category;
    private final String errorMessage;

    public enum Category {
        AUTHENTICATION_RETRY,
        AUTHENTICATION_REOPEN_SESSION,
        PERMISSION,
        SERVER,
        THROTTLING,
        BAD_REQUEST,
        CLIENT,
        OTHER
    }

    public FacebookRequestError(Category category, String errorMessage) {
        this.category = category;
        this.errorMessage = errorMessage;
    }

    public Category getCategory() {
        return category;
    }

    public boolean shouldNotifyUser() {
        return true;
    }

    public int getUserActionMessageId() {
        return 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + category + ", " + errorMessage;
    }
}
