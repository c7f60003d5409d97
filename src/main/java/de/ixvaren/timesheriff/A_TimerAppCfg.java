/*
 * Builds a settings screen for the app-wide options held in BaseApp.BaseAppCfg, as a chain of
 * control definitions rendered into a scroll layout. Each control is handed a field of Cfg, so Cfg
 * must be assigned before the chain is built. Edits reported through OnEdited are written to file
 * at once, and leaving the screen through onPause or the close button saves again.
 */
package de.ixvaren.timesheriff;

import android.os.Bundle;
import android.view.View;

/**
 * Settings activity; it implements OnEdited so that it is told when one of its controls changes a
 * value.
 */
public class A_TimerAppCfg extends A_Base implements WidgetBase.OnEditedListener
  {
  BaseApp.TBaseAppCfg   Cfg;
  WidgetBase.TLinLayout ScrollLL;
  CDBase.TCtrlDefs      Ctrls = new CDBase.TCtrlDefs();

  @Override protected void onCreate(Bundle savedInstanceState)
    {
    ToFullScreen();
    
    super.onCreate(savedInstanceState);

    SetTitle();
    setContentView(R.layout.timer_app_cfg);
    
    // Must come before the Ctrls chain: each TBoolCfgCD and TEnumCfgCD reads a field of Cfg, and a
    // null Cfg would throw NullPointerException there.
    Cfg  = BaseApp.BaseAppCfg;
    SetData(true);
    
    // Handed to the debugging control below; it does the same as OnDebugging.
    View.OnClickListener ondeb = new View.OnClickListener()
      {
      @Override public void onClick(View v)
        {
        OpenAct(A_Debugging.class);
        }
      };

    ScrollLL = GetTLL(R.id.ScrollViewFrame);

    // The order of App calls is the order of the rows on screen; App returns the list, which lets
    // the calls chain.
    Ctrls
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TTitleCD("Start / Exit"))
      .App(new CDBase.TBoolCfgCD("Change Log",
        "Show it at the app start after a update",    
        Cfg.ShowChangeLog))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TBoolCfgCD("Notification entry", 
        "Next alarms will be shown here", 
        Cfg.MainNotiOn))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TBoolCfgCD("Close confirmation",
        "For the hardware back button at the main screen. " +
        "Top top/left button closes always without confirmation",  
        Cfg.CloseConfOn))
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TTitleCD("General User Interface"))
      .App(new CDBase.TBoolCfgCD("Buttons with text",
        "If you are aquainted with the icons you can remove the text to get more space on the screens",
        Cfg.ButtonTextOn))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TBoolCfgCD("Reverse button order", 
        "Order the dialog buttons compatible to the Holo guidelines. " +
        "CANCEL left - OK right",
        Cfg.ReverseBarButtons))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TBoolCfgCD("Full screen", 
        "Taskbar visible or not", 
        Cfg.FullScreen))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TEnumCfgCD("Screen orientation", 
        "Fixed or sensor dependent", 
        Cfg.CustScreenOri))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TEnumCfgCD("Seekbar time out",
        "Time until temporary seekbar will be hidden",
        Cfg.SeekBarTimeOut))
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TTitleCD("Start Screen"))
      .App(new CDBase.TEnumCfgCD("Quick new timer kind", 
        "Long click on the plus button", 
        Cfg.DefaultTimerKind))
      .App(new CDBase.THLineCD())
      .App(new CDBase.TEnumCfgCD("Applied Sorting",
        "The order of the timer-entries", 
        Cfg.StartScreenSorting));

    // The debugging title and settings entry are appended only when ReleaseVersion is false.
    if  (! BaseApp.ReleaseVersion)
      Ctrls
        .App(new CDBase.TTitleCD("Debugging"))
        .App(new CDBase.TMoreCfgCD("Settings", "Only for debugging", ondeb));
        
      // These two lines sit outside the ReleaseVersion check and run in every build; CreateCtrl
      // comes after every definition has been appended.
      Ctrls.App(new CDBase.TSpaceCD(30));
      Ctrls.CreateCtrl(ScrollLL);
    }
  
  public  void SetData(boolean ToLeft)
    {
    }
  
  /**
   * Pulls the current values back with SetData(false), then writes Cfg to its file; shared by
   * onPause and OnCloseClick.
   */
  void SaveData()
    {
    SetData(false);
    
    Cfg.SaveToFile();
    }
  
  /**
   * Saving here keeps changes even when the screen is left without the close button.
   */
  @Override protected void onPause()
    {
    SaveData();
    
    super.onPause();
    }
  
  public void OnDebugging(View v)
    {
    OpenAct(A_Debugging.class);
    }
  
  /**
   * Each single edit is persisted right away, with the same two steps as SaveData.
   */
  @Override public void OnEdited(Types.TObj O)
    {
    SetData(false);
    Cfg.SaveToFile(); 
    }

  /**
   * After pulling the values, asks TimerMan to rebuild its notification.
   */
  public void OnTBClick(View V)
    {
    SetData(false);
    TimerMan.gI().UpdateNotification();
    }

  public void OnCloseClick(View V)
    {
    SaveData();
    finish();
    }
  }
