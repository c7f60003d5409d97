package de.ixvaren.timesheriff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent bootIntent) {
		Log.d("OnBootReceiver", "Hi, Mom!");
		Intent intent = new Intent(context, A_Timer_Signals.class);
		// A receiver context has no task, so the activity needs its own
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
