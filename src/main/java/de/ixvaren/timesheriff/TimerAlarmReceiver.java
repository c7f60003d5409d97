/*
 * Receives the scheduled wake-up broadcast and asks TimerMan to update the next signal;
 * RegisterAlarm schedules that broadcast for a date and time.
 */
package de.ixvaren.timesheriff;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimerAlarmReceiver extends BroadcastReceiver
{
 	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		TimerMan.gI().UpdateNextSignal();
	}
	
	static void RegisterAlarm(Context C, DTClass.TDateTime DT)
	{	
		AlarmManager am = (AlarmManager)C.getSystemService(Context.ALARM_SERVICE);
		Intent ind=new Intent(C, TimerAlarmReceiver.class);
		
		// The fixed request code and same intent give the same PendingIntent on each call, so
		// cancel drops the earlier alarm before set schedules DT.
		PendingIntent PendInd = PendingIntent.getBroadcast(C, 192837, ind, PendingIntent.FLAG_UPDATE_CURRENT);
		// Replace any previously scheduled alarm
		am.cancel(PendInd);
		am.set(AlarmManager.RTC_WAKEUP, DT.InMS(), PendInd);
	}
	
}
