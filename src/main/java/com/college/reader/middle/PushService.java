/*
 * A started service that reads the device id stored under "deviceID" in its "PushService"
 * preferences on each start command, null if none, and logs it. It asks to be restarted if killed
 * and refuses binding.
 */
package com.college.reader.middle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 推送服务：以首页保存的设备ID启动并保持运行。代码中没有约定推送协议，因此这里不收发消息。
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	private String mDeviceID;

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mDeviceID = getSharedPreferences("PushService", MODE_PRIVATE).getString("deviceID", null);
		Log.d(TAG, "started, deviceID = " + mDeviceID);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
