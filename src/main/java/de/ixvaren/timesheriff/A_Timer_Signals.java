/*
 * Shows the timers whose signal is active, redraws the rows every second, and lets the user open,
 * postpone, restart or remove them. The rows come from Signals, a list taken from
 * TM.Actives.GetSignals() in onStart, onRestart and onResume; the context-menu actions call
 * TimerMan and then remove the entry from this list themselves. UpdateHandler drives the redraw
 * and closes the screen once the list is empty, and finish removes its pending message so the loop
 * stops. The activity registers itself as TimerMan.SignalAct when created.
 */
package de.ixvaren.timesheriff;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class A_Timer_Signals extends A_Base implements View.OnLongClickListener {
	TimerMan TM;
	ListView List;
	ListAdapter ListAdapt;
	Button RemoveAllButton;
	String TAG = "Timer_Signal";
	/**
	 * Starts empty so the adapter can count rows before the lifecycle methods replace it with
	 * TimerMan's list.
	 */
	TimerMan.TimerCfgs Signals = new TimerMan.TimerCfgs();
	WidgetBase.TAdView myAdView;
		
	/**
	 * Refreshes the rows once per second and keeps rescheduling itself until the screen finishes.
	 */
	Handler UpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			UpdateViews();
			
			// Together with removeMessages in finish, the isFinishing check keeps the loop from
			// running on after the screen closes.
			if (!isFinishing()) sendEmptyMessageDelayed(0, 1000);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ToFullScreen();
		
		super.onCreate(savedInstanceState);
		
		// The hardware volume keys change the alarm stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		
		TimerMan.SignalAct = this;
		
		SetTitle();
		SetOrientation();
		
		setContentView(R.layout.timer_signal);

		TM = TimerMan.gI();

		RemoveAllButton = (Button) GetB(R.id.OnRemoveAll);
		RemoveAllButton.setOnLongClickListener(this);
		
		List = (ListView) findViewById(R.id.ListView);
		
		registerForContextMenu(List);
	
		ListAdapt = new ListAdapter();
		List.setAdapter(ListAdapt);		
		
		// Starts the one-second redraw loop; the message is queued, so the first tick runs after
		// onCreate returns.
		UpdateHandler.sendEmptyMessage(0);
		
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> Parent, View V, int Pos,
					long Id) {
				
				// The tapped position indexes Signals, the same list the adapter draws from.
				TM.OpenTimerRun(Signals.elementAt(Pos), A_Timer_Signals.this);
			}
		});
		
		myAdView = this.GetAdView(R.id.adView);
		myAdView.SetFreeVisible();
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		myAdView.Refresh();
		
		Log.d(TAG, "onResume");
		
		// Signals is replaced by a new list, so the adapter is invalidated rather than just told
		// of changes.
		Signals = TM.Actives.GetSignals();
		ListAdapt.notifyDataSetInvalidated();
	}


	@Override
	protected void onRestart() {
		SetOrientation();
		
		Signals = TM.Actives.GetSignals();
		super.onRestart();
		
		myAdView.Refresh();
		
		ListAdapt.notifyDataSetInvalidated();
	}


	@Override
	protected void onStart() {
		super.onStart();

		Signals = TM.Actives.GetSignals();
		ListAdapt.notifyDataSetInvalidated();
	}

	
	/**
	 * An empty list closes the screen; after the last row is removed, the next tick, at most a
	 * second later, calls finish.
	 */
	public void UpdateViews() {
		if (Signals.size()==0)
			finish();
		
		ListAdapt.notifyDataSetChanged();
	}

	
	@Override
	public void finish() {
		UpdateHandler.removeMessages(0);
		super.finish();
	}

	
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Signals.size();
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
			View v = CV;

			if (v == null) {
				LayoutInflater inf = getLayoutInflater();

				v = inf.inflate(R.layout.timer_signal_row, parent, false);
			}

			// UpdateStat runs on each bind, so state and remaining time are current on every
			// one-second redraw.
			TimerCfg t = Signals.get(Pos); 			
			
			t.UpdateStat();
			
			TextView name = (TextView) v.findViewById(R.id.Name);
			SetData(name, t.GetRunName());
			
			TextView info = (TextView) v.findViewById(R.id.InfoText);
			SetData(info, t.GetEffDurStr());
			
			TextView rt = (TextView) v.findViewById(R.id.RestTime);
			SetData(rt, t.GetRestTimeStr());
			
			TextView state = (TextView) v.findViewById(R.id.State);
			SetData(state, t.GetStateStr());
			
			// The state colour comes from the timer's state as a resource ID, which getColor turns
			// into a colour value.
			state.setTextColor(getResources().getColor(t.State.GetColor()));

			return v;
		}
	}

	
	@Override
	public boolean onLongClick(View V) {
		boolean R = false;
		
		if (V == RemoveAllButton) {
			OpenAct(A_Timer_StartScreen.class);
			OnStopAll(V);
			R = true;
		}
		
		return R;
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View V, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inf = this.getMenuInflater();
		
		if (V == List)
			inf.inflate(R.menu.timer_signal_row, menu);
		else
			super.onCreateContextMenu(menu, V, menuInfo);
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean Res = true;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		View targetView = info.targetView;
		
		
		int k = info.position;
		// info.position indexes Signals, which has the same order as the rows.
		final TimerCfg tt = Signals.get(k);
		
		switch (item.getItemId()) {
			case R.id.AddTime:
				// When the dialog reports an action, the running job in TM.SP is stopped first,
				// and then the timer is postponed by the delay read from d.Later.
				final Dialogs.TLaterDlg d = new Dialogs.TLaterDlg();
				d.Set(tt).EnableCancel(true).Exec(this);
				
				d.DlgListener = new Dialogs.TDlgListener(){
					public void OnDlgAction(Dialogs.TDialog D, int Action) {
						TM.SP.StopJob();
						
						TM.ToLater(tt, d.Later.GetInt());
					}
				};	
				
				break;
				
			case R.id.Restart:
				TM.StartActive(tt);
				// Removing the entry from the list drops the row at once instead of waiting for
				// the list to be fetched again.
				Signals.remove(tt);
				ListAdapt.notifyDataSetInvalidated();
				
				break;
			
			case R.id.Remove:
				TM.RemoveActive(tt);
				Signals.remove(tt);
				ListAdapt.notifyDataSetInvalidated();
				
				break;
				
			default:
				Res = super.onContextItemSelected(item);
		}
		
	
		return Res;
	}


	
	void EraseConfirmation(final TimerCfg _T) {
		OpenYesNoDlg("Delete Timer?", new Dialogs.TDlgListener() {
			public void OnDlgAction(Dialogs.TDialog D, int Action) {
				// Any action other than No counts as a confirmed delete.
				if (Action!=Dialogs.ACC.No) {
					
					TM.RemoveActive(_T);
					
					Signals.remove(_T);
					ListAdapt.notifyDataSetInvalidated();
				}	
			}			
		});
	}
	
	
	public void OnRemoveAll(View V) {
		// Time-over timers are cleared and the screen closes whatever the list still holds.
		TM.RemoveAllTimeOver();
		
		finish();
	}
	
	
	public void OnStopAll(View V) {
		TM.ConfirmAllTimeOver();
		
		ListAdapt.notifyDataSetInvalidated();
	}
	
	
}
