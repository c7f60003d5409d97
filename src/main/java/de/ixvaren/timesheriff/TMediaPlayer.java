/*
 * Plays Source on the alarm stream as a job: once, a set number of times, or looped for a set
 * time. StartJob or PlayLoop picks the job type and calls Start. onCompletion then replays or
 * reports the end, and DurStopHandler ends timed jobs. JobCanceled, set by Stop and StopJob,
 * suppresses the finish message.
 */
package de.ixvaren.timesheriff;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import de.ixvaren.timesheriff.Threading.TPlayer;

public class TMediaPlayer extends TPlayer implements OnCompletionListener
{
	
	String TAG="MyMediaPlayer";

	public MediaPlayer MP;
	public String Source=new String();
	
	public boolean Started=false;
	public boolean Looping=false;

	public float Volume=1;

	public TMediaPlayer SetVolume(float V)
	{	Volume=V;
		return this;
	}
	
	public TMediaPlayer SetPhon(int V)
	{	float v=(float) (Math.exp(V)/Math.exp(100));
	    SetVolume(v);
		return this;
	}
	
	public TMediaPlayer()
	{	MP=new MediaPlayer();
		MP.setOnCompletionListener(this);
		MP.setAudioStreamType(AudioManager.STREAM_ALARM);
	}

	public void Start()
	{	Started=true;
		
		JobCanceled=false;
		try 
		{	MP.reset();
			MP.setLooping(Looping);
			MP.setDataSource(Source);
			MP.prepare();
			MP.start();
		}
		catch (IllegalArgumentException e)	{e.printStackTrace();}
		catch (IllegalStateException e)		{e.printStackTrace();}
		catch (IOException e)				{e.printStackTrace();}

	}

	
	public void Stop()
	{	JobCanceled=true;
		try {MP.stop();} 
		catch (IllegalStateException e) {e.printStackTrace();}
		
		Started=false;
	}
	
	// Ends a duration job once its target time has elapsed
	Handler DurStopHandler=new Handler() 
	{	@Override
		public void handleMessage(Message msg) 
		{	OnJobFinished();
			// OnJobFinished runs before Stop because Stop sets JobCanceled, which would suppress
			// the finish message.
			try {	Stop();} 
			catch 	(IllegalStateException e) 
					{e.printStackTrace();}
		}
	};
	
	public void StartJob(TJobType JT)
	{	JobType=JT;
		JobCanceled=false;
		CurrRepeat=1;
		if (JobType==TJobType.Duration)
		{	Looping=true;
			// TargetDur is the delay in milliseconds before the stop message; looping keeps the
			// sound going until then.
			DurStopHandler.sendEmptyMessageDelayed(0, TargetDur);
		}
		else
			Looping=false;

		Start();
	}


	@Override
	public void StopJob() 
	{	JobCanceled=true;
		DurStopHandler.removeMessages(0);
		Stop();
	}

	/**
	 * Plays the source Count times; Start clears JobCanceled, so the end is reported.
	 */
	public void PlayLoop(int Count)
	{	JobCanceled=true;
		JobType=TJobType.Count;
		TargetRep=Count;
		CurrRepeat=1;
		Start();
	}


	@Override
	public void SendJobFinished() 
	{	if ((!JobCanceled)&&(JobFinishHandler!=null))
			{JobFinishHandler.sendEmptyMessage(0);}
	}
	
	public void OnJobFinished() 
	{	SendJobFinished();
	}         

	/**
	 * A single job reports completion here, a count job plays again until TargetRep plays. With
	 * looping on, a duration job gets no completion and ends through DurStopHandler.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{	
		if (JobType==TJobType.Single)
			OnJobFinished();
		else
		if 	(CurrRepeat<TargetRep)
		{	CurrRepeat++;
			// A completed player restarts from the beginning without preparing again. Example:
			// TargetRep 3 plays at CurrRepeat 1, 2 and 3, then reports the end.
			MP.start();
		}
		else
			OnJobFinished();
	}
	
	public static String GetDefaultRingTone()
	{	Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Falls back from the alarm default to notification, then ringtone.
		if (alert == null) 
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (alert == null) 
		     alert= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		return(alert.toString());
	}
	
	String ToDefaultRingTone()
	{	return(Source=GetDefaultRingTone()); 
	}
	
	String SetRingTone(String S)
	{	if (S.length()==0)
			S=ToDefaultRingTone();
		else
			Source=S;
		return S;
	}
}
