// Stand-in for the messaging client's token store, kept in SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class b {
    public final SharedPreferences a_4;

    public b(Context context) {
        a_4 = context.getSharedPreferences("messaging-tokens", Context.MODE_PRIVATE);
    }

    public static String a(String instanceKey, String subtype) {
        return instanceKey + "|T|" + subtype + "|*";
    }
}
