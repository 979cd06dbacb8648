// Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x: a Graph API object over its JSON.
// Factory.create makes the one kind of object FacebookImp uses, a GraphUser.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    final class Factory {
        private Factory() {
        }

        public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
            return graphObjectClass.cast(new User(json));
        }

        private static class User implements GraphUser {
            private final JSONObject json;

            User(JSONObject json) {
                this.json = json;
            }

            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }

            @Override
            public String getId() {
                return json.optString("id");
            }

            @Override
            public String getName() {
                return json.optString("name");
            }

            @Override
            public String getFirstName() {
                return json.optString("first_name");
            }
        }
    }
}
