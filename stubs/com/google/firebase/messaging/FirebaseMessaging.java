// Stand-in for the messaging client: the app, the token store and an RPC that answers as the server would.
package com.google.firebase.messaging;

import android.content.Context;
import android.os.Bundle;
import java.io.IOException;
import unnamed.ResultSource;

public class FirebaseMessaging {
    public static b m;
    public final App a_4;
    public final Context c;
    public final Rpc d;

    public FirebaseMessaging(App app, Context context) {
        a_4 = app;
        c = context;
        d = new Rpc(app);
    }

    public static synchronized b e(Context context) {
        if (m == null) {
            m = new b(context);
        }
        return m;
    }

    public String f() {
        return "[DEFAULT]".equals(a_4.name) ? "" : a_4.name;
    }

    public static class App {
        public final String name;
        public final String senderId;

        public App(String name, String senderId) {
            this.name = name;
            this.senderId = senderId;
        }
    }

    public static class Rpc {
        public final App app;

        public Rpc(App app) {
            this.app = app;
        }

        /**
         * Answers locally instead of sending anything to the messaging server: the reply is the
         * extras plus sender and scope, and an empty sender gets an INVALID_SENDER error.
         */
        public ResultSource request(String senderId, String scope, Bundle extras) {
            Bundle response = new Bundle(extras);
            response.putString("sender", senderId);
            response.putString("scope", scope);
            if (senderId.isEmpty()) {
                response.putString("error", "INVALID_SENDER");
            }
            ResultSource task = new ResultSource();
            task.setResult(response);
            return task;
        }

        public ResultSource unwrap(ResultSource task) {
            ResultSource unwrapped = new ResultSource();
            task.whenComplete((response, failure) -> {
                String error = failure == null ? ((Bundle) response).getString("error") : null;
                if (failure != null) {
                    unwrapped.completeExceptionally(failure);
                } else if (error != null) {
                    unwrapped.setException(new IOException(error));
                } else {
                    unwrapped.setResult(response);
                }
            });
            return unwrapped;
        }
    }
}
