/*
 * Shows the device's ringtones as a rated, commented list and returns the chosen tone's URI string
 * to the calling activity. InitRTs reads the saved user list from a text file once per process. It
 * rescans the system RingtoneManager only when the row count differs or a full scan is forced,
 * merges the result in SyncRTs, and then rebuilds SortedTones, ordered by stars and then by name.
 * Every row reads SortedTones at its own position, so SortedTones must be rebuilt before the list
 * views update. Rating and comment changes are written back with SaveUserTones, and playback state
 * in CurrPlayTone is cleared by TRReadyHandler when a play job finishes.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;

import de.ixvaren.timesheriff.CDBase.TActionCD;
import de.ixvaren.timesheriff.CDBase.TCtrlDef;
import de.ixvaren.timesheriff.CDBase.TInflCD;
import de.ixvaren.timesheriff.CDBase.TListViewMan;
import de.ixvaren.timesheriff.CDBase.TSpaceCD;
import de.ixvaren.timesheriff.CDBase.TTextCD;
import de.ixvaren.timesheriff.Dialogs.TDialog;
import de.ixvaren.timesheriff.Dialogs.TDlgListener;
import de.ixvaren.timesheriff.Dialogs.TMenuDlg;
import de.ixvaren.timesheriff.Dialogs.TScrollDlg;
import de.ixvaren.timesheriff.FileIO.TScanner;
import de.ixvaren.timesheriff.Threading.TPlayer.TJobType;
import de.ixvaren.timesheriff.Types.TObj;
import de.ixvaren.timesheriff.Vectors.TVector;

public class A_RingTone extends A_Base
{
// Typen:
	static class TRingTone extends TObj
	{
		String Name;  		// Name
		String Path; 	    // Pfad
		/**
		 * Set by SyncRTs for every user entry whose path still appears in the system list; entries
		 * left false are removed in its last pass.
		 */
		boolean Found=false;

		String Comment=new String();
		int Stars=0; // -1 .. 3

		public TRingTone()
		{
		}

		TRingTone(String _Name, String _Path)
		{
			Name=new String(_Name);
			Path=new String(_Path);
		}
	} // class TRingTone

	static class TRingTones extends TVector<TRingTone>
	{
		/**
		 * Linear scan that compares paths with equals and returns the first match, or null when
		 * none matches; Path must not be null because equals is called on it.
		 */
		TRingTone FindByPath(String Path)
		{
			for (int i = 0; i < Count(); i++)
			{
				String s = at(i).Path;
				if (Path.equals(s))
					return at(i);
			}
			return null;
		}
		TRingTones GetSorted()
		{
			TRingTones rts=new TRingTones();

			// Fills the new vector from the static UserTones rather than from this instance, then
			// sorts it with TRTCompare, so the result depends only on UserTones.
			rts.ToAssignLink(UserTones);
			rts.ToSorted(new TRTCompare());
			return rts;
		}
	} // class TRingTones

	// Sorts by stars (descending), then by name
	static public class TRTCompare implements Comparator<TRingTone>
	{
		/**
		 * Higher stars come first: for Stars 3 against 1, o1.Stars > o2.Stars returns -1, so the
		 * 3-star tone leads. With equal stars, "alarm" against "Beep" compares case-insensitively
		 * and gives a negative value, so alarm comes first.
		 */
		public int compare(TRingTone o1, TRingTone o2)
		{
			if (o1.Stars<o2.Stars)
				return +1;
			if (o1.Stars>o2.Stars)
				return -1;
			return  o1.Name.compareToIgnoreCase(o2.Name);
		}

	}

// Def:


	static TRingTones SysTones  =new TRingTones();
	static TRingTones UserTones =new TRingTones();
	static TRingTones SortedTones=new TRingTones();
	/**
	 * Static, so the file is read only once per process; later LoadUserTones calls return 0
	 * without touching UserTones.
	 */
	static boolean TonesLoaded=false;
// Code:
	WidgetBase.TTextView CountCtrl;

	WidgetBase.TLinLayout ScrollLL;

	TRTListMan RTListMan=new TRTListMan();

	/**
	 * Set true only around the InitRTs call for the Scan System action, which makes that call
	 * rescan even when the counts match.
	 */
	static boolean ForceSysTonesLoad=false;

	/**
	 * Walks the cursor from its first row to its last and takes each tone's title and URI string
	 * by cursor position.
	 */
	static void ReadSysRTs()
	{
		SysTones.Clear();
		RingtoneManager ringtoneManager = new RingtoneManager(BaseApp.context);
		ringtoneManager.setType(RingtoneManager.TYPE_ALL);
		Cursor cursor = ringtoneManager.getCursor();

		for (boolean ok=cursor.moveToFirst();ok;ok=cursor.moveToNext())
		{
			TRingTone rt = new TRingTone(ringtoneManager.getRingtone(cursor.getPosition()).getTitle(BaseApp.getAppContext()), ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
       		SysTones.App(rt);
		} // for
		SysTones.Count();
	}

	static String GetFileName()
	{
		return BaseApp.Instance.GetFilesDir()+"/Ringtones.txt";
	}

	/**
	 * Returns 1 when the file cannot be opened and 0 otherwise, including when it was already
	 * loaded. TonesLoaded is set before opening, so a missing file is not retried later.
	 */
	int LoadUserTones() // 0- good
	{
		if (!TonesLoaded)
		{
			int ver;
			TScanner Scan=null;

			TonesLoaded=true;

			UserTones.clear();

			FileReader FR;

			try
			{
				FR = new FileReader(GetFileName());
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return 1;
			}

			Scan=new TScanner(FR);
// Version
			ver=Integer.parseInt(Scan.nextLine());

			// Each record is four lines: path, name, comment and stars. A record is added only if
			// the scanner is still good after its path, name and stars lines, so a cut-off record
			// at the end is dropped.
			while (Scan.good)
			{
				TRingTone rt = new TRingTone();

				rt.Path=Scan.nextLine();
				if (!Scan.good) break;
				rt.Name=Scan.nextLine();
				if (!Scan.good) break;
				rt.Comment=Scan.nextLine();
				rt.Stars=Scan.nextIntLine();
				if (!Scan.good) break;
				UserTones.add(rt);
			} // while
			Scan.close();
		} // if !TonesLoaded
		return 0;
	} // LoadUserTones()

	/**
	 * Overwrites the file in the layout LoadUserTones reads: a version line, then path, name,
	 * comment and stars on separate lines for each tone. Returns 1 if the file cannot be opened.
	 */
	int SaveUserTones() // 0 good
	{
			final int Version=1;
			PrintWriter PW;

			try
			{
				PW = new PrintWriter(new FileWriter(GetFileName()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return 1;
			}
// Version
			PW.print(Version);
			PW.print('\n');

			for (int i=0; i < UserTones.Count(); i++)
			{
				TRingTone rt=UserTones.at(i);
				PW.print(rt.Path);
				PW.print('\n');
				PW.print(rt.Name);
				PW.print('\n');
				PW.print(rt.Comment);
				PW.print('\n');
				PW.print(rt.Stars);
				PW.print('\n');
			}
			PW.close();
			return 0; // good
	}

	/**
	 * Merges the system list into UserTones while keeping stars and comments. For example, user
	 * {A,B} and system {B,C}: B is marked found and renamed, C is appended, and A is removed,
	 * leaving {B,C}.
	 */
	void SyncRTs()
	{
		// Mark all as not found
		for (int i = 0; i < UserTones.Count(); i++)
		{
			UserTones.at(i).Found = false;
		}

		// Add new
		for (int i = 0; i < SysTones.Count(); i++)
		{
			String s=SysTones.at(i).Path;
			TRingTone rt=UserTones.FindByPath(SysTones.at(i).Path);
			if (rt != null) // Einer schon drin
			{
				rt.Found=true;
				rt.Name=new String(SysTones.at(i).Name);
			}
			else
			{
				TRingTone newrt=new TRingTone(SysTones.at(i).Name,SysTones.at(i).Path);
				newrt.Found=true;
				UserTones.add(newrt);
			}
		}
		// Remove gones
		for (int i=UserTones.Count()-1;i>=0 ; i--)
		{
			// The loop runs backwards so each removal does not shift entries that have not been
			// checked yet.
			if (!UserTones.at(i).Found)
			{
				UserTones.remove(i);
			}
		}
	} // void SyncRTs()

	void InitRTs()
	{
		LoadUserTones();

// der System Manager
		RingtoneManager ringtoneManager = new RingtoneManager(BaseApp.context);
		ringtoneManager.setType(RingtoneManager.TYPE_ALL);
		Cursor cursor = ringtoneManager.getCursor();

		// A system change that keeps the count equal is only picked up through Scan System. Merged
		// results are not saved here; the FullRefresh action saves afterwards.
		if (cursor.getCount()!=UserTones.Count() || ForceSysTonesLoad)
		{
			// Sys Reader lesen
			ReadSysRTs();
			SyncRTs();
		}
		// Must run before any row update, because TRTRow reads SortedTones by index.
		SortedTones=UserTones.GetSorted();
		CountCtrl.Set("("+ SortedTones.Count()+")");
	} // InitRTs()

// OnCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ToFullScreen();
		SetTitle();
		SetOrientation();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_tone);

		CountCtrl=GetTTV(R.id.CountCtrl);

		ScrollLL=GetTLL(R.id.scroll);

		RTListMan.LL=ScrollLL;

		// CountCtrl has to be fetched first, because InitRTs writes the tone count into it.
		InitRTs();

		MP=new TMediaPlayer();
		MP.JobFinishHandler=TRReadyHandler;
	} // onCreate

	void OpenListMenu(final int Nr)
	{
		CurrEntry = Nr;
		final TRingTone rt = SortedTones.at(Nr);
		CurrEntry = Nr;

		TMenuDlg d = new TMenuDlg(rt.Name);
		d.CustCtrls.App(new TActionCD(Dialogs.ACC.Stars3,R.drawable.stars_small_3of3,"3 Stars"))
				.App(new TActionCD(Dialogs.ACC.Stars2,R.drawable.stars_small_2of3,"2 Stars"))
				.App(new TActionCD(Dialogs.ACC.Stars1,R.drawable.stars_small_1of3,"1 Stars"))
				.App(new TActionCD(Dialogs.ACC.Stars0,R.drawable.stars_small_0of3,"0 Stars"))
				.App(new TActionCD(Dialogs.ACC.Stars1m,R.drawable.stars_small_m1of3,"-1 Stars (bad)"))

				.App(new TSpaceCD())
				.App(new TActionCD(Dialogs.ACC.EditComment,R.drawable.edit,"Comment"))
				.App(new TSpaceCD())
				.App(new TSpaceCD())
				.App(new TTextCD("URL:\n"+rt.Path))
			;

		d.DlgListener =new TDlgListener()
		{
			public void OnDlgAction(TDialog D, int Action)
			{
				switch(Action)
				{
					case Dialogs.ACC.Stars1m:
					case Dialogs.ACC.Stars0:
					case Dialogs.ACC.Stars1:
					case Dialogs.ACC.Stars2:
					case Dialogs.ACC.Stars3:
						// The star value is the action code's offset from Stars0, so Stars0 gives
						// 0.
						rt.Stars=Action-Dialogs.ACC.Stars0;
						// Redraws rows in place without re-sorting; the new order appears only
						// after Refresh.
						RTListMan.UpdateViews(0);
						break;

					case Dialogs.ACC.EditComment:
						A_TextEdit.TTextEditDlg te=new A_TextEdit.TTextEditDlg();
						te.InText=rt.Comment;
						// Request code 0 brings the edited text back through onActivityResult,
						// which uses CurrEntry to find the tone.
						A_TextEdit.Exec(A_RingTone.this,te,0);
						break;
				}
				// Runs after every action, including EditComment before its result arrives; the
				// new comment itself is saved in onActivityResult.
				SaveUserTones();
			}
		};

		d.Exec(this);
	}

	@Override
	protected void onActivityResult(int Code, int Ok, Intent I)
	{
			// The range check on CurrEntry keeps a returning edit from indexing outside
			// SortedTones.
			if (Ok==RESULT_OK && SortedTones.HasIndex(CurrEntry))
			{
				TRingTone rt=SortedTones.at(CurrEntry);

				switch (Code)
				{
					case 0:
						rt.Comment=new String(A_TextEdit.Input.OutText);
						RTListMan.Cs.at(CurrEntry).UpdateViews(0);
						SaveUserTones();
						break;
				}
			}
	} // onActivityResult

// Main Menu

	@Override
	public void OpenMainMenu(View V)
	{
		TScrollDlg d = new TScrollDlg("Start Screen");
		d.newButton(Dialogs.ACC.Cancel);
		d.CustCtrls
				.App(new TActionCD(Dialogs.ACC.Refresh,R.drawable.refresh,"Refresh","Apply Sorting"))
				.App(new TSpaceCD())
				.App(new TActionCD(Dialogs.ACC.FullRefresh,R.drawable.cycle,"Scan System","Find new sounds"))
				.App(new TSpaceCD())
				.App(new TActionCD(Dialogs.ACC.ScreenHelp,R.drawable.i_help,"Help"))
				;

		d.DlgListener = new TDlgListener()
		{
			public void OnDlgAction(TDialog D, int Action)
			{
				switch (Action)
				{
					case Dialogs.ACC.ScreenHelp:
						A_HTML_View.Input.SetHelp("Ringtone_Screen");
						OpenHTMLView();
						break;
					case Dialogs.ACC.Refresh:
						// Re-sorts the list; the file is not read again because TonesLoaded is
						// already set.
						InitRTs();
						RTListMan.UpdateViews(0);
						break;
					case Dialogs.ACC.FullRefresh:
						ForceSysTonesLoad=true;
						InitRTs();
						ForceSysTonesLoad=false;
						SaveUserTones();
						RTListMan.UpdateViews(0);
						break;
				}
			} // OnDlgAction
		};
		d.Exec(this);
	} // OpenMainMenu

	public void OnCloseClick(View V)
	{
		finish();
	}

	TMediaPlayer MP;
	/**
	 * Both CurrEntry and CurrPlayTone are positions in SortedTones, and -1 means none.
	 */
	int CurrEntry   = -1;
	int CurrPlayTone=-1;

	public void OnCancel()
	{
		MP.StopJob();
		finish();
	}

	class TRTRow extends TInflCD
	{
		WidgetBase.TTextView Name;
		WidgetBase.TTextView Comment;
		WidgetBase.TImageView Stars;
		WidgetBase.TImageButton PlayButton;

		TRingTone RT;

		TRTRow()
		{
			CVid=R.layout.ring_tone_row;
		}

		@Override
		public void CreateCtrl(WidgetBase.TLinLayout LL)
		{
			// The guard makes sure the row's view is inflated and its listeners are attached only
			// once.
			if (!CtrlCreated)
			{
				super.CreateCtrl(LL);
				Name=(WidgetBase.TTextView)VG.GetTTV(R.id.Name);
				PlayButton=(WidgetBase.TImageButton)VG.GetTIB(R.id.PlayButton);
				Stars=(WidgetBase.TImageView)VG.GetTIV(R.id.Stars);

				Comment=(WidgetBase.TTextView)VG.GetTTV(R.id.Comment);
				Stars.SetOnClick(new View.OnClickListener()
				{
					public void onClick(View V)
					{
						OpenListMenu(Index);
					}
				});
				Stars.SetOnLongClick(new View.OnLongClickListener()
				{
					public boolean onLongClick(View V)
					{
						OpenListMenu(Index);
						return true;
					}
				});
				VG.SetOnClick(new View.OnClickListener()
				{
					public void onClick(View V)
					{
						OnOk(Index);
					}
				});
				VG.SetOnLongClick(new View.OnLongClickListener()
				{
					public boolean onLongClick(View V)
					{
						OpenListMenu(Index);
						return true;
					}
				});

				PlayButton.SetOnClick(new View.OnClickListener()
				{
					public void onClick(View V)
					{
						// Tapping the row that is playing stops it; tapping any other row makes
						// that row the playing one and starts a single play job.
						if (CurrPlayTone==Index)
						{
							MP.StopJob();
							CurrPlayTone=-1;
							RTListMan.UpdateViews(0);
						}
						else
						{
							CurrPlayTone=Index;
							TRingTone rt=SortedTones.at(Index);

							MP.SetRingTone(rt.Path);
							MP.StartJob(TJobType.Single);
							RTListMan.UpdateViews(0);
						}
					}
				});
			}
		} // CreateCtrl

		@Override
		void UpdateViews(int i)
		{
			TRingTone rt=SortedTones.at(Index);

			Name.Set(rt.Name);
			Comment.Set(rt.Comment);

			// Stars
			switch (rt.Stars)
			{
				case 3:
					Stars.SetImageR(R.drawable.stars_small_3of3);
					break;
				case 2:
					Stars.SetImageR(R.drawable.stars_small_2of3);
					break;
				case 1:
					Stars.SetImageR(R.drawable.stars_small_1of3);
					break;
				case 0:
					Stars.SetImageR(R.drawable.stars_small_0of3);
					break;
				case -1:
					Stars.SetImageR(R.drawable.stars_small_m1of3);
					break;
			} // switch
			if (Index == CurrPlayTone)
				PlayButton.SetImage(R.drawable.i_stop2);
			else
				PlayButton.SetImage(R.drawable.i_start2);
		} //UpdateViews

	} // class TRTRow

	/**
	 * Stops playback, then returns the tone's path under the "URI" extra on the intent that
	 * launched this activity.
	 */
	public void OnOk(final int Index)
	{
		MP.StopJob();
		Intent i=getIntent();
		i.putExtra("URI",SortedTones.at(Index).Path);
		setResult(RESULT_OK,i);
		finish();
	} // OnOk

	/**
	 * Called when a play job finishes; it clears CurrPlayTone so every row shows its start icon
	 * again.
	 */
	Handler TRReadyHandler=new Handler()
	{
		@Override
		public void handleMessage(Message m)
		{
			if (SortedTones.HasIndex(CurrPlayTone))
				RTListMan.Cs.at(CurrPlayTone).UpdateViews(0);
			CurrPlayTone=-1;
			RTListMan.UpdateViews(0);
		}
	};

	class TRTListMan extends TListViewMan
	{
		@Override
		int GetCount()
		{
			return SortedTones.size();
		}

		@Override
		TCtrlDef CreateDefaultEle(int Index)
		{
			return new TRTRow();
		}
	} // class


	@Override
	protected void onStart()
	{
		SetOrientation();
		RTListMan.UpdateViews(0);
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		// Stops playback whenever the activity leaves the foreground.
		MP.StopJob();
		super.onPause();
	}
} // class
