// Stand-in for com.facebook.Request of the Facebook Android SDK 3.x: the /me request, answered from the signed-in
// user of the stand-in Session when a RequestBatch runs it.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    void execute() {
        if (!session.isOpened()) {
            callback.onCompleted(null, new Response(new FacebookRequestError(
                    FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "The session is not open")));
            return;
        }
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("id", session.getUserId());
        user.put("name", session.getUserName());
        // first_name here is the first space-separated word of the name, while the SDK takes it
        // from the Graph API's own field.
        user.put("first_name", session.getUserName().split(" ")[0]);
        callback.onCompleted(GraphObject.Factory.create(new JSONObject(user), GraphUser.class), new Response(null));
    }
}
