/*
 * Handles JPush broadcasts by their action string, first logging the whole extras bundle through
 * printBundle. A registration stores the first ID in shared preferences. A custom message is
 * forwarded as an app broadcast while the splash screen is in front. A received or tapped
 * notification opens the notification dialog activity with the full bundle. On a tap, all
 * activities except the main home one are then finished, and if that step throws, the splash
 * activity is started with the same extras instead.
 */
package com.galvano.kaolakids.android.bridge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvano.kaolakids.android.bridge.utils.JPushUtil;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.manager.SDActivityManager;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.activity.NotifiyDialogActivity;
import com.galvano.kaolakids.android.ui.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Puts each extra on its own line. The notification ID is read as an int and the connection
	 * flag as a boolean, and every other key as a string, so those two keys print their real
	 * values rather than null.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Everything below reads this bundle directly: printBundle and each branch. The code
		// therefore expects the intent to carry extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[JpushReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			// Keeps the first stored ID. A new ID is written only while the saved value is empty
			// (the default here is ""), so later registrations leave it unchanged.
			if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(context,
					"SP_JPUSHID", "").toString())) {
				SharedPreferencesUtils.setParam(context, "SP_JPUSHID", regId);
			}
			Log.d(TAG, "[JpushReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG,
					"[JpushReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString("cn.jpush.android.MESSAGE"));
			// Runs before the extra field is checked, so the broadcast is sent even when that
			// field is not valid JSON.
			processCustomMessage(context, bundle);
			String type = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, "红包ACTION_MESSAGE_RECEIVEDtype:" + type);
			try {
				// 仅校验附加字段是否为合法 JSON
				new JSONObject(type);
			} catch (JSONException e) {
				// A field that does not parse is only printed, and handling of this intent goes
				// on.
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知");
			int notificationId = bundle
					.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notificationId);

			try {
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// activity. The whole bundle travels under the "Notifiy" key.
				Intent m = new Intent(context, NotifiyDialogActivity.class);
				m.putExtra("Notifiy", bundle);
				m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(m);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			Log.d(TAG, "[JpushReceiver] 用户点击打开了通知");
			String type = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, "type:" + type);
			try {
				Intent m = new Intent(context, NotifiyDialogActivity.class);
				m.putExtra("Notifiy", bundle);
				m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(m);

				// Runs only after the dialog activity has started. An exception from either call
				// switches to the splash fallback below.
				SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);

			} catch (Exception e) {
				e.printStackTrace();
				// 打开自定义的Activity
				Intent i = new Intent(context, SplashActivity.class);
				i.putExtras(bundle);
				// CLEAR_TOP reuses an existing splash instance in the task and removes the
				// activities above it, instead of stacking another one.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);

			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
				.getAction())) {
			Log.d(TAG,
					"[JpushReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
				.getAction())) {
			// Reads the flag from the intent itself, with false used when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					"cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[JpushReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[JpushReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// Sends only when the splash screen reports itself in the foreground; otherwise the
		// message goes no further than the log.
		if (SplashActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.galvano.property.android.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!JPushUtil.isEmpty(extras)) {
				try {
					// Extras are attached only when they parse as a JSON object with at least one
					// key. Both "{}" and unparseable text leave the intent with just the message.
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			// Goes out with only an action set, so any receiver registered for that action gets
			// it.
			context.sendBroadcast(msgIntent);
		}
	}

}
