/*
 * Holds device capability flags as static fields, filled by Update from the context C, which must
 * be set first. The voice recognition and camera checks are immediate package manager queries.
 * Text-to-speech is probed asynchronously, so HasTextToSpeech can still be false right after
 * Update returns.
 */
package de.ixvaren.timesheriff;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.util.List;

public class Hardware {
	public static Context C;
	public static boolean VoiceRecOk = false;
	public static boolean HasCamera = false;
	public static boolean HasFlash = false;
	public static boolean HasTextToSpeech = false;
	public static float DisplDens;

	static TextToSpeech TtoS;

	static void Update() {
		DisplDens = C.getResources().getDisplayMetrics().density;
		CheckVoiceRec();
		CheckCamera();
		CheckTextToSpeech();
	}

	static int GetDP(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, plus 0.5 makes 5.
		return (int) (dp * DisplDens + 0.5);
	}

	static boolean CheckVoiceRec() {
		PackageManager pm = C.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH),0);
		if(activities.size()==0 )
		{ VoiceRecOk = false; }
		else { VoiceRecOk = true;}
		return VoiceRecOk;
	}

	static boolean CheckCamera() {
		PackageManager pm = C.getPackageManager();
		HasCamera=pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		HasFlash=pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		return HasCamera;
	}

	static void CheckTextToSpeech(A_Base A) {
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The result arrives in A's onActivityResult under request code ACC.TextToSpeechInstalled.
		A.startActivityForResult(checkTTSIntent, Dialogs.ACC.TextToSpeechInstalled);
	}

	static void InstallTextToSpeech(A_Base A) {
		Intent installTTSIntent = new Intent();
		installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		A.startActivity(installTTSIntent);
	}

	static void CheckTextToSpeech() {
		TextToSpeech.OnInitListener l = new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS)
					HasTextToSpeech=false;
				else {
					HasTextToSpeech=true;
					// After a successful init the probe engine is shut down. On failure it is left
					// as is.
					if(TtoS!=null) TtoS.shutdown();
				}
			}
		};
		TtoS = new TextToSpeech(BaseApp.getAppContext(), l);
	}

	;
}
