/*
 * Builds the app's modal dialogs from CDBase control definitions and hands the user's choice back
 * through TDlgListener. TDialog holds the shared state (title, context, listener and cancel flags)
 * and routes results through OnAction or OnOk, running the BeforeOk hook first for Ok.
 * TDynDlg.Exec puts the title, the middle controls and the bottom buttons into a D_Dynamic window,
 * and subclasses change only the middle part: scrolled text, a menu or an enum choice list.
 * Constructors add the buttons, so callers create a dialog, set its fields, then call an Exec
 * overload that supplies the context.
 */
package de.ixvaren.timesheriff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

public class Dialogs {

	/**
	 * Action codes for buttons and menu entries. The standard buttons are negative, so they never
	 * clash with the indices from 0 that TEnumDlg2 reports. TextToSpeechInstalled also serves as
	 * an activity request code.
	 */
	public static class ACC {
		public static final int None = -1;
		public static final int Ok = -2;
		public static final int Cancel = -3;
		public static final int Yes = -4;
		public static final int No = -5;
		public static final int Delete = 100;
		public static final int DeleteAll = 101;
		public static final int MoveTop = 103;
		public static final int MoveBottom = 104;
		public static final int MoveUp = 105;
		public static final int MoveDown = 106;
		public static final int Insert = 107;
		public static final int Add = 108;
		public static final int New = 109;
		public static final int DeleteEdit = 110;
		public static final int CloneEdit = 111;
		public static final int Edit = 112;
		public static final int EditComment = 113;
		public static final int Example = 114;
		public static final int Refresh = 115;
		public static final int FullRefresh = 116;
		public static final int ConfigureSorting = 117;
		public static final int Stars1m = 130;
		public static final int Stars0 = 131;
		public static final int Stars1 = 132;
		public static final int Stars2 = 133;
		public static final int Stars3 = 134;
		public static final int Stars4 = 135;
		public static final int Stars5 = 136;
		public static final int Review = 200;
		public static final int EmailDev = 201;
		public static final int TellFriend = 202;
		public static final int BuyVersion = 203;
		public static final int GlobConf = 50;
		public static final int ScreenHelp = 51;
		public static final int HelpBook = 52;
		public static final int HelpQuick = 53;
		public static final int ChangeLog = 54;
		public static final int Quickstart = 55;
		public static final int Debugtext = 250;
		public static final int Stop = 400;
		public static final int StopAll = 401;
		public static final int Start = 402;
		public static final int SaveAsDefault = 300;
		public static final int FinishApp = 150;
		public static final int KillApp = 151;
		public static final int TextToSpeechInstalled = 152;
		public static final int ChangeSignal = 500;
		public static final int Earlier = 501;
		public static final int Later = 502;
		public static final int SendToDev = 503;
		public static final int Again = 504;
	}

	/**
	 * The picked sound arrives in A's onActivityResult under request code Code.
	 */
	public static void GetRingTone(Activity A, String In, int Code) {
		Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
		i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Choose alarm sound");
		// In, a URI string, is preselected. The null branch casts to Parcelable so the compiler
		// can pick a putExtra overload.
		if (In != null)
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(In));
		else
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
		A.startActivityForResult(i, Code);
	}

	public static void GetRingTone2(Activity A, String In, int Code) {
		Intent i = new Intent(A, A_RingTone.class);
		A.startActivityForResult(i, Code);
	}

	public static interface TDlgListener {
		public void OnDlgAction(TDialog Dlg, int Action);
	}

	/**
	 * Exec overloads record caller and context, then call the no-argument Exec that subclasses
	 * override to build and show the window.
	 */
	static class TDialog extends Types.TObj {
		int CID = 0;
		int Action = 0;
		public boolean BackCancelOn = true;
		public boolean CancelButtonOn = true;
		String Title = new String();
		TDlgListener DlgListener;
		A_Base CallA;
		Context Cont;

		void OnOk() {
			BeforeOk();
			if (DlgListener != null)
				DlgListener.OnDlgAction(this, ACC.Ok);
		}

		void BeforeOk() {
		}

	;

		/**
		 * Runs BeforeOk only for Ok. Without a listener the result is only kept in Action, which
		 * OnOk does not set.
		 */
		void OnAction(int _Action) {
			Action = _Action;
			if (Action == ACC.Ok)
				BeforeOk();
			if (DlgListener != null)
				DlgListener.OnDlgAction(this, Action);
		}

		TDialog SetTitle(String X) {
			Title = new String(X);
			return this;
		}

		;

		/**
		 * Does nothing in the base. Cont or CallA must already be set by one of the overloads
		 * below.
		 */
		void Exec() {
		}

		;

		void Exec(A_Base A) {
			CallA = A;
			Cont = A;
			Exec();
		}

		;

		void Exec(Context _C) {
			Cont = _C;
			Exec();
		}

		;

		void Exec(A_Base A, TDlgListener _L) {
			CallA = A;
			Cont = A;
			DlgListener = _L;
			Exec();
		}

		;
	}

	/**
	 * These four differ only in the buttons their constructors add.
	 */
	public static class TErrorDlg extends TTextDlg {
		TErrorDlg() {
			newButton(ACC.Ok);
		}

		;
	}

	public static class TInfoDlg extends TTextDlg {
		TInfoDlg() {
			newButton(ACC.Ok);
		}

		;
	}

	public static class TOKCDlg extends TTextDlg {
		TOKCDlg() {
			newButton(ACC.Ok);
			newButton(ACC.Cancel);
		}

		;
	}

	public static class TYNDlg extends TTextDlg {
		TYNDlg() {
			newButton(ACC.Yes);
			newButton(ACC.No);
		}

		;
	}

	public static class TScrollDlg extends TDynDlg {
		CDBase.TScrollCD ScrollFrame = new CDBase.TScrollCD();

		TScrollDlg() {
		}

		;

		TScrollDlg(String _T) {
			Title = new String(_T);
		}

		;

		void ApplyCustCtrls() {
			// A fresh frame per Exec, since the previous one still holds the controls appended
			// last time.
			ScrollFrame = new CDBase.TScrollCD();
			AllCtrls.App(ScrollFrame);
			ApplyScrollCtrls();
		}

		void ApplyScrollCtrls() {
			ScrollFrame.App(new CDBase.TDummyTextCD("dkjfkdsjfksdalfjkldsjfkldfjkdjfk"));
			ScrollFrame.App(CustCtrls);
		}
	}

	;

	public static class TTextDlg extends TScrollDlg {
		int TextSize = 25;
		String Text = new String();
		String Comment = new String();

		TTextDlg() {
		}

		TTextDlg(String _Title) {
			Title = new String(_Title);
		}

		TTextDlg(String _Title, String _Text) {
			Title = new String(_Title);
			Text = new String(_Text);
		}

		TTextDlg SetText(String S) {
			Text = new String(S);
			return this;
		}

		;

		/**
		 * Replaces the base content, so a text dialog shows Text at TextSize and, only when
		 * non-empty, Comment at size 15.
		 */
		void ApplyScrollCtrls() {
			CDBase.TTextCD tv = new CDBase.TTextCD(Text);
			tv.TextSize = TextSize;
			ScrollFrame.App(tv);
			if (Comment.length() != 0) {
				CDBase.TTextCD tv2 = new CDBase.TTextCD(Comment);
				tv2.TextSize = 15;
				ScrollFrame.App(tv2);
			}
		}
	}

	;

	public static class TMenuDlg extends TDynDlg {
		TMenuDlg(String _T) {
			Title = new String(_T);
			newButton(ACC.Cancel);
		}

		@Override
		void ApplyCustCtrls() {
			CDBase.TScrollCD ll = new CDBase.TScrollCD();
			AllCtrls.App(ll);
			ll.App(CustCtrls);
		}
	}

	;

	/**
	 * Also receives clicks from every control it creates, through OnAction(TObj, int).
	 */
	public static class TDynDlg extends TDialog implements CDBase.TObjActionListener {
		D_Dynamic Dlg;
		CDBase.TCtrlDefs CustCtrls = new CDBase.TCtrlDefs();
		CDBase.TDlgTitleCD TitleCD = new CDBase.TDlgTitleCD();
		WidgetBase.TLinLayout DlgFrame = new WidgetBase.TLinLayout();
		CDBase.TLLCD BottomButtonFrame = new CDBase.TLLCD();
		CDBase.TButtonBar BottomButtons = new CDBase.TButtonBar();
		CDBase.TCtrlDefs AllCtrls = new CDBase.TCtrlDefs();

		void ApplyTitle() {
			if (Title.length() != 0) {
				TitleCD.Set(Title);
				AllCtrls.App(TitleCD).add(new CDBase.TSpaceCD(2));
			}
		}

		void ApplyButtons() {
			if (BottomButtons.Count() != 0) AllCtrls.App(BottomButtons);
		}

		void ApplyCustCtrls() {
			AllCtrls.App(CustCtrls);
		}

		;

		void Exec() {
			Dlg = new D_Dynamic(Cont);
			// Must come before setContentView, because Android rejects window features requested
			// after content is set. TitleCD draws the title instead.
			Dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Dlg.setCancelable(BackCancelOn);
			LinearLayout ll = new LinearLayout(Dlg.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);
			ll.setGravity(Gravity.CENTER);
			Dlg.setContentView(ll, lp);
			DlgFrame.Set(ll);
			DlgFrame.ToVert();

			// Cleared first so running Exec again on the same object does not stack a second copy
			// of the controls.
			AllCtrls.Clear();
			ApplyTitle();
			ApplyCustCtrls();
			ApplyButtons();
			AllCtrls.CreateCtrl(DlgFrame);

			CDBase.TCtrlDefs all = AllCtrls.GetSubCtrlsR();
			all.SetObjAction(this);
			Window w = Dlg.getWindow();
			w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			w.setGravity(Gravity.CENTER);
			Dlg.show();
		}

		;

		/**
		 * Only Ok, Cancel, Yes and No are known. Any other ID adds nothing, so custom buttons need
		 * the three-argument form.
		 */
		TDynDlg newButton(int _ID) {
			switch (_ID) {
				case ACC.Ok:
					BottomButtons.App(new CDBase.TButtonCD(ACC.Ok, R.drawable.i_ok, "Ok"));
					break;
				case ACC.Cancel:
					BottomButtons.App(new CDBase.TButtonCD(ACC.Cancel, R.drawable.i_cancel, "Cancel"));
					break;
				case ACC.Yes:
					BottomButtons.App(new CDBase.TButtonCD(ACC.Yes, R.drawable.yes, "Yes"));
					break;
				case ACC.No:
					BottomButtons.App(new CDBase.TButtonCD(ACC.No, R.drawable.no, "No"));
					break;
			}
			return this;
		}

		TDynDlg newButton(int _AC, int _Image, String Text) {
			BottomButtons.App(new CDBase.TButtonCD(_AC, _Image, Text));
			return this;
		}

		/**
		 * Every click closes the dialog first. Cancel then ends without calling the listener, and
		 * any other code goes to TDialog.OnAction.
		 */
		@Override
		public void OnAction(Types.TObj O, int Action) {
			Dlg.dismiss();
			if (Action == ACC.Cancel) {
			} else
				OnAction(Action);
		}
	}

	;

	public static class TEnumDlg2 extends TDynDlg {
		/**
		 * Must be set before Exec, since ApplyCustCtrls reads it without a null check.
		 */
		Vectors.TEnumObj Enum;
		boolean Select = true;

		TEnumDlg2() {
			newButton(ACC.Cancel);
		}

		TEnumDlg2(String _T) {
			Title = new String(_T);
			newButton(ACC.Cancel);
		}

		TEnumDlg2(String _T, Vectors.TEnumObj _E, boolean _Select) {
			Title = new String(_T);
			Enum = _E;
			Select = _Select;
			newButton(ACC.Cancel);
		}

		TEnumDlg2(String _T, boolean _Select) {
			Title = new String(_T);
			Select = _Select;
			newButton(ACC.Cancel);
		}

		TEnumDlg2 SetInt(int i) {
			if (Enum != null) Enum.SetInt(i);
			return this;
		}

		@Override
		void ApplyCustCtrls() {
			CDBase.TScrollCD ll = new CDBase.TScrollCD();
			// Example: three values with Ordinal 1 give entries with action codes 0, 1 and 2, and
			// with Select on, only entry 1 shows its indicator on.
			for (int i = 0; i < Enum.Count(); i++) {
				CDBase.TActionCD a = new CDBase.TActionCD(i, Enum.GetImageID(i), Enum.GetGUIStr(i));
				if (Select) {
					a.WithIndicator = true;
					if (i == Enum.Ordinal) a.IndicatorOn = true;
				}
				CustCtrls.App(a);
			}
			AllCtrls.App(ll);
			ll.App(CustCtrls);
		}

		@Override
		public void OnAction(Types.TObj O, int Action) {
			Dlg.dismiss();
			if (Action != ACC.Cancel) {
				Enum.Ordinal = Action;
				OnAction(Action);
			}
		}
	}

	;

	/**
	 * AlertDialog list of strings: a tap stores its index in Sel and reports Ok, while Cancel or
	 * back only closes the dialog.
	 */
	static class TListDlg extends TDialog {
		Vectors.TStrs Entries = new Vectors.TStrs();
		int Sel = -1;

		/**
		 * Leaves Cont untouched; the builder below reads only CallA.
		 */
		void Exec(A_Base _A, TDlgListener _L) {
			CallA = _A;
			DlgListener = _L;
			Exec();
		}

		;

		void Exec() {
			AlertDialog.Builder d = new AlertDialog.Builder(CallA);
			if (Title != null) {
				if (Title.length() != 0) d.setTitle(Title);
			}

			if (CancelButtonOn)
				d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			d.setCancelable(BackCancelOn);
			String[] ss = Entries.GetCStrs();
			d.setItems(ss, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Set before OnOk so the listener sees the chosen index. Sel stays -1 until a
					// tap.
					Sel = which;
					OnOk();
				}
			});
			d.show();

		}
	}

	;

	static class TOnOffDlg2 extends TEnumDlg2 {
		TimerCfg.TOnOffChoose OnOff = new TimerCfg.TOnOffChoose();

		TOnOffDlg2() {
			Enum = OnOff;
		}
	}

	;

	/**
	 * Offers TMakeLonger choices without a selection indicator.
	 */
	static class TLaterDlg extends TEnumDlg2 {
		TimerCfg Timer;
		TimerCfg.TMakeLonger Later = new TimerCfg.TMakeLonger();

		TLaterDlg() {
			Enum = Later;
			Title = "Later ?";
			Select = false;
		}

		;

		TLaterDlg Set(TimerCfg T) {
			Timer = T;
			return this;
		}

		;

		/**
		 * Clears the constructor's Cancel first so turning it on never yields two, and ties the
		 * back key to the same setting.
		 */
		TLaterDlg EnableCancel(boolean On) {
			BottomButtons.Clear();
			if (On) newButton(ACC.Cancel);
			BackCancelOn = On;
			return this;
		}
	}
}
