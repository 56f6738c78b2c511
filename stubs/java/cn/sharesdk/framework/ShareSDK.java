// Stand-in for cn.sharesdk:ShareSDK (not served here): nothing to set up, sharing goes through the system share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
