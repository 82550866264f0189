/* Stand-in for Facebook's GraphRequest (see FacebookSdk): "me" answers the id and name of the token's user. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // Answers on the main thread, as the real request does
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onCompleted(new JSONObject().put("id", accessToken.getUserId())
                            .put("name", accessToken.getUserName()), new GraphResponse());
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse());
                }
            }
        });
    }
}
