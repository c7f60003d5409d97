/*
 * Sets up process-wide state when the app starts: it picks the storage directory, loads the
 * settings file, writes a startup banner to the log, initialises the timer manager, creates a wake
 * lock and posts or clears the main notification. Most of this state lives in static fields
 * (context, Instance, TM, BaseAppCfg, PM, WL, Vibro, CamInstance), so static helpers such as
 * StartAct, ScreenOn or VibroTick only work after onCreate has assigned what they use. Init reads
 * the version stored by the previous run before WriteVersion overwrites it, which is how an update
 * is detected. Trace appends timestamped, nested log lines to a file, but only while LogFileOn is
 * set.
 */
package de.ixvaren.timesheriff;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import de.ixvaren.timesheriff.A_Text_Viewer.TTextViewer;
import de.ixvaren.timesheriff.DTClass.TDateTime;
import de.ixvaren.timesheriff.FileIO.TScanner;
import de.ixvaren.timesheriff.TimerCfg.TActivesSorting;
import de.ixvaren.timesheriff.TimerCfg.TOnOffChoose;
import de.ixvaren.timesheriff.TimerCfg.TTimerKind;
import de.ixvaren.timesheriff.Types.TBool;
import de.ixvaren.timesheriff.Types.TInt;
import de.ixvaren.timesheriff.Types.TObjLinks;
import de.ixvaren.timesheriff.Types.TVarList;
import de.ixvaren.timesheriff.Vectors.TEnumObj;
import de.ixvaren.timesheriff.Vectors.TSSPairs;
import de.ixvaren.timesheriff.Vectors.TSeekbarDelay;
import de.ixvaren.timesheriff.Vectors.TStrs;

public class BaseApp extends Application
{
  public BaseApp()
  {
  }

  public static BaseApp Instance;

  /**
   * When true, SetRelease forces DebugMode and ForceAdv off and storage back to the app directory,
   * overriding whatever the settings file contained.
   */
  static boolean ReleaseVersion = true;
  /**
   * Selects the directory GetFilesDir returns; SDCard and MarketPage map to fixed external-storage
   * paths.
   */
  public static TStorageLoc StorageLoc = TStorageLoc.App; // App,SDCard,MarketPage
  public static boolean   DTStrRep  = false;
  public static Context   context;
  public static boolean   AppRestarted = true;
  static boolean PayedVersion = false;
  /**
   * Version code read from Version.txt by GetUpdateVersion; stays 0 when the file is missing or
   * holds no integer.
   */
  static int PrevVersion = 0;
  /**
   * Set by GetUpdateVersion: 1 when the installed code is higher than the stored one, 2 when
   * Version.txt is missing or holds no integer, otherwise left at 0.
   */
  static int UpdateKind = 0;
  static boolean RebootStart = false;

  public static TimerMan TM = null;
  public static TBaseAppCfg BaseAppCfg = new TBaseAppCfg();

  /**
   * PayedVersion becomes true only when getPackageInfo finds the key package; otherwise
   * NameNotFoundException is thrown and it is set false. Needs context to be assigned.
   */
  static void CheckFreeVersion()
  {
      PackageManager PCM = context.getPackageManager();
      try
      {
          PCM.getPackageInfo("de.ixvaren.timesheriffkey",0);
      } catch (PackageManager.NameNotFoundException e)
      {
          e.printStackTrace();
          PayedVersion = false;
          return;
      }
      PayedVersion = true;
  }

  @Override
  public void onCreate ()
  {
    super.onCreate();
    DTClass.Init();
    // Applied before any path is built so StorageLoc is already correct for GetFilesDir, and
    // applied again after loading because the file may turn DebugMode or ForceAdv back on.
    SetRelease();
    // Must be set before the first Trace call, since every write appends to FN.
    Trace.FN = GetFilesDir()+"/Logging.txt";
    BaseAppCfg.VLFileName = GetFilesDir()+"/"+"TimerMan.ini" + ".txt";
    // Loaded before the banner below, because each Trace method returns early unless LogFileOn,
    // read from this file, is true.
    BaseAppCfg.LoadFromFile();
    SetRelease();

    Trace.Line();
    Trace.DT();
    Trace.Text(" Application Start");
    Trace.Line();

    // Assigned before Init and CheckFreeVersion, which reach it through StartAct and
    // context.getPackageManager().
    context = getApplicationContext();
    Trace.Open("BaseApp Create");
    // gI returns this; UpdateMainNoti and StartAct call system services and startActivity through
    // Instance.
    Instance = gI();
    Init();
    Hardware.C = getAppContext();
    Hardware.Update();
    PM = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // The lock is only ever taken by ScreenOn, with a timeout, so it releases itself.
    WL = PM.newWakeLock(
       PowerManager.FULL_WAKE_LOCK          // Wake lock that ensures that the screen and keyboard are on at full brightness.
      |PowerManager.ACQUIRE_CAUSES_WAKEUP    // The screen will be turned on when the lock is acquired.
      |PowerManager.ON_AFTER_RELEASE       // The user activity timer will be reset when the WakeLock is released, keeping the screen on a bit longer.
    ,"My Tag");

    CheckFreeVersion();

    {
      // Tapping the notification opens A_Timer_StartScreen.
      MainIntent = PendingIntent.getActivity(this, 0,new Intent(this, A_Timer_StartScreen.class), 0);
      MainNoti = new Notification(R.drawable.ic_launcher, "Time Sheriff", System.currentTimeMillis());
      // Clears every flag, so the notification is not marked ongoing.
      MainNoti.flags = 0;
    }
    // This needs MainNoti and MainIntent from the block above. If MainNotiOn is false, it cancels
    // notification id 1 instead of posting it.
    UpdateMainNoti("Initializing ...","");
    // Runs after Init has loaded the actives through TM.LoadActives.
    TM.RestartAfterLoad();
    // Assigned last, so VibroTick before this point would hit a null Vibrator.
    Vibro = (Vibrator) getAppContext().getSystemService(Context.VIBRATOR_SERVICE );
    Trace.Close();
  }

  static Vibrator Vibro;
  static PowerManager PM;
  static PowerManager.WakeLock WL;

  /**
   * Order matters: GetUpdateVersion reads the old Version.txt before WriteVersion replaces it with
   * the current code.
   */
  public void Init()
  {
    Trace.Time("Base App Init");
    Trace.Time("Reboot Star: "+RebootStart);
    Trace.Open("BaseApp Init");
    GetUpdateVersion();
    TM = TimerMan.gI();
    TM.Init();
    {
      // Set after TM.Init and before LoadActives is called.
      TM.BaseDir = GetFilesDir();
    }
    TM.LoadActives();
    Trace.Close();
    TimerGen.Init(GetFilesDir());
    // Write failures are ignored; the next start then sees the old or missing file and sets
    // UpdateKind from that.
    try
    {
      WriteVersion();
    } catch (PackageManager.NameNotFoundException e){
    } catch (IOException e){
    }
    if (RebootStart) StartAct(A_Timer_Signals.class);
  }

  static PendingIntent MainIntent;
  static Notification MainNoti;

  /**
   * Both branches use notification id 1, so each call replaces or removes the same entry; the
   * title is prefixed with "Time Sheriff ".
   */
  static void UpdateMainNoti(String Msg1,String Msg2)
  {
    NotificationManager NM = (NotificationManager)Instance.getSystemService(Context.NOTIFICATION_SERVICE);
    if ( !BaseAppCfg.MainNotiOn.x )
    {
      NM.cancel(1);
    } else
    {
      MainNoti.setLatestEventInfo(Instance, "Time Sheriff " + Msg1, Msg2, MainIntent);
      NM.notify(1, MainNoti);
    }
  }

  public static Context getAppContext()
  {
    return context;
  }

  BaseApp gI()
  {
    return this;
  }

  public void SetRelease()
  {
    if ( ReleaseVersion )
    {
      BaseAppCfg.DebugMode.x = false;
      BaseAppCfg.ForceAdv.x = false;
      StorageLoc = TStorageLoc.App;
    }
  }

  public int GetVersionCode() throws NameNotFoundException
  {
    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    return pinfo.versionCode;
  }

  public String GetVersionName() throws NameNotFoundException
  {
    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    return pinfo.versionName;
  }

  /**
   * Overwrites Version.txt with just the installed versionCode, which GetUpdateVersion reads on
   * the next start.
   */
  public void WriteVersion() throws IOException, NameNotFoundException
  {
    String fn = GetFilesDir()+"/Version.txt";
    PrintWriter W = new PrintWriter( new FileWriter(fn));
    W.print(GetVersionCode());
    W.close();
  }

  // Returns the previously stored version code if the app was updated, otherwise 0
  public int GetUpdateVersion()
  {
    String fn = GetFilesDir()+"/Version.txt";
    TScanner s ;
    try
    {
      s =  new TScanner(new FileReader(fn));
    } catch (FileNotFoundException e)
    {
      UpdateKind = 2;
      return 0;
    }
    // A file with no leading integer is handled like a missing one, giving UpdateKind 2.
    if ( !s.hasNextInt() )
    {
      UpdateKind = 2;
      s.close();
      return 0;
    }
    PrevVersion = s.nextInt();
    int nr;
    // If the own package cannot be found, the result is 0 but PrevVersion keeps the value just
    // read.
    try
    {
     nr = GetVersionCode();
    } catch (NameNotFoundException e)
    {
      s.close();
      return 0;
    }
    // Example: stored 41, installed 42 gives UpdateKind 1 and returns 41; stored 42, installed 42,
    // or a downgrade, returns 0 and leaves UpdateKind unchanged.
    if ( nr > PrevVersion )
    {
      UpdateKind = 1;
      s.close();
      return PrevVersion;
    }
    s.close();
    return 0;
  }
  
  static void KillApp()
  {
    System.exit(0);
  }  

  /**
   * Takes the package of the top activity in the most recent running task and passes it to
   * restartPackage; get(0) throws if no task is returned.
   */
  void KillActivities()
  {
    ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
    ComponentName componentInfo = taskInfo.get(0).topActivity;
    am.restartPackage(componentInfo.getPackageName());
  }
  
  /**
   * Setting with ordinals 0 to 2 mapped to labels through the shared static Ps; new instances
   * start at 0, "Automatic".
   */
  public static class TCustScreenOri extends TEnumObj
  {
    TCustScreenOri()
    {
      Ordinal = 0;
    }
    static TSSPairs Ps = new TSSPairs();
    static
    {
      Ps.App(0,"Automatic").App(1,"Portrait fixed").App(2,"Landscape fixed");
    }    
    @Override
    TSSPairs GetPairs()
    {
      return Ps;
    }
  }

  /**
   * A single Camera is shared by the whole app: GetCamera opens it lazily, and ReleaseCamera
   * releases it and nulls the field so the next GetCamera opens it again.
   */
  static Camera CamInstance;
  static public Camera GetCamera()
  {
    if ( CamInstance == null ) CamInstance = Camera.open();
    return CamInstance;
  }

  static public void ReleaseCamera()
  {
    if ( CamInstance != null )
    {
      CamInstance.release();
      CamInstance = null;
    }
  }

  static public boolean CameraIsOpen()
  {
    return CamInstance != null;
  }

  public enum TStorageLoc {App,SDCard,MarketPage};

  /**
   * Any StorageLoc other than SDCard or MarketPage falls through to the app's internal files
   * directory.
   */
  String GetFilesDir()
  {
    switch ( StorageLoc )
    {
      case SDCard :{ return "/mnt/sdcard/TimeSheriffMy"; }
      case MarketPage:{ return "/mnt/sdcard/TimeSheriffMarket";}
      default : return getFilesDir().toString();
    }
  }

  /**
   * The 10000 ms timeout releases the lock automatically, and ON_AFTER_RELEASE keeps the screen
   * lit a little longer afterwards.
   */
  public static void ScreenOn ( ) { WL.acquire(10000); }

  public static void Sleep()
  {
    // goToSleep takes a time in the uptime base.
    PM.goToSleep(SystemClock.uptimeMillis()+3000);
  }


  /**
   * Fields take part in the list only once FillVVs registers them under a name; super.FillVVs adds
   * the base class entries first.
   */
  public static class TBaseAppCfg extends TVarList
  {
    TBool     DebugMode = new TBool(false);
    TInt      TextEditFontSize = new TInt(30);
    TSeekbarDelay SeekBarTimeOut = new TSeekbarDelay();
    TBool     FullScreen = new TBool(true);
    TCustScreenOri CustScreenOri = new TCustScreenOri();
    TInt HelpZoom = new TInt(100);
    TBool StartOnReboot = new TBool(true);
    TBool SignalsOnReboot = new TBool(false);
    TBool ButtonTextOn = new TBool(true);
    TBool ReverseBarButtons = new TBool(false);
    TBool ForceAdv = new TBool(false);
    TInt TextViewerTextSize = new TInt(20);
    TBool LogFileOn = new TBool(false);
    TBool CloseConfOn = new TBool(true);
    TBool ShowChangeLog = new TBool(true);
    TTimerKind DefaultTimerKind = new TTimerKind();
    TBool MainNotiOn = new TBool(false);
    TOnOffChoose MorseOn1 = new TOnOffChoose(8);
    TOnOffChoose MorseOn2 = new TOnOffChoose(4);
    TOnOffChoose MorseOff = new TOnOffChoose(4);
    TActivesSorting StartScreenSorting = new TActivesSorting();

    @Override
    public void FillVVs(TObjLinks VVs)
    {
      super.FillVVs(VVs);
      VVs.App("DebugMode",             DebugMode)
       .App("TextEditFontSize",        TextEditFontSize)
       .App("SeekBarTimeOut",          SeekBarTimeOut)
       .App("FullScreen",              FullScreen)
       .App("CustScreenOri",           CustScreenOri)
       .App("ForceAdv",                ForceAdv)
       .App("HelpZoom",                HelpZoom)
       .App("TextViewerTextSize",      TextViewerTextSize)
       .App("LogFileOn",               LogFileOn)
       .App("CloseConfOn",             CloseConfOn)
       .App("ShowChangeLog",           ShowChangeLog)
       .App("DefaultTimerKind",        DefaultTimerKind)
       .App("MainNotiOn",              MainNotiOn)
       .App("MorseOn1",                MorseOn1)
       .App("MorseOn2",                MorseOn2)
       .App("MorseOff",                MorseOff)
       .App("StartOnReboot",           StartOnReboot)
       .App("SignalsOnReboot",         SignalsOnReboot)
       .App("ButtonTextOn",            ButtonTextOn)
       .App("ReverseBarButtons",       ReverseBarButtons)
       .App("StartScreenSorting",      StartScreenSorting)
       ;
    }
  };

  public static void OpenAct(Class<?>  cls)
  {
    Intent I = new Intent(context, cls);
    context.startActivity(I);
  }

  public static void OpenAct(A_Base A,Class<?>  cls)
  {
    Intent I = new Intent(context, cls);
    A.startActivity(I);
  }

  /**
   * NEW_TASK lets the start come from the Application instead of an Activity; CLEAR_TOP closes any
   * activities above an existing instance of cls in that task.
   */
  static void StartAct(Class<?>  cls)
  {
    Intent I = new Intent(context, cls);
    I.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Instance.startActivity(I);
  }


  public static boolean InDebugMode()
  {
    return  BaseAppCfg.DebugMode.x;
  }

  /**
   * Longer chooses LENGTH_LONG over LENGTH_SHORT.
   */
  public static void ShowToast(String Msg,boolean Longer)
  {
    if ( Longer )  Toast.makeText(context, Msg, Toast.LENGTH_LONG).show();
    else  Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();
  }

  public static void ShowToast(String Msg)
  {
    ShowToast(Msg,false);
  }

  public static void VibroTick()
  {
    Vibro.vibrate(50);
  }

  /**
   * Each write opens FN in append mode and closes it again, so nothing is buffered between calls;
   * Level sets how many asterisks prefix a timed line.
   */
  static class Trace
  {
    public static String FN = new String();
    static int Level = 0;
    static TStrs Names = new TStrs(10);

    static void Text(String S)
    {
      // A FileWriter failure is printed and the text is dropped, with no retry.
      if ( !BaseAppCfg.LogFileOn.x )  return;
      PrintWriter W;
      try {
        W = new PrintWriter( new FileWriter(FN,true));
      } catch (IOException e)  {
        e.printStackTrace();
        return;
      }
      W.append(S);
      W.close();
    }
    public static void NL()
    {
      Text("\n");
      if ( !BaseAppCfg.LogFileOn.x )  return;
    }
    public static void Line()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Text("\n==================================");
    }
    public static void DT()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      NL();
      Text(new TDateTime(true).GetGUIStr(true)+" ");
    }
    public static void Time()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      NL();
      for ( int i = 0 ; i < Level ; i++ ) Text("*");
      Text(new TDateTime(true).GetTimeGUIStr(true)+" ");
    }
    public static void Time(String S)
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Time();
      Text(S);
    }
    public static void Start(String S)
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Time();
      Text(S+"->Begin");
    }
    public static void Ok()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Text("->End");
    }
    public static void Log(String S)
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Time();
      Text(S);
    }
    public static void Open()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Level ++;
      // Level is clamped to 9 so it stays within the 10 given to the Names constructor; deeper
      // Opens reuse slot 9.
      if ( Level > 9 ) Level = 9;
    }
    /**
     * Example: Open("A") sets Level 1 and Names[1]=A; Open("B") sets Level 2; Close then logs
     * "B->Ok" and returns to Level 1. While logging is off, Level does not move.
     */
    public static void Open(String S)
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Open();
      Names.set(Level,S);
      Start(S);
    }
    public static void Close()
    {
      if ( !BaseAppCfg.LogFileOn.x ) return;
      Time(Names.get(Level)+"->Ok");
      Level--;
      // Keeps an unmatched Close from driving Level negative.
      if ( Level < 0 ) Level = 0;
    }
    /**
     * Deletes the log; the next Text call creates it again.
     */
    public static void Clear()
    {
      new File(FN).delete();
    }

    /**
     * Loads the whole log file into a TStrs and shows it in a text viewer titled "Log File" on top
     * of A.
     */
    public static void Show(A_Base A)
    {
      TTextViewer TV = new TTextViewer("Log File");
      TStrs SV = new TStrs();
      SV.LoadFromFile(FN);
      SV.ToMirror();
      TV.Text = SV.GetStr();
      TV.Open(A);
    }
  }
}
