/*
 * Blinks the camera torch in a repeating on/off pattern for a fixed job length. StartJob opens the
 * shared camera and posts to NextHandler, which alternates Start and Stop using the current OnOffs
 * entry. DurStopHandler ends the job after TargetDur and signals completion. StopJob is the
 * outside cancel path and clears both handlers' pending messages.
 */
package de.ixvaren.timesheriff;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Flasher extends Threading.TPlayer {
	Camera Cam;
	Camera.Parameters Params;
	boolean On = false;

	Vectors.TOnOffDurs OnOffs = new Vectors.TOnOffDurs();
	int OnOffPos;

	Handler DurStopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Pending toggles are dropped first so a queued message cannot turn the torch back on
			// after the job ends.
			NextHandler.removeMessages(0);
			Stop();
			ReleaseCamera();
			SendJobFinished();
		}
	};

	/**
	 * Each on/off pair takes two messages. With the default pattern the torch goes on at 0 ms, off
	 * at 100 ms and on again at 200 ms, and the position wraps to 0 after the second pair.
	 */
	Handler NextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int Delay;
			if (!On) {
				Log.d("Flash", "On");
				Delay = OnOffs.at(OnOffPos).On;
				Start();
				NextHandler.sendEmptyMessageDelayed(0, Delay);
			} else {
				Log.d("Flash", "Off");
				Stop();
				Delay = OnOffs.at(OnOffPos).Off;
				OnOffPos++;
				if (OnOffPos >= OnOffs.Count()) {
					OnOffPos = 0;
				}
				NextHandler.sendEmptyMessageDelayed(0, Delay);
			}
		}
	};

	Flasher() {
		OnOffs.App(100, 100);
		OnOffs.App(100, 100);
	}

	public boolean OpenCamera() {
		Cam = BaseApp.GetCamera();
		return Cam != null;
	}

	public void ReleaseCamera() {
		BaseApp.ReleaseCamera();
		Cam = null;
	}

	public void Start() {
		if (Cam != null) {
			On = true;
			try {
				Params = Cam.getParameters();
				Params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				Cam.setParameters(Params);
				Cam.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void Stop() {
		On = false;
		if (Cam != null) {
			try {
				Params = Cam.getParameters();
				Params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				Cam.setParameters(Params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean StartJob(Threading.TPlayer.TJobType J) {
		boolean Ok = false;
		if (OpenCamera()) {
			OnOffPos = 0;
			On = false;
			NextHandler.sendEmptyMessage(0);
			DurStopHandler.sendEmptyMessageDelayed(0, TargetDur);
			Ok = true;
		}
		return Ok;
	}

	public void StopJob() {
		NextHandler.removeMessages(0);
		DurStopHandler.removeMessages(0);
		Stop();
		ReleaseCamera();
	}
}
