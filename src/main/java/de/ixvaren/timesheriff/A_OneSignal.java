/*
 * Runs the full-screen alarm screen for a timer that has fired. The timer arrives in the static
 * InTimer. ProcessIntent binds it, registers this activity with the TimerMan singleton and starts
 * the once-a-second Update loop, which closes the screen once the timer is Running again. A tap
 * either snoozes for the configured minutes or confirms the alarm; then the code saves the timer,
 * stops the sound job, reschedules the next signal, opens the timer-run screen and finishes. A
 * long press offers a snooze dialog instead, and Back is consumed, so the alarm must be answered.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class A_OneSignal extends A_Base implements View.OnClickListener, View.OnLongClickListener 
{
  /**
   * Set by the caller before the screen starts or gets a new intent; ProcessIntent reads it each
   * time.
   */
  static TimerCfg InTimer; 
  
  WidgetBase.TLinLayout 
    TimeFrame,
    ClickFrame,  
    HintFrame;
  
  TimerCfg T;
  TextView ClickHint;
  TextView NameCtrl;
  WidgetBase.TTextView 
    TimeCtrl,
    DateCtrl, 
    StateCtrl,
    RestTimeCtrl;
  TextView TriggerCfgCtrl;
  WidgetBase.TButton OkButton;
  WidgetBase.TAdView myAdView;

  TimerMan TM;
  
  /**
   * Refreshes the screen once a second until the timer is running again.
   */
  Handler Update= new Handler()
  { public void handleMessage(Message msg)
    { UpdateViews();
      // A Running state means the alarm was handled elsewhere, so the screen closes. Otherwise the
      // handler posts itself again 1000 ms later.
      if(T.State.Ordinal==TimerCfg.TimerState.Running) 
       { BaseApp.Trace.Time("!Running - finsig");
         Finish();
       } 
      else
      { sendEmptyMessageDelayed(0, 1000); 
      }
    }
  };  
    
  @Override
  public void onCreate(Bundle savedInstanceState) 
  { ToFullScreen();
    
    SetOrientation();
    super.onCreate(savedInstanceState);
    
	// Volume keys adjust the alarm stream while this screen is showing.
	setVolumeControlStream(AudioManager.STREAM_ALARM);
    SetTitle();
    setContentView(R.layout.one_signal);

    TM= TimerMan.gI(); 
    
    NameCtrl= GetTV(R.id.TimerName);
    TriggerCfgCtrl= GetTV(R.id.TriggerCfg);
    
    TimeFrame= GetTLL(R.id.TimeFrame2);    
    TimeCtrl= GetTTV(R.id.TimeCtrl);       
    DateCtrl= GetTTV(R.id.DateCtrl);  
    StateCtrl= GetTTV(R.id.State);
    RestTimeCtrl= GetTTV(R.id.RestTime);
    
    ClickFrame= GetTLL(R.id.ClickFrame);
    // Both frames send taps and long presses to the same onClick and onLongClick.
    ClickFrame.V.setOnClickListener(this);
    ClickFrame.V.setOnLongClickListener(this);
    OkButton= GetTButton(R.id.OkButton);
   
    HintFrame= GetTLL(R.id.HintFrame);
    HintFrame.V.setOnLongClickListener(this);
    HintFrame.V.setOnClickListener(this);   
    ClickHint= GetTV(R.id.ClickHint);

    myAdView= GetAdView(R.id.adView); 
   
    // On a missing timer, ProcessIntent has already called Finish.
    if(!ProcessIntent()) 
    { 
    }
  }

  boolean ProcessIntent() 
  { boolean Error=false; 
    
    T= InTimer;
    if(T==null) 
    { Error=true;
      BaseApp.Trace.Time("onCreate - finsig");
      Finish();
    } 
    else
    { TM.OneSignalActivity=this;	
      	
      SetData(NameCtrl, T.GetRunName());
      NameCtrl.setCompoundDrawablesWithIntrinsicBounds(null,null,T.GetKindImage(),null);
              
      TimeFrame.SetVisible(T.GetKind().IsTime());  
    
      TimerCfg.TAlarmCfg alcfg= T.GetAlarmCfg();
      // With snooze on, a tap snoozes and the OK button stays as the way to confirm. With snooze
      // off, OK is hidden and any tap confirms.
      if(alcfg.LaterOn.x)
        ClickHint.setText("Tap above to snooze "+ alcfg.DefaultLater.x +" min."); 
      else
      { OkButton.SetVisible(false);
        if(T.TriggerCfg.Kind.IsMulti()) ClickHint.setText("Tap anywhere to confirm this alarm.");
          else ClickHint.setText("Tap anywhere to confirm alarm."); 
      }
      // Starts the refresh loop with an immediate first update.
      Update.sendEmptyMessage(0);
    }  
    return(!Error);
  } 
  
  @Override
  protected void onDestroy()
  { TM.OneSignalActivity=null;
    // Drops the pending refresh so the loop does not outlive the activity.
    Update.removeMessages(0);
    super.onDestroy();
  }
  
  @Override
  protected void onNewIntent(Intent intent) 
  { super.onNewIntent(intent);
    if(!ProcessIntent())
    { finish();
    }
  };  
    
  @Override
  protected void onStart()
  { super.onStart();
  }

  @Override
  protected void onResume() 
  { super.onResume();
  }
  
  @Override
  protected void onRestart()
  { SetOrientation();
    super.onRestart();
  } 

  public void UpdateViews()
  { StateCtrl.Set(T.GetStateStr());
    T.UpdateStat();
    RestTimeCtrl.Set(T.GetRestTimeStr());
    
    SetData(TriggerCfgCtrl, T.GetTriggerCfgInfo(true));
    
    if(T.GetKind().IsTime())
    { DTClass.TDateTime Time= new DTClass.TDateTime();
      DateCtrl.Set(Time.GetWDName());
      TimeCtrl.Set(Time.GetTimeGUIStr(false));  
    } 
  } //UpdateViews 	
    
  @Override	
  public void onClick(View V)	
  { if((V==ClickFrame.V)||(V==NameCtrl)||(V==HintFrame.V))	
    { Update.removeMessages(0);
      	
      TimerCfg.TAlarmCfg alcfg= T.GetAlarmCfg();	
      if(alcfg.LaterOn.x)	
      { T.ToLater(alcfg.DefaultLater.x * 60); 
        T.SaveToIDFile();
        
        TM.SP.StopJob();
        TM.UpdateNextSignal();
        TM.OpenTimerRun(T, this);
        Finish();	
      }	
      else	
      { T.ConfirmAlarm();	
        T.SaveToIDFile();
        
        TM.SP.StopJob();
        TM.UpdateNextSignal(); 
        TM.OpenTimerRun(T, this);

        Finish();	
      }	
    } 
  } 
 
  @Override
  public boolean onLongClick(View v)
  { TM.SP.StopJob();  
    final Dialogs.TLaterDlg d= new Dialogs.TLaterDlg();
    d.Set(T).EnableCancel(false).Exec(this);
    d.DlgListener= new Dialogs.TDlgListener()
      { public void OnDlgAction(Dialogs.TDialog Dummy, int Action)
        { TM.SP.StopJob();
          TM.ToLater(T, d.Later.GetInt());
        } 
      } ;            
    // Returning true consumes the long press, so no tap action follows it.
    return true;
  } 

  public void OnOkClick(View V)
  {
	  TM.SP.StopJob();
	  T.ConfirmAlarm();
	  T.SaveToIDFile();
	  
	  TM.UpdateNextSignal();
	  TM.OpenTimerRun(T, this);
          
	  Finish();  
  } 
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.one_signal, menu);
	    return true;
	} 

  void Finish()
  { if(Update!=null) Update.removeMessages(0); 
    finish();
  } 
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { boolean DefFinish= false;
    // Back is consumed without finishing, so the screen stays until a tap or OK.
    if(keyCode == KeyEvent.KEYCODE_BACK)
    { DefFinish= true;
    } 
    return(DefFinish || super.onKeyDown(keyCode, event));
  }
}
