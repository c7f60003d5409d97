/*
 * The start screen lists the active timers, lets the user open, edit, start, stop or delete each
 * one, and offers a main menu for settings, help, sharing and exit. The list is refreshed once per
 * second: onStart and onResume post message 0 to UpdateHandler, which calls UpdateViews and posts
 * itself again, and onPause removes those messages. UpdateViews replaces the shared Timers
 * snapshot with a freshly sorted copy of TM.Actives. ActAdapter and the click handlers then index
 * into that snapshot by list position. Each timer action goes through the shared TimerMan held in
 * TM.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdView;

public class A_Timer_StartScreen extends A_Base implements View.OnLongClickListener {


	/**
	 * Shared timer manager taken from BaseApp in onCreate; it must be set before the first
	 * UpdateViews call, which reads TM.Actives.
	 */
	TimerMan TM;

	/**
	 * Sorted snapshot of the active timers in display order, replaced on every UpdateViews call;
	 * adapter rows, item clicks and GetListTimer all resolve list positions against it, so
	 * positions are valid for the last rebuilt snapshot.
	 */
	TimerMan.TimerCfgs Timers = new TimerMan.TimerCfgs();

	int LastActivesCount = -1;

	WidgetBase.TLinLayout ExampleFrame;
	WidgetBase.TButton NewButton;
	WidgetBase.TButton TplsButton;
	WidgetBase.TButton AlarmButton;
	WidgetBase.TButton MenuButton;

	TextView ActivesCountCtrl;
	ListView ActList;
	ActAdapter ActAdapt;

	WidgetBase.TAdView myAdView;

	boolean SetLink = true;

	Flasher Fl = new Flasher();

	/**
	 * Wraps the AdView with the given id so the free-version visibility and refresh calls can be
	 * made on it.
	 */
	@Override
	WidgetBase.TAdView GetAdView(int Id){
		return new WidgetBase.TAdView((AdView) findViewById(Id));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Start", "Start");
		ToFullScreen();
		SetTitle();
		SetOrientation();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_start_screen);
		// Registers this activity in Glob.MainAct and binds TM before any list callback or update
		// message can run.
		TM = BaseApp.TM;
		Glob.MainAct = this;

		ExampleFrame = GetTLL(R.id.ExampleFrame);

		NewButton = GetTButton(R.id.newbutton);
		NewButton.B.setOnLongClickListener(this);

		TplsButton = GetTButton(R.id.Templates);

		AlarmButton = GetTButton(R.id.Signal);

		MenuButton = GetTButton(R.id.BottomMenuButton);

		ActivesCountCtrl = GetTV(R.id.ActivesCountCtrl);


		ActList = (ListView)findViewById(R.id.activesview);
		// The adapter has no data of its own; it reads the outer Timers snapshot each time a row
		// is drawn.
		ActAdapt = new ActAdapter();
		ActList.setAdapter(ActAdapt);

		ActList.setOnItemClickListener(
	            new AdapterView.OnItemClickListener()
	            {
	            	@Override public void onItemClick(AdapterView<?> Parent, View V, int Pos, long Id){
	            		// Opens the run screen for the timer at the tapped position in the current
	            		// snapshot.
	            		TM.OpenTimerRun(Timers.at(Pos), A_Timer_StartScreen.this);
	            	}
	            }
	          );


		ActList.setOnItemLongClickListener(
	            new AdapterView.OnItemLongClickListener()
	            {
					@Override public boolean onItemLongClick(AdapterView<?> Parent, View V, int Pos, long Id) {
						// The menu is only opened when the position resolves to a timer; returning
						// true consumes the long press so no normal click follows.
						TimerCfg T = Timers.at(Pos);
						if (T!=null) OpenEntryMenu(T);
						return true;
					}
	            }
	          );


	   BaseApp.CheckFreeVersion();

	   myAdView = GetAdView(R.id.adView);

	   myAdView.SetFreeVisible();

	   // The signals screen is opened automatically only on the first creation after an app
	   // restart, and only if configured; clearing AppRestarted keeps later recreations of this
	   // activity from opening it again.
	   if (BaseApp.AppRestarted && TM.ShowSignalsAtStart){
		   OpenAct(A_Timer_Signals.class);
	   }
	   BaseApp.AppRestarted = false;

	   // UpdateKind 1 shows the change log once, if the settings ask for it; it is reset first so
	   // the page is not shown again.
	   if (BaseApp.UpdateKind==1 && BaseApp.BaseAppCfg.ShowChangeLog.x){
		   BaseApp.UpdateKind = 0;
		   A_HTML_View.Input.SetHelp("Change_Log");
		   OpenHTMLView();
	   }

	}

	@Override
	protected void onStart() {
		// Message 0 makes UpdateHandler run UpdateViews at once and then schedule itself every
		// 1000 ms.
		ActAdapt.notifyDataSetChanged();
		UpdateHandler.sendEmptyMessage(0);
		BaseApp.CheckFreeVersion();
		myAdView.Refresh();
		super.onStart();
	}

	@Override
	protected void onResume() {
		ActAdapt.notifyDataSetChanged();
		UpdateHandler.sendEmptyMessage(0);
		BaseApp.CheckFreeVersion();
		myAdView.Refresh();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		BaseApp.CheckFreeVersion();
		SetOrientation();
		myAdView.Refresh();
		super.onRestart();
	}

	@Override
	protected void onPause(){
		SetOrientation();
		// Stops the once-per-second refresh while the screen is not in front; onResume posts
		// message 0 again.
		UpdateHandler.removeMessages(0);
		super.onPause();
	}

	/**
	 * Rebuilds the whole screen state: button visibility and labels, the empty-list notice, and
	 * the sorted timer snapshot, then tells the adapter to redraw.
	 */
	public void UpdateViews(){
		SetVisibleDebug(R.id.DebugPanel);
		// The alarm button is shown only while at least one active timer has a pending signal.
		AlarmButton.SetVisible(TM.Actives.GetSignals().size()!=0);

		NewButton.SetLines();
		TplsButton.SetLines();
		AlarmButton.SetLines();
		MenuButton.SetLines();

		int c = TM.Actives.size();

		// The text is only set when there are no timers, because the control is hidden otherwise.
		if (c==0) SetData(ActivesCountCtrl, "No timer active");

		SetVisible(ActivesCountCtrl, c==0);

		ExampleFrame.SetVisible(c==0);

		TM.Actives.UpdateStat();

		// The old count is kept before the snapshot is replaced. If the count changed, for example
		// 3 timers before and 2 after a delete, the adapter is invalidated so the list is rebuilt;
		// if it stayed the same, only the rows are redrawn.
		int cc = Timers.Count();

		Timers = TM.Actives.GetSortedLinks(
				BaseApp.BaseAppCfg.StartScreenSorting.GetSorting());

		if (cc!=Timers.Count()) ActAdapt.notifyDataSetInvalidated(); else
		ActAdapt.notifyDataSetChanged();
	}


	/**
	 * Draws one row per entry of Timers; getCount takes its size from the same snapshot, so every
	 * Pos passed to getView is in range of it.
	 */
	class ActAdapter extends BaseAdapter {

		@Override
		public View getView(int Pos, View CV, ViewGroup parent) {
			View v = CV;

	        // Reuses a recycled row view when the list supplies one and inflates a new row only
	        // when it does not.
	        if (v == null) {
	            LayoutInflater inf = getLayoutInflater();
	            v = inf.inflate(R.layout.timer_active_row, parent, false);
	         }

	        TimerCfg t = Timers.at(Pos);

	        TextView name = (TextView)v.findViewById(R.id.name);
	        SetData(name,t.GetRunName());


	        TextView cfginfo = (TextView)v.findViewById(R.id.CfgInfo);
	        TextView StatusCtrl = (TextView)v.findViewById(R.id.StatusCtrl);
	        TextView duration = (TextView)v.findViewById(R.id.Duration);
	        TextView rt = (TextView)v.findViewById(R.id.RestTimeCtrl);

	        ImageView iv = (ImageView)v.findViewById(R.id.KindImage);
	        Drawable img = t.GetKindImage();
	        iv.setImageDrawable(img);

	        cfginfo.setText(t.GetTriggerCfgInfo(true));
	        SetData(duration,t.GetExpiredTimeStr());
	        // Elapsed time, remaining time and status text all take the same colour resource,
	        // chosen by the timer's state.
	        duration.setTextColor(getResources().getColor(t.State.GetColor()));

	        SetData(rt,t.GetRestTimeStr());
	        rt.setTextColor(getResources().getColor(t.State.GetColor()));

	        StatusCtrl.setTextColor(getResources().getColor(t.State.GetColor()));
	        SetData(StatusCtrl,t.GetStateStr());

	        // GONE, not INVISIBLE, so a hidden status takes no space in the row.
	        if (t.StateInGUIVisible()) StatusCtrl.setVisibility(View.VISIBLE);
	        else                   StatusCtrl.setVisibility(View.GONE);

	        boolean vis = t.ProgBarVisible();
	        ProgressBar pb = (ProgressBar)v.findViewById(R.id.Progress);
	        WidgetBase.TProgressBar progress = new WidgetBase.TProgressBar(pb);
	        progress.SetVisible(vis);
	        // The progress is only set while the timer is waiting, from the total span and the
	        // remaining seconds.
	        if (vis){
	        	boolean b = t.State.IsWaiting();
	        	if (b) progress.SetInverse(t.GetTotalDiff(), t.RestTime.GetInSec());
	        }

	        return v;
		}

		@Override public int getCount() {
			return Timers.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
		return 0;
		}

		View.OnClickListener inclick = new View.OnClickListener() {
			@Override public void onClick(View v) {
				BaseApp.ShowToast("Click");
			}
		};

		View.OnTouchListener ontouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BaseApp.ShowToast("Touch");
				return false;
			}
		};

	}



	/**
	 * Self-repeating refresh: each handled message updates the views and posts the next one a
	 * second later, so the loop runs until onPause removes message 0.
	 */
	Handler UpdateHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        UpdateViews();
	        sendEmptyMessageDelayed(0, 1000);
	    }
	  };

	  /**
	   * Registered only on the New button in onCreate; a long press opens the new-timer editor at
	   * once, without the kind selection that OnNewClick shows.
	   */
	  public boolean onLongClick(View V) {
		  TM.OpenNewTimerEdit(this);
		  return true;
	  }


	  public void OnShowSignals(View V){
		  if (ShowExpired()) return;
		  OpenAct(A_Timer_Signals.class);
	  }

	  public void OnSaved(View V){
		  if (ShowExpired()) return;
		  OpenAct(A_TimerTpls.class);
	  }


	  boolean Expired = false;
	  /**
	   * Returns true and shows an error dialog only when Expired is set; OnShowSignals and OnSaved
	   * then return without opening their screen.
	   */
	  boolean ShowExpired(){
		  if (!Expired) return false;
		  OpenErrorDlg("Test version is expired!\n\nContact\n\n         support@timer-app.example\n");
		  return true;
	  }


	  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // With close confirmation enabled, the back key is consumed and a dialog is shown;
		  // otherwise the default handling runs.
		  if (keyCode == KeyEvent.KEYCODE_BACK && BaseApp.BaseAppCfg.CloseConfOn.x) {
		  	  OpenYesNoDlg("Leave the main screen?\n\nActive timers stay alive and run in background.\n",
			  	new Dialogs.TDlgListener(){ public void OnDlgAction(Dialogs.TDialog D, int Action) {
			  	// Any answer but No moves the task to the background instead of finishing it, so
			  	// running timers keep going.
			  	if (Action==Dialogs.ACC.No) return;
			  	moveTaskToBack(true);
			  }});
			  return true;
		  }
		  return super.onKeyDown(keyCode, event);
	  }


	  /**
	   * Finishes only this activity; timers are not stopped here.
	   */
	  public void OnCloseClick(View V){
	  	finish();
	  }


	  public void OnDebug1(View V){
		  BaseApp.Trace.Show(this);
	  }

	  public void OnDebug2(View V){
		 OpenAct(A_Debugging.class);
	  }

	  public void OnDebug3(View V){
		  // The shared TimeReader is given this activity, time mode and a result callback before
		  // ReadSentence runs, so the callback can show the parsed time in a dialog here.
		  VoiceRec.TimeReader.Act = this;
		  VoiceRec.TimeReader.TimeMode = true;
		  VoiceRec.TimeReader.OnVoiceRec = new VoiceRec.TOnVoiceRec(){ public void OnVoiceRec(int Code){
			  OpenErrorDlg("I understand\n   "+VoiceRec.TimeReader.T.GetTimeStr());}};
		  VoiceRec.TimeReader.ReadSentence(" 24  2 3    ");
	  }
	  public void OnDebug4(View V){
		 OpenAct(A_RingTone.class);
	  }

	  public void OnNewClick(View V){
		  // Final so the dialog listener can read the kind after the dialog has edited it; the
		  // listener ignores Action, so it opens the editor with whatever kind NewKind holds at
		  // that point.
		  final TimerCfg.TTimerKind NewKind = new TimerCfg.TTimerKind();
		  Dialogs.TEnumDlg2 d = new Dialogs.TEnumDlg2("New Timer", NewKind,false);
		  d.DlgListener = new Dialogs.TDlgListener(){ public void OnDlgAction(Dialogs.TDialog D, int Action) {
			  	TM.OpenNewTimerEdit(A_Timer_StartScreen.this,NewKind);
		  }};
		  d.Exec(this);
	  }

	  /**
	   * Finds the timer of the row that holds the clicked child view. getPositionForView returns
	   * -1 when the row is not in the list, and the upper bound check guards against a snapshot
	   * that has shrunk: with Count 2, Pos 2 gives null.
	   */
	  TimerCfg GetListTimer(View V){
		int Pos = ActList.getPositionForView((View)V.getParent());
		if (Pos==-1) return null;
		if (Pos<0)    return null;
		if (Pos>Timers.Count()-1)    return null;
		return Timers.at(Pos);

	  }

	  /**
	   * Opens the entry menu for the row whose kind icon was tapped.
	   */
	  View.OnClickListener KindIconClick = new View.OnClickListener() {
		public void onClick(View V) {
		  TimerCfg T = GetListTimer(V);
		  if (T!=null) OpenEntryMenu(T);
		}
	  };

	  /**
	   * Opens the run screen for the row's timer, like a list item click.
	   */
	  View.OnClickListener EntryClick = new View.OnClickListener() {
		public void onClick(View V) {
		  TimerCfg T = GetListTimer(V);
		  if (T!=null) TM.OpenTimerRun(T, A_Timer_StartScreen.this);
		}
	  };
	  View.OnLongClickListener EntryLongClick = new View.OnLongClickListener() {
		public boolean onLongClick(View V) {
		  TimerCfg T = GetListTimer(V);
		  if (T!=null) OpenEntryMenu(T);
			return true;
		}
	  };

	  /**
	   * Builds a menu that depends on the timer's current state: the Edit label, and Earlier and
	   * Later only when the timer allows them.
	   */
	  void OpenEntryMenu(final TimerCfg LT){
		  Dialogs.TMenuDlg Dlg = new Dialogs.TMenuDlg(LT.Name.GetStr());


			// Editing always stops the timer first (see case Edit); the label only warns about this
			// when the timer is running.
			if (LT.State.IsRunning())
				Dlg.CustCtrls.App(new CDBase.TActionCD(Dialogs.ACC.Edit, R.drawable.modify, "Edit (stopped before)"));
			  else
				Dlg.CustCtrls.App(new CDBase.TActionCD(Dialogs.ACC.Edit, R.drawable.modify, "Edit "));


		    // Start, Stop and the entries after them are added for every timer, whatever its
		    // state.
		    Dlg.CustCtrls.App(new CDBase.TSpaceCD())
	            .App(new CDBase.TActionCD(Dialogs.ACC.Start, R.drawable.i_start2, "Start (or Restart)"))
	            .App(new CDBase.TActionCD(Dialogs.ACC.Stop, R.drawable.i_stop2, "Stop"));

	        if (LT.CanEarlier()){
			    Dlg.CustCtrls.App(new CDBase.TSpaceCD())
		            .App(new CDBase.TActionCD(Dialogs.ACC.Earlier, R.drawable.i_timer_dec2, "Earlier"));
	        }

	        if (LT.CanLater()){
		        Dlg.CustCtrls.App(new CDBase.TActionCD(Dialogs.ACC.Later, R.drawable.i_timer_inc2, "Later"));
	        }

		    Dlg.CustCtrls.App(new CDBase.TSpaceCD())
	            .App(new CDBase.TActionCD(Dialogs.ACC.ChangeSignal, R.drawable.i_test_signal2, "Change Signal", "Does not disturb its work"))
	            .App(new CDBase.TActionCD(Dialogs.ACC.CloneEdit, R.drawable.transfer, "Clone", "Makes a copy for editing"))
			    .App(new CDBase.TSpaceCD())
			    .App(new CDBase.TSpaceCD())
	            .App(new CDBase.TActionCD(Dialogs.ACC.Delete, R.drawable.i_erase2, "Delete", "No confirmation dialog"));

		  // LT is captured when the menu opens, so the chosen action applies to that timer even if
		  // the list has been re-sorted in the meantime.
		  Dlg.DlgListener = new Dialogs.TDlgListener() { public void OnDlgAction(Dialogs.TDialog D, int Action) {
			  switch (Action){
			    case Dialogs.ACC.Delete : TM.RemoveActive(LT); break; // Delete
			    case Dialogs.ACC.CloneEdit : TM.OpenActiveCloneEdit(A_Timer_StartScreen.this, LT); break; // Clone
			    // The timer is stopped before its editor is opened, so the editor never works on a
			    // running timer.
			    case Dialogs.ACC.Edit : TM.StopTimer(LT); TM.OpenActiveEdit(A_Timer_StartScreen.this, LT); break; // Edit
			    case Dialogs.ACC.Stop : TM.StopTimer(LT); break; // Stop
			    case Dialogs.ACC.Start : TM.RestartTimer(LT, A_Timer_StartScreen.this); break; // Start
			    case Dialogs.ACC.ChangeSignal : TM.OpenSignalEdit(A_Timer_StartScreen.this, LT); break; // Change Signal
			    case Dialogs.ACC.Earlier : TM.OpenEarlierDlg(A_Timer_StartScreen.this, LT); break; // Earlier
			    case Dialogs.ACC.Later : TM.OpenLaterDlg(A_Timer_StartScreen.this, LT, true); break; // Later
			 }
		  }};
		  Dlg.Exec(this);
	  }


	  @Override protected void onActivityResult(
		     int requestCode, int resultCode, Intent i) {
	    // Only a passed text-to-speech check counts as available.
	    if (requestCode==Dialogs.ACC.TextToSpeechInstalled){
	      // Any other result, such as missing voice data, marks text-to-speech as unavailable;
	      // other request codes leave the flag unchanged.
	      if (resultCode==TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) Hardware.HasTextToSpeech = true; else
	         Hardware.HasTextToSpeech = false;
	    }
	  }


	  @Override
	  public void OpenMainMenu(View V){
		    // Scrollable main menu; the Cancel button closes it without an action.
		    Dialogs.TScrollDlg  Dlg = new Dialogs.TScrollDlg("Start Screen");
		    
		    Dlg.newButton(Dialogs.ACC.Cancel);
		    

		    // Every action code listed here needs a matching case in the listener; codes without a
		    // case simply do nothing.
		    Dlg.CustCtrls.App(new CDBase.TActionCD(Dialogs.ACC.GlobConf, R.drawable.i_configuration, " Gloabal Settings ..."))
		          .App(new CDBase.TSpaceCD())


		          .App(new CDBase.TActionCD(Dialogs.ACC.ConfigureSorting, R.drawable.send_message, " Sorting ..."))


	              .App(new CDBase.TSpaceCD())
	              .App(new CDBase.TActionCD(Dialogs.ACC.StopAll, R.drawable.i_stop2, "Stop all timers ..."))
	              .App(new CDBase.TActionCD(Dialogs.ACC.DeleteAll, R.drawable.i_erase2, "Delete all timers ..."))

	              .App(new CDBase.TSpaceCD(15))
	              .App(new CDBase.THLineCD(1, -1))
	              .App(new CDBase.TSpaceCD(20))

		          .App(new CDBase.TActionCD(Dialogs.ACC.Example, R.drawable.objects,
	                       "Open example ...",
	                       "Test its capabilites"))
	              .App(new CDBase.TSpaceCD())

		          .App(new CDBase.TActionCD(Dialogs.ACC.ScreenHelp, R.drawable.i_help, "Help for this screen"))
		          .App(new CDBase.TActionCD(Dialogs.ACC.Quickstart, R.drawable.howtodo, "Quick start"))
		          .App(new CDBase.TActionCD(Dialogs.ACC.HelpBook, R.drawable.i_help_book, "Complete Manual"))
		          .App(new CDBase.TActionCD(Dialogs.ACC.ChangeLog, R.drawable.list, "Change Log"))
	              .App(new CDBase.TSpaceCD())

		          .App(new CDBase.TActionCD(Dialogs.ACC.Review, R.drawable.star_red,
	                       "Award stars",
	                       "Market Page"))

		          .App(new CDBase.TActionCD(Dialogs.ACC.EmailDev, R.drawable.support,
	                       "Support eMail",
	                       "To the developer"))

		          .App(new CDBase.TActionCD(Dialogs.ACC.TellFriend, R.drawable.people,
	                       "Tell a friend",
	                       "Share it"))

		          .App(new CDBase.TActionCD(Dialogs.ACC.BuyVersion, R.drawable.dollar,
	                       "Adv. free Version",
	                       "Market Page"))


	              .App(new CDBase.TSpaceCD(15))
	              .App(new CDBase.THLineCD(1, -1))
	              .App(new CDBase.TSpaceCD(15))

	              .App(new CDBase.TActionCD(Dialogs.ACC.FinishApp, 0,
	                       "Exit - free mem",
	                       "Only for debugging:\nAlarms stay alive"))

	              .App(new CDBase.TActionCD(Dialogs.ACC.KillApp, 0,
	                       "Total kill",
	                       "Only for debugging:\nApp restart needed"));

		    // Maps each chosen action code to its screen, dialog or intent.
		    Dlg.DlgListener = new Dialogs.TDlgListener() { public void OnDlgAction(Dialogs.TDialog D, int Action) {
		    	switch (Action) {
		    	  case Dialogs.ACC.GlobConf:  OpenAct(A_TimerAppCfg.class); break;
		          case Dialogs.ACC.HelpBook:   // Complete manual
		        	    // The title is reset to empty because A_HTML_View.Input is shared, and
		        	    // ScreenHelp sets a title that would otherwise carry over to the next help
		        	    // page.
		        	    A_HTML_View.Input.SetTitle("").SetHelp("Help_Book");
		        	    OpenHTMLView();
                       break;
		          case Dialogs.ACC.ChangeLog:   // Change Log
		        	    A_HTML_View.Input.SetTitle("").SetHelp("Change_Log");
		        	    OpenHTMLView();
		        	    break;
		          case Dialogs.ACC.Quickstart: //  Quick start
		        	    A_HTML_View.Input.SetTitle("").SetHelp("Welcome");
		        	    OpenHTMLView();
		        	    break;
				  case Dialogs.ACC.ScreenHelp:   // Help for this screen
					  A_HTML_View.Input.SetTitle("Start Screen - Help").SetHelp("Start_Screen");
					  OpenHTMLView();
					  break;
				  case Dialogs.ACC.Example:  TimerGen.OpenExampleChoose(A_Timer_StartScreen.this); break;

		    	  case Dialogs.ACC.DeleteAll:  TM.RemoveAllActives(A_Timer_StartScreen.this); break;

	    	  case Dialogs.ACC.ConfigureSorting : {
	    		  // The dialog edits StartScreenSorting in place; the next UpdateViews, within
	    		  // about a second, applies the new order through GetSortedLinks.
	    		  Dialogs.TEnumDlg2 dlg = new Dialogs.TEnumDlg2("Sorted by", BaseApp.BaseAppCfg.StartScreenSorting, true);
	    		  dlg.Exec(A_Timer_StartScreen.this);
	    		  break;
	    	                }


					// Kills the app but leaves the scheduled alarm in place, so alarms still fire.
					case Dialogs.ACC.FinishApp:  BaseApp.KillApp(); break;
		    	  // Cancels the alarm before killing the app, unlike FinishApp, which leaves alarms
		    	  // alive as its label says.
		    	  case Dialogs.ACC.KillApp:  TM.CancelAlarmIntent(); BaseApp.KillApp(); break;
		    	  case Dialogs.ACC.Review:
		    		     {
		    		        // A market URI with this app's package id opens its store page.
		    		        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		    		          .setData(Uri.parse("market://details?id=de.ixvaren.timesheriff"));
		    		        startActivity(goToMarket);
		    		     }
		    		     break;
		    	  case Dialogs.ACC.EmailDev:  // Support Mail to developer
		    		     {
		    		        // A plain-text send intent with the address in the EXTRA_EMAIL array;
		    		        // the chooser lets the user pick the mail app.
		    		        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		    		        emailIntent.setType("text/plain");
		    		        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@timer-app.example" });
		    		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Time Sheriff");

		    		        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    		     }
		    		     break;

		    	  case Dialogs.ACC.TellFriend:  // Tell a friend
		    		     {
		    		        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		    		        emailIntent.setType("text/plain");
		    		        // Same send intent with no recipient set, so the user picks whom to
		    		        // share the store link with.
		    		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I found a very good timer app: Time Sheriff");

		    		        String text = new String();
		    		        text = "Here is the link to the Time Sheriff:\n  "+
		    		           "http://play.google.com/store/apps/details?id=de.ixvaren.timesheriff\n\n";

		    		        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		    		        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    		     }
		    		     break;

		    	  case Dialogs.ACC.BuyVersion:
		    		     {
		    		        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		    		          .setData(Uri.parse("market://details?id=de.ixvaren.timesheriffkey"));
		    		        startActivity(goToMarket);
		    		     }
		    		     break;


		    	  // Stops every active timer through the manager; the list shows the change on the
		    	  // next refresh.
		    	  case Dialogs.ACC.StopAll:  TM.StopAll(A_Timer_StartScreen.this); break;

		    	}
		    }};
		    Dlg.Exec(this);


	  }

}
