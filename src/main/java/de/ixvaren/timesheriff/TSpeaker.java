/*
 * Speaks Text through the platform text-to-speech engine on the alarm stream as a single, counted
 * or timed job. Construction starts engine setup asynchronously, and Start does nothing until
 * onInit has set InitOk. Each finished utterance returns through onUtteranceCompleted, which
 * speaks again or reports the end. IgnoreNextUC and JobCanceled keep a stopped utterance from
 * doing either.
 */
package de.ixvaren.timesheriff;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;

import java.util.HashMap;
import java.util.Locale;

import de.ixvaren.timesheriff.Threading.TPlayer;

public class TSpeaker extends TPlayer implements OnInitListener , OnUtteranceCompletedListener
{	
	int CurrCount;

	
	String TAG="Speaker";
	TextToSpeech SP=null;
	public boolean InitOk=false;
	HashMap<String, String> myHashAlarm = new HashMap<String, String>();
	// Set when speech is stopped so the resulting completion callback is ignored
	boolean IgnoreNextUC=false;

	String Text;
	
	
	
	TSpeaker()
	{	SP=new TextToSpeech(BaseApp.getAppContext(), this);
		Loc=Locale.getDefault();
		LangKey=Loc.getDisplayLanguage();
	}

	@Override
	public void onInit(int status) 
	{	if (status != TextToSpeech.SUCCESS) 
			InitOk=false;
		else
		{	InitOk=true;
			SP.setLanguage(Loc);	
		}
	}
	
	public TSpeaker SetText(String S)
	{	Text=S;
		return this;
	}
	
	public void Stop()
	{	if (SP!=null)
		{	
			// Stopping the engine can still produce a completion callback; this flag has it
			// ignored until the next StartJob clears it.
			IgnoreNextUC=true;
	
			SP.stop();
		}
	}


	@SuppressWarnings("deprecation")

	public void Start()
	{	if (InitOk)
		{    
			JobCanceled=false;
			myHashAlarm.clear();
		    // The completion callback only fires for utterances with an ID; QUEUE_FLUSH below
		    // drops anything still queued.
		    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "end of wakeup message ID");
		     myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
		    
		    SP.setOnUtteranceCompletedListener(this);
		         
		    SP.speak(Text, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
		}
	}


    Locale Loc;
    String LangKey;
	

	Handler DurStopHandler=new Handler() 
	{	@Override
		public void handleMessage(Message msg) 
		{	Stop();
			// Stop does not set JobCanceled, so the finish message still goes out when the timed
			// job ends.
			SendJobFinished();
		}
	};

	
	public void StartJob(TJobType J)
	{	JobType=J;
		JobCanceled=false;

	    StartClock=Glob.clock();
	    IgnoreNextUC=false;
	    
		switch (JobType)
		{case Single:
			  Start();
			  break;
		 case Duration:
			  Start();
			  DurStopHandler.sendEmptyMessageDelayed(0, TargetDur);
			  break;
		 case Count:
			  DurStopHandler.removeMessages(0);
			  // CurrCount drops by one per completed utterance, so TargetRep 2 speaks twice.
			  CurrCount=TargetRep;
			  Start();
			  break;
		}
	}


	@Override
	public void StopJob() 
	{	JobCanceled=true;
		DurStopHandler.removeMessages(0);
		Stop();
	}
	
	
	public void OnJobFinished()
	{	StopClock=Glob.clock();
		// The elapsed span is kept so SignalPlayer can give the following ringtone the same
		// length.
		StartStopClock=StopClock-StartClock;
		
		DurStopHandler.removeMessages(0);
	    SendJobFinished();
	}


	@Override
	public void onUtteranceCompleted(String utteranceId) 
	{	if
			(    (!JobCanceled)
			&& (!IgnoreNextUC)
			)
		{	if (JobType==TJobType.Count)
			{	
				CurrCount--;
			    if   (CurrCount >0) 
					 Start();
			    else
			    	 OnJobFinished();
			}
			else	
			if (JobType==TJobType.Duration)
			{	Start();
			}
			else
				OnJobFinished();
		}
	}

}
