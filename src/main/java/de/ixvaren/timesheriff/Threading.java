/*
 * Groups the background helpers for an alarm signal. TGUIThread posts a tick message at a fixed
 * delay. TPlayer holds the shared job state and the finish notification. SignalPlayer starts the
 * ringtone, speech, vibration and flash players from a timer's alarm settings. Each of those
 * players reports to SignalPlayer through its JobFinishHandler, and SignalPlayer reports onward
 * through its own handler unless StopJob has set JobCanceled.
 */
package de.ixvaren.timesheriff;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Threading
{	static String TAG="Signal Maker";

	public static class TGUIThread extends Thread
	{	public int Delay=1000;
		/**
		 * Volatile so a Pause set from another thread is seen; the loop notices it only after the
		 * current sleep.
		 */
		public volatile boolean Pause=false;
		Handler H=null;

		public TGUIThread(int _Delay)
		{	Delay=_Delay;
		}
		
		public TGUIThread(int _Delay, Handler _H)
		{	Delay=_Delay;
			H=_H;
		}

		public void run()
		{	while (!Pause)
			{	if (H!=null)
					H.sendEmptyMessage(0);

				// Interrupts are swallowed, so interrupting the thread only shortens one delay.
				try{	Thread.sleep(Delay);}
				catch (Exception E){}
			}
		}
	}
	    
    public static class TPlayer
    {	public enum TJobType {Single,Duration,Count}; 
		TJobType JobType=TJobType.Single;
		/**
		 * StartStopClock holds StopClock minus StartClock for the last finished job.
		 */
		long StartClock,StopClock,StartStopClock;

    	public int TargetDur;
    	public int TargetRep;
    	public int CurrRepeat;
    	
    	boolean JobCanceled=false;

		public Handler JobFinishHandler=null;

		TPlayer()
		{
		}
		
		public void SendJobFinished()
		{	if ((!JobCanceled)&&(JobFinishHandler!=null))
				{	Log.d(TAG, "Send Job finished");
					JobFinishHandler.sendEmptyMessage(0);
				}
		}
		
		Handler DurStopHandler=new Handler() 
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	StopJob();
    			SendJobFinished();
    		}
    	};

    	public void StopJob()
    	{	DurStopHandler.removeMessages(0);
    	}
    }
	
	static class SignalPlayer extends TPlayer
    {
    	/**
    	 * In sequential order the end of the ringtone starts one more spoken message; in Simultan
    	 * order it ends the whole signal.
    	 */
    	Handler MPFinishHandler=new Handler()
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	if (SoundsOrder!=TimerCfg.TSoundsOrder.Simultan)
    			{	SP.TargetRep=1;
    				SP.StartJob(TPlayer.TJobType.Count);
    			}
    			else
    				SendJobFinished();
    		}
    	};
    	

    	Handler SpeakFinishHandler=new Handler()
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	if (SoundsOrder!=TimerCfg.TSoundsOrder.Simultan)
    			{	MP.TargetDur=(int) SP.StartStopClock;
    				MP.StartJob(TPlayer.TJobType.Duration);					
    			}
    			else
    				SendJobFinished();
    		}
    	};
    	
    	Handler FlashFinishHandler=new Handler()
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	SendJobFinished();
    		}
    	};
    	

       	TMediaPlayer MP;
    	Handler DurStopHandler=new Handler()
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	SendJobFinished();
    			StopJob();
    		}
    	};
    	
    	Handler VibroFinishHandler=new Handler() 
    	{	@Override
    		public void handleMessage(Message msg) 
    		{	if (RTOk&&SPOk&&FlashOk)
    				SendJobFinished();
    		}
    	};
    	
    	boolean RTOk,VibroOk,SPOk,FlashOk;
    	int SoundsOrder;
    	
		TimerCfg T;
    	TSpeaker SP;
		VibroMan VM;
		Flasher Flasher;
    	
    	SignalPlayer()
    	{	MP=new TMediaPlayer();
    		MP.JobFinishHandler=MPFinishHandler;

    		VM=new VibroMan();
    		VM.JobFinishHandler=VibroFinishHandler;
    		
    		SP=new TSpeaker();
    		SP.JobFinishHandler=SpeakFinishHandler;
    		
    		Flasher =new Flasher();	
    	}
    	
    	public void StartJob(TimerCfg _T)
    	{
    		AudioManager aManager = (AudioManager) BaseApp.context.getSystemService(Context.AUDIO_SERVICE);
    		
    		   	
    		T=_T;
    		JobCanceled=false;
    		
    		// Handlers are bound again on each start; the Flasher gets its handler only here.
    		SP.JobFinishHandler=SpeakFinishHandler;
    		MP.JobFinishHandler=MPFinishHandler;
    		Flasher.JobFinishHandler=FlashFinishHandler;

    		Log.d(TAG, "Start Treading Job");
    		
    		TimerCfg.TAlarmCfg alcfg=T.GetAlarmCfg();
    		
    		// "Ok" flags are true when the corresponding signal is switched off
    		RTOk=!alcfg.RingToneOn.x;
    		VibroOk=!alcfg.VibroCfg.On.x;
    		SPOk=!alcfg.SpeakOn.x;
    		FlashOk=!alcfg.FlashOn.x;
    		
    		if (RTOk&&VibroOk&&SPOk&&FlashOk)
    		{   DurStopHandler.sendEmptyMessageDelayed(0, alcfg.AlarmDur.x*1000);
    		}
    		else
    		{
    		SoundsOrder=alcfg.GetSoundsOrder();
   		
    		SP.SetText(T.GetSpeakText());
   		
    		MP.SetRingTone(alcfg.RingTone.GetStr());
    		
    		DurStopHandler.removeMessages(0);
    		
    		// Simultan runs speech and ringtone at the same time, each for the full alarm
    		// duration.
    		if (SoundsOrder==TimerCfg.TSoundsOrder.Simultan)
    		{
	    		if (!SPOk)
	    		{	SP.TargetDur=alcfg.AlarmDur.x*1000;
	    			SP.StartJob(TPlayer.TJobType.Duration);
	    		}
	    		if (!RTOk)
	    		{	MP.TargetDur=alcfg.AlarmDur.x*1000;
	    			MP.StartJob(TPlayer.TJobType.Duration); 
	    		}
    		}
    		else
			{	
	    		// The overall stop is scheduled once, then a single spoken message starts the
	    		// speech and ringtone alternation.
	    		DurStopHandler.sendEmptyMessageDelayed(0, alcfg.AlarmDur.x*1000);
	    		SP.SetText(T.GetSpeakText());
	    		SP.TargetRep=1;
	    		SP.StartJob(TPlayer.TJobType.Count);
			}
    		

    		if (!VibroOk)
   			{
    			TimerCfg.TOnOffDurCfg v=alcfg.VibroCfg;
	    		VM.Set(v.GetLongs());
    	    	VM.TargetDur=alcfg.AlarmDur.x*1000;
    	    	// In count mode vibration repeats OnOffCount times; otherwise it runs for the
    	    	// alarm duration.
    	    	VM.TargetRep=v.OnOffCount.GetInt();
    	    	
    	    	if (v.IsCount())
    	    		VM.PlayJob(TPlayer.TJobType.Count);
    	    	else
    	    		VM.PlayJob(TPlayer.TJobType.Duration);
    	    	}
    		
    		if (!FlashOk)
    		{	Flasher.TargetDur=alcfg.AlarmDur.x*1000;
    			Flasher.OnOffs=alcfg.GetFlashPattern();
    			Flasher.StartJob(TPlayer.TJobType.Duration);
    		}
    		
    		}
    	}
    	
    	@Override
    	public void StopJob()
    	{
    		// Set first so finish messages caused by stopping the child players are not passed on.
    		JobCanceled=true;
    		SP.StopJob();
    		MP.StopJob();
    		VM.StopJob();
    		Flasher.StopJob();

    		DurStopHandler.removeMessages(0);
    	}	
  
    }
}
