/*
 * Static helpers shared across the app: launching activities, naming ringtones, making time-based
 * keys and bounding cycled values. MainAct must be set before OpenActTop or GetRingToneName, which
 * use it as their context.
 */
package de.ixvaren.timesheriff;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Glob {
	public static Activity MainAct;

	public enum TypeID {TID_None, TID_Obj, TID_VecObj, TID_Varlist}

	;

	public static long Time1 = 0;
	public static long Time2 = 0;
	public static int Count1 = 0;

	public static long clock() {
		return System.currentTimeMillis();
	}

	public static int Compare(int a, int b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	public static void OpenActTop(Class<?> A) {
		Intent i = new Intent();

		ComponentName cn = new ComponentName(MainAct, A);

		i.setComponent(cn);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// Together these bring an existing instance of A to the front instead of stacking a new
		// one.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainAct.startActivity(i);
	}

	;

	public static String GetRingToneName(String Path) {
		String S;
		// Null, empty or unresolvable paths all give the label Default.
		if (Path == null) S = "Default";
		else if (Path.length() == 0) S = "Default";
		else {
			Ringtone rt = RingtoneManager.getRingtone(MainAct, Uri.parse(Path));
			if (rt == null) S = "Default";
			else
				S = rt.getTitle(MainAct);
		}
		return S;
	}

	public static String NewPK() {
		// Fixed-width fields make these keys sort as text in the same order as their creation
		// times.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS");
		Calendar cal = Calendar.getInstance();
		return sdf.format(cal.getTime());
	}

	public static void DB(String S) {
		Log.d("____", S);
	}

	// Wraps around: above Max gives Min, below Min gives Max
	public static int GetCycleValue(int From, int Min, int Max) {
		int Res;
		// Example with Min 1 and Max 7: From 8 gives 1, From 0 gives 7 and From 4 stays. From 10
		// also gives 1, not a wrapped remainder.
		if (From > Max)
			Res = Min;
		else if (From < Min)
			Res = Max;
		else
			Res = From;
		return Res;
	}


}
