/*
 * Shows one running timer, found by the "ActiveID" intent extra in TimerMan's active list, and
 * keeps its times, state colours, buttons and progress bar current. Two refresh paths both call
 * UpdateStat and then UpdateViews on the UI thread. The first is the Updater handler, which
 * re-posts itself every 500 ms while the screen is shown. The second is RunThread, which posts to
 * its own handler every 500 ms until onDestroy clears Running. The activity registers itself as
 * TimerMan.RunAct, and ProcessTimerRemoved and onDestroy clear it. Menu entries and buttons pass
 * stop, delete, later, earlier, restart, confirm and edit actions to TimerMan; stop, delete and
 * restart first ask yes/no.
 */
package de.ixvaren.timesheriff;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;

public class A_TimerRun extends A_Base
  {
  /**
   * The shared TimerMan instance from TimerMan.gI().
   */
  TimerMan                    TM;
  /**
   * The timer on display; it is null only when the lookup failed, and the handlers check for that.
   */
  TimerCfg                    T;
  TextView RestTimeCtrl, StartTimeCtrl, EndTimeCtrl, DurTimeCtrl, StatusCtrl;
  WidgetBase.TTextView             TitleView;
  WidgetBase.TImageButton          TypeIB;
  WidgetBase.TProgressBar          Progress;
  WidgetBase.TButton
    DeleteButton, StopButton, EarlierButton, LaterButton, ConfirmButton;
  
  @Override protected void onCreate(Bundle savedInstanceState)
    {
    Drawable img;
    
    ToFullScreen();
    SetOrientation();
    super.onCreate(savedInstanceState);
    
    TM = TimerMan.gI();
    // Requires the launching intent to carry extras; a missing bundle makes getExtras() return
    // null and this line throw.
    String activeid = getIntent().getExtras().getString("ActiveID");
    T = TM.Actives.GetByActiveID(new Types.TString(activeid));
    
    // If no active timer has this ID, the screen closes before any view is fetched or any refresh
    // is started.
    if  (T == null)
      finish();
    else
      {
      TM.RunAct = this;
      
      // Android requires requestWindowFeature before setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.timer_run);
   
      img = T.GetKindImage();
      TypeIB = GetTIB(R.id.TypeIB);
      TypeIB.SetImage(img);

      TitleView     = GetTTV(R.id.TitleView);
      TitleView.Set(T.GetRunName());

      RestTimeCtrl  = (TextView)     findViewById(R.id.RestTimeCtrl);
      StartTimeCtrl = (TextView)     findViewById(R.id.StartTime);
      EndTimeCtrl   = (TextView)     findViewById(R.id.EndTime);
      DurTimeCtrl   = (TextView)     findViewById(R.id.Duration);
      StatusCtrl    = GetTV(R.id.StatusCtrl);
      Progress      = GetTProgressBar(R.id.Progress);
      
      // Brings the timer's status up to date before the first UpdateViews.
      T.UpdateStat();
      RestTimeCtrl.invalidate();
      
      EarlierButton    = GetTButton(R.id.Earlier);
      LaterButton      = GetTButton(R.id.Later);
      StopButton       = GetTButton(R.id.StopButton);
      DeleteButton     = GetTButton(R.id.DeleteButton);
      ConfirmButton    = GetTButton(R.id.ConfirmButton);

      // Started before the first UpdateViews; it keeps refreshing until onDestroy sets Running to
      // false.
      rt = new RunThread();
      rt.Running = true;
      rt.start();

      UpdateViews();
      
      // Starts the Updater loop; one pending message keeps it alive.
      Updater.sendEmptyMessage(0);      
      }
    }
  
  
  /**
   * Stays null when onCreate finished early, which is why onDestroy checks it.
   */
  RunThread rt;

  public @Override void onStop()
    {
    // Removing message 0 ends the Updater loop; RunThread keeps posting until onDestroy.
    Updater.removeMessages(0);

    super.onStop();
    }
  
  @Override protected void onPause()
    {
    Updater.removeMessages(0);

    super.onPause();
    }

  /**
   * Pending Updater messages were removed in onStop, so one new message restarts the loop.
   */
  @Override protected void onRestart()
    {
    SetOrientation();
    
    Updater.sendEmptyMessage(0);

    super.onRestart();
    }
  
  
  public @Override void onDestroy()
    {
    TM.RunAct = null;

    // Let the update thread end with the screen
    if  (rt != null)
      rt.Running = false;

    super.onDestroy();
    }
  
  /**
   * Each message refreshes the screen and posts the next one 500 ms later, so the loop runs until
   * its messages are removed.
   */
  Handler Updater = new Handler()
    {
    @Override public void handleMessage(Message msg)
      {
      if  (T != null)
        {
        T.UpdateStat();
        UpdateViews();
        sendEmptyMessageDelayed(0, 500);
        }
      }
    };
      
  /**
   * Reads the timer state into the views. Endless kinds hide Stop and Delete and show Confirm only
   * while Snoozed.x holds. Other kinds show Stop only while the state is active and leave Delete
   * untouched.
   */
  public void UpdateViews()
    {
    boolean ProgressVisible;
    
    if  (T.GetKind().IsEndless ())
      {
      StopButton.SetVisible     (false);
      DeleteButton.SetVisible   (false);
      ConfirmButton.SetVisible  (T.Snoozed.x);
      }
    else
      {
      StopButton.SetVisible   (T.State.IsActive());
      ConfirmButton.SetVisible(false);
      }
    
    // A Countdown shows the start time, a DateTime nothing, every other kind shows "endless".
    switch (T.TriggerCfg.Kind.Ordinal)
      {
      case TimerCfg.TTimerKind.Countdown:
        StartTimeCtrl.setText(T.StartDT.GetTimeGUIStr(false));
        break;
      case TimerCfg.TTimerKind.DateTime:
        StartTimeCtrl.setText("");
        break;
      default:
        StartTimeCtrl.setText("endless");
        break;
      }
    
    EndTimeCtrl.setText   (T.EndDT.GetTimeWithDayStr0Sec());
    RestTimeCtrl.setText  (T.GetRestTimeStr());
    DurTimeCtrl.setText   (T.GetTriggerCfgInfo(true));
    SetData(StatusCtrl, T.GetStateStr());
    // The colour resource comes from the state, so the rest time and status text share one colour.
    RestTimeCtrl.setTextColor(getResources().getColor(T.State.GetColor()));
    StatusCtrl.setTextColor(getResources().getColor(T.State.GetColor()));

    ProgressVisible  = T.ProgBarVisible();
    EarlierButton.Enable(T.CanEarlier());
    LaterButton.Enable  (T.CanLater());
    Progress.SetVisible (ProgressVisible);
    // The range and position are computed only when the bar is shown: the total span and the
    // remaining time in seconds.
    if  (ProgressVisible)
      {
      int max = T.GetTotalDiff();
      int p   = T.RestTime.GetInSec();
      Progress.SetInverse(max, p);
      }
    }

  /**
   * Builds the menu entries with their action codes; the listener below maps each code to a
   * TimerMan call or a dialog.
   */
  @Override public void OpenMainMenu(View V)
    {
    Dialogs.TMenuDlg d = new Dialogs.TMenuDlg(T.Name.GetStr());
    
    d.CustCtrls
      .App(new CDBase.TActionCD(Dialogs.ACC.Stop, R.drawable.i_stop2,         "Stop ..."))
      .App(new CDBase.TActionCD(Dialogs.ACC.Delete, R.drawable.i_erase2,   "Delete ..."))
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TActionCD(Dialogs.ACC.ChangeSignal, R.drawable.i_test_signal2, "Change Signal"))
      .App(new CDBase.TActionCD(Dialogs.ACC.CloneEdit, R.drawable.transfer,       "Clone and Edit"))
      .App(new CDBase.TActionCD(Dialogs.ACC.Edit, R.drawable.modify,         "Edit (stopped before)"))
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TActionCD(Dialogs.ACC.ScreenHelp, R.drawable.i_help,         "Help"));

    d.DlgListener = new Dialogs.TDlgListener()
      {
      @Override public void OnDlgAction(Dialogs.TDialog D,int Action)
        {
        switch  (Action)
          {
          case Dialogs.ACC.ScreenHelp: 
            A_HTML_View.Input.SetHelp("Run_Screen");
            OpenHTMLView();
            break;
              
          case Dialogs.ACC.Delete: DeleteQuestion(); break;
          case Dialogs.ACC.Stop: StopQuestion();   break;
          
          case Dialogs.ACC.CloneEdit:
            TM.OpenActiveCloneEdit(A_TimerRun.this, T);
            break;

          // The timer is stopped before its editor opens, which is what the "Edit (stopped
          // before)" label promises.
          case Dialogs.ACC.Edit:
            TM.StopTimer(T);
            TM.OpenActiveEdit(A_TimerRun.this, T);
            break;
            
          case Dialogs.ACC.ChangeSignal: TM.OpenSignalEdit(A_TimerRun.this, T); break;
          default:
            break;
          }
        }
      };
    
    d.Exec(this);
    }

  /**
   * Closes this screen if the removed timer is the one shown here.
   * @param RemTimer the removed timer
   * @return true if the screen was closed
   */
  public boolean ProcessTimerRemoved(TimerCfg RemTimer)
    {
    boolean Result = false;
    
    if  (RemTimer == T)
      {
      // RunAct is cleared before finishing, so TimerMan no longer points at this screen.
      TM.RunAct = null;
      finish();
      Result = true;
      }
    
    return  Result;
    }
  
  /**
   * Opens the later dialog preset with this timer. Its listener ignores the action code: it stops
   * TM.SP's job and moves the timer by the dialog's Later value.
   */
  public void OnLater(View V)
    {
    final Dialogs.TLaterDlg d = new Dialogs.TLaterDlg();
    
    d.Set(T).EnableCancel(true);
    d.Exec(this);

    d.DlgListener = new Dialogs.TDlgListener()
      {
      @Override public void OnDlgAction(Dialogs.TDialog D,int Action)
        {
        TM.SP.StopJob();
        TM.ToLater(T, d.Later.GetInt());
        }
      };
    }
  
  public void OnEarlier(View V)
    {
    TM.OpenEarlierDlg(this, T);
    }

  public void OnRestart(View V)
    {
    // Any answer other than No restarts the timer.
    OpenYesNoDlg("Really restart this timer?\n", new Dialogs.TDlgListener()
      {
      @Override public void OnDlgAction(Dialogs.TDialog YesNoD,int Action)
        {
        if  (Action != Dialogs.ACC.No)
          TM.RestartTimer(T, A_TimerRun.this);
        }
      });
    }

  public void OnNameClick(View V)
    {
    OpenAct(A_Timer_StartScreen.class);
    }

  public void OnMain(View V)
    {
    OpenAct(A_Timer_StartScreen.class);
    finish();
    }

  public void StopQuestion()
    {
    OpenYesNoDlg("Really stop this timer?\n", new Dialogs.TDlgListener()
      {
      @Override public void OnDlgAction(Dialogs.TDialog YesNoD,int Action)
        {
        if  (Action != Dialogs.ACC.No)
          TM.StopTimer(T);
        }
      });
    }

  public void DeleteQuestion()
    {
    OpenYesNoDlg("Really delete this timer?\n", new Dialogs.TDlgListener()
      {
      @Override public void OnDlgAction(Dialogs.TDialog YesNoD,int Action)
        {
        if  (Action != Dialogs.ACC.No)
          {
          // The timer is removed from the active list first, then this screen closes.
          TM.RemoveActive(T);
          finish();
          }
        }
      });
    }

  public void OnStop(View V) throws IllegalStateException, IOException
    {
    StopQuestion();
    }

  public void OnDelete(View V)
    {
    DeleteQuestion();
    }

  /**
   * Marks the alarm confirmed, writes the timer to its ID file, and then has TimerMan recompute
   * the next signal from the new state.
   */
  public void OnConfirmClick(View V)
    {
    T.ConfirmAlarm();
    T.SaveToIDFile();
    TM.UpdateNextSignal();
    }
  
  public void OnBackClick(View V)
    {
    finish();
    }
  
  public void OnTypeIBClick(View V)
    {
    openOptionsMenu();
    }
  
  public void OnCloseClick(View V)
    {
    finish();
    }
  
  /**
   * A Handler made with no arguments binds to the Looper of the thread that creates it. Since
   * RunThread is built in onCreate, its handleMessage runs on the UI thread, while run() only
   * sleeps and posts.
   */
  public class RunThread extends Thread
    {
    /**
     * Volatile, so the false written by onDestroy on the UI thread is seen by the loop.
     */
    public volatile boolean Running = false;

    Handler handler = new Handler()
      {
      @Override public void handleMessage(Message msg)
        {
        if  (T != null)
          {
          T.UpdateStat();
          UpdateViews();
          }
        }
      };
  
    @Override public void run()
      {
      while(Running == true)
        {
        handler.sendEmptyMessage(0);
        // An interrupt is swallowed; the loop ends only when Running turns false.
        try {Thread.sleep(500);} catch (Exception ex) {}
        }
      }
    }
  }
