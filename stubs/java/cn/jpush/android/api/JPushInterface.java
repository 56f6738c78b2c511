// Stand-in for the JPush Android client, cn.jiguang.sdk:jpush (not served here): a registration id made once per install and kept in its own preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        // Unlike real JPush, where the server assigns the id, this one is a random local value.
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
