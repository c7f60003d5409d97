/*
 * Lists the saved timer templates from TimerMan's Tpls collection and lets the user open, edit,
 * clone, delete, mail or start them. onStart loads the templates on a background thread when
 * TM.TplsLoaded is false, then posts to updatemsg so UpdateList runs on the UI thread; otherwise
 * it refreshes at once. Row taps, long presses, the kind image and the duration button all turn a
 * row back into a TimerCfg by list position, so every handler relies on TM.Tpls keeping the same
 * order as the rows shown. Starting a DateTime timer whose stored moment has passed first asks for
 * a new date.
 */
package de.ixvaren.timesheriff;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class A_TimerTpls extends A_Base {
	WidgetBase.TLinLayout EmptyHintFrame;
	WidgetBase.TTextView HintText;
	ListView List;
	ListAdapter ListAdapt;
	TimerMan TM;
	WidgetBase.TTextView CountCtrl;
	WidgetBase.TAdView myAdView;
	
	
	/**
	 * Created on the UI thread; the loader thread sends message 0 here, so the list and counter
	 * are only touched from the UI thread, and only after loading ends.
	 */
	Handler updatemsg = new Handler() {
		public void handleMessage(Message msg) {
			UpdateList();
		}
	};
	
	
	ProgressDialog ProgDlg;
	
	/**
	 * A short tap opens the template editor for the template at the tapped position, passed by its
	 * ID.
	 */
	AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View V, int Pos, long id) {
			TM.OpenTplTimerEdit(A_TimerTpls.this, TM.Tpls.get(Pos).ID);
		}
	};
	
	/**
	 * One listener is shared by the kind image of every row; the row is found from the image's
	 * parent at click time.
	 */
	View.OnClickListener KindClick = new View.OnClickListener() {
		public void onClick(View v) {
			TimerCfg t = GetSelTimer(v);

			OpenEntryMenu(t);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		SetTitle();
		
		ToFullScreen();
		
		setContentView(R.layout.timer_tpls);

		// TM must be set here, before onStart reads TM.TplsLoaded and before any list callback
		// runs.
		TM = TimerMan.gI();
		
		CountCtrl = this.GetTTV(R.id.CountCtrl);
		
		EmptyHintFrame = this.GetTLL(R.id.EmptyHint);
		HintText = this.GetTTV(R.id.HintText);
		HintText.Set("No templates saved !\n\nCreate a new timer from the menu of this screen or click the \"PLUS\" button on the main screen.\n\nClick in the timer editor screen the button with the diskette symbol.");
		
		// Stays hidden until UpdateList knows whether any template exists, so it does not show
		// while loading.
		EmptyHintFrame.SetVisible(false);
		
		
		List = (ListView) findViewById(R.id.list);
		List.setOnItemClickListener(ListClickListener);
		
		// Returning true consumes the long press, so the short-tap listener does not also open the
		// editor.
		List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> av, View V, int Pos, long id) {
				TimerCfg T = TM.Tpls.get(Pos);
				
				if (T != null)
					OpenEntryMenu(T);
				
				return true;
			}
		});

		// The adapter is only attached in UpdateList, so the list stays empty until the templates
		// are available.
		ListAdapt = new ListAdapter();
		
		myAdView = this.GetAdView(R.id.adView);
		myAdView.SetFreeVisible();
		
		SetVisibleDebug(R.id.button1);
		
		
	}
	
	
	protected void onStart() {		
		super.onStart();
		
		BaseApp.CheckFreeVersion();
		
		myAdView.Refresh();
		
		// The progress dialog is dismissed from the worker thread before the UI-thread refresh is
		// posted.
		if (!TM.TplsLoaded) {
			ProgDlg = ProgressDialog.show(this, "Templates", "Loading");		
			
			Thread T1 = new Thread() {
				public void run() {
					TM.LoadTpls();
					
					ProgDlg.dismiss();
		            updatemsg.sendEmptyMessage(0);
				};
			};
			
			T1.start();
			
		} else 
			UpdateList();	
		
	}
	
	
	
	@Override
	protected void onRestart() {		
		SetOrientation();
		
		BaseApp.CheckFreeVersion();

		myAdView.Refresh();
		
		super.onRestart();
	}
	
	
	/**
	 * Setting the same adapter again makes the ListView rebuild every row from TM.Tpls; with three
	 * templates, for example, the hint is hidden and the counter reads "(3)".
	 */
	void UpdateList()	{
		EmptyHintFrame.SetVisible(TM.Tpls.Count()==0);
		List.setAdapter(ListAdapt);
		
		CountCtrl.Set("("+TM.Tpls.size()+")");
	}
	
	
	void EraseConfirmation(final TimerCfg _T) {
		OpenYesNoDlg(_T.Name.GetStr(), "\nReally delete this timer ?\n", new Dialogs.TDlgListener() {
			public void OnDlgAction(Dialogs.TDialog D, int Action) {
				// Any action other than No counts as a confirmed delete.
				if (Action!=Dialogs.ACC.No)
				{
					TM.RemTpl(_T.ID);					
					UpdateList();
				}	
			}			
		});
	}
	

	/**
	 * Rows are bound straight from TM.Tpls by position; this screen's handlers look timers up
	 * themselves and never use getItem or getItemId.
	 */
	class ListAdapter  extends BaseAdapter {
	
		/**
		 * A short press on the duration button starts the timer and closes this screen, while the
		 * long press below also opens the run view.
		 */
		View.OnClickListener StartClick = new View.OnClickListener() {
			public void onClick(View v) {
				TimerCfg t = GetSelTimer(v);

				StartTimerCheck(t, false);								
			}
		};
		

		View.OnLongClickListener StartLongClick = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				TimerCfg t = GetSelTimer(v);

				StartTimerCheck(t, true);
				// Returning true keeps the short-click listener from firing after the long press.
				return true;								
			}
		};
		
		
		@Override
		public int getCount() {
			return TM.Tpls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int Pos, View CV, ViewGroup parent) {
			// A recycled row view is reused when the ListView passes one; inflation happens only
			// for new rows.
			View v = CV;
			
			if (v == null) {
				LayoutInflater inf = getLayoutInflater();
				v = inf.inflate(R.layout.timer_tpl_row, parent, false);
			}
			
			TimerCfg t = TM.Tpls.get(Pos);
		
			v.findViewById(R.id.TotalFrame);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView signal = (TextView) v.findViewById(R.id.Alarms);
			Button dur = (Button) v.findViewById(R.id.Duration);
			TextView trcfg = (TextView) v.findViewById(R.id.TriggerCfgInfo);
			
			SetData(name, t.Name);
			SetData(signal, t.GetSignalInfo());
			SetData(trcfg, t.GetTriggerCfgInfo(false));
			SetData(dur, t.GetQuickStartStr());
			
			ImageView kind = (ImageView)v.findViewById(R.id.KindImage);
			
			Drawable img = t.GetKindImage();
			kind.setImageDrawable(img);
			// Listeners are set on every bind because a recycled view may have shown another
			// position; the handlers read the position from the view when clicked.
			kind.setOnClickListener(KindClick);
			
			
			dur.setOnClickListener(StartClick);
			dur.setOnLongClickListener(StartLongClick);
			
			return v;
		}

	}

	
	/**
	 * V must be a direct child of the row layout: its parent is the row, whose list position
	 * indexes TM.Tpls.
	 */
	TimerCfg GetSelTimer(View V) {
		View L = (View)V.getParent();		
		int pos = List.getPositionForView(L);
		
		return TM.Tpls.get(pos);
	}
	
	
	Types.TString GetSelTimerID(View V) {
		return GetSelTimer(V).ID;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	public void OnCloseClick(View V) {
		finish();
	}


	public void OnMenuClick(View V) {
		openOptionsMenu();
	}


	/**
	 * The TSpaceCD entry only separates groups in the menu and produces no action.
	 */
	public void OpenMainMenu(View V) {
		Dialogs.TMenuDlg d = new Dialogs.TMenuDlg("Timer Templates");

		d.CustCtrls
				.App(new CDBase.TActionCD(Dialogs.ACC.New, R.drawable.i_add, "New Timer"))
				.App(new CDBase.TActionCD(Dialogs.ACC.Example, R.drawable.objects, "Open Example"))
				.App(new CDBase.TSpaceCD())
				.App(new CDBase.TActionCD(Dialogs.ACC.ScreenHelp, R.drawable.i_help, "Help"));

		d.DlgListener = new Dialogs.TDlgListener() {

			@Override
			public void OnDlgAction(Dialogs.TDialog D, int Action) {
				switch (Action) {
				case Dialogs.ACC.ScreenHelp:
					A_HTML_View.Input.SetTitle("Templates - Screen")
							.SetHelp("Tpls_Screen");
					OpenHTMLView();
					break;

				case Dialogs.ACC.New:
					TM.OpenNewTimerEdit(A_TimerTpls.this);
					break;

				case Dialogs.ACC.Example:
					TimerGen.OpenExampleChoose(A_TimerTpls.this);
					break;
				
				default:
					break;
				}
			}
		};

		d.Exec(this);
	}

	
	/**
	 * Debug Text is added only when BaseApp.ReleaseVersion is false. Every action works on LT,
	 * captured when the menu opened, not on a position looked up again.
	 */
	void OpenEntryMenu(final TimerCfg LT) {
		Dialogs.TMenuDlg d = new Dialogs.TMenuDlg(LT.Name.GetStr());

		d.CustCtrls
				.App(new CDBase.TActionCD(Dialogs.ACC.Start, R.drawable.i_start2, "Start"))
				.App(new CDBase.TSpaceCD())
				.App(new CDBase.TActionCD(Dialogs.ACC.Edit, R.drawable.edit, "Edit"))
				.App(new CDBase.TActionCD(Dialogs.ACC.CloneEdit, R.drawable.transfer, "Clone"))
				.App(new CDBase.TActionCD(Dialogs.ACC.SendToDev, R.drawable.email, "Send as example to developer"))
				.App(new CDBase.TSpaceCD())
				.App(new CDBase.TActionCD(Dialogs.ACC.Delete, R.drawable.i_erase2, "Delete ..."));
		
		if (!BaseApp.ReleaseVersion) {
			d.CustCtrls.App(new CDBase.TSpaceCD())
					.App(new CDBase.TActionCD(Dialogs.ACC.Debugtext, -1, "Debug Text"));
		}

		d.DlgListener = new Dialogs.TDlgListener() {
			
			@Override
			public void OnDlgAction(Dialogs.TDialog D, int Action) {
				switch (Action) {
				case Dialogs.ACC.Delete:
					EraseConfirmation(LT);
					break;
					
				case Dialogs.ACC.CloneEdit:
					TM.OpenTplCloneTimerEdit(A_TimerTpls.this, LT.ID);
					break;
					
				case Dialogs.ACC.Edit:
					TM.OpenTplTimerEdit(A_TimerTpls.this, LT.ID);
					break;
					
				case Dialogs.ACC.Debugtext:
					A_Text_Viewer.TTextViewer tv = new A_Text_Viewer.TTextViewer(LT.Name.GetStr(), LT.GetStr());
					tv.Open(A_TimerTpls.this);
					break;
					
				case Dialogs.ACC.Start:
					TM.StartTpl(LT.ID);	
					break;
				
				case Dialogs.ACC.SendToDev:
					// The template's string form becomes the plain-text mail body; the chooser
					// lets the user pick the app that sends it.
					String EmailText = LT.GetStr();
					
					final Intent emailIntent = new Intent(Intent.ACTION_SEND); 
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Time Sheriff Time Example");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, EmailText); 
				    startActivity(Intent.createChooser(emailIntent, "Send timer example email..."));
					
					break;

				default:
					break;
				}
			}
		};

		d.Exec(this);
	}

	
	/**
	 * Nothing happens when CanStart refuses. A short press activates the timer through
	 * TM.AppActive and closes this screen; a long press opens the TimerCfg returned by AppActive
	 * in the run screen and leaves this one open.
	 */
	void StartTimer(TimerCfg LT, boolean Long) {
		if (LT.CanStart(this)) {
			VibroTick();
			
			
			if (!Long) {
				TM.AppActive(LT);
				finish();
			} else {
				TimerCfg t2 = TM.AppActive(LT);
				TM.OpenTimerRun(t2, this);				
			}		
		}		
	}
	
	
	void StartTimerCheck(final TimerCfg LT, final boolean Long) {
		// a DateTime timer triggers at a stored date and time, which may already be past
		if (LT.TriggerCfg.Kind.Ordinal != TimerCfg.TTimerKind.DateTime)
			StartTimer(LT, Long);
		else {
			// The stored date and time parts are combined into one moment so IsOver can compare it
			// with the present.
			DTClass.TDateTime dt = new DTClass.TDateTime(LT.TriggerCfg.DateP, LT.TriggerCfg.TimeP);
			
			if (!dt.IsOver())
				StartTimer(LT, Long);
			else {
				// The dialog gets the stored time of day; the action it reports is used as a
				// number of days to add.
				DTClass.TDateListDlg d = new DTClass.TDateListDlg();
				d.Time = LT.TriggerCfg.TimeP;

				d.DlgListener = new Dialogs.TDlgListener() {
					@Override
					public void OnDlgAction(Dialogs.TDialog D, int Action) {
						// dt is shifted by Action days and only its date is copied into DateP,
						// leaving TimeP as stored; an action of 2, for example, moves the date two
						// days on from dt's starting date.
						DTClass.TDateTime dt = new DTClass.TDateTime(true);						
						dt.ToAddDays(Action);
												
						LT.TriggerCfg.DateP.Assign(dt);
						
						// LT is changed in place before it starts, so the new date stays on that
						// template object.
						StartTimer(LT, Long);
					}
				};

				d.SetTitle("Change Date");
				d.Exec(this);
			}
		}
	}
	
}
