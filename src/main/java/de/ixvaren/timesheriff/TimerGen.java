/*
 * Builds the app's eight built-in example timers and keeps one stored default configuration per
 * timer kind. Init must run first: it sets the base directory that InitDefaults turns into each
 * default's file name, then fills Examples. OpenExampleChoose lists Examples in a dialog and hands
 * the picked entry to TimerMan for editing or starting. CreateDefault, GetDefault and
 * SaveAsDefault share the static default objects: the first request for a kind loads its file or
 * falls back to a named blank, later requests reuse it, and SaveAsDefault overwrites it and writes
 * it back. Countdown and TimeWDs examples set the trigger time and t.AlarmCfg, while Countdowns
 * and TimesWDs examples set MultiAlarmOn and append alarms to AlarmCfgs, each with its own time.
 */
package de.ixvaren.timesheriff;

import de.ixvaren.timesheriff.TimerCfg.TAlarmCfg;
import de.ixvaren.timesheriff.Types.TOnOffDur;

public class TimerGen {
	static String BaseDir;
	
	/**
	 * Filled only by Init, in a fixed order; an example's position here is the number its dialog
	 * entry reports back in OpenExampleChoose.
	 */
	public static TimerMan.TimerCfgs Examples=new TimerMan.TimerCfgs();
	
	// Default-Vorgabewerte, je einer pro Triggertyp
	static TimerCfg DDummy=new TimerCfg(); // Fallback für unbekannte Triggertypen
	static TimerCfg DCountdown=new TimerCfg(); 
	static TimerCfg DTimeWD=new TimerCfg(); 
	static TimerCfg DTimesWD=new TimerCfg(); 
	static TimerCfg DCountdowns=new TimerCfg(); 
	static TimerCfg DTimeDate=new TimerCfg();
	

	static void Init(String Dir)
	{
		// Dir must not be null, because new String(Dir) throws on null; BaseDir has to be set
		// before InitDefaults, which builds every default file name from it.
		BaseDir=new String(Dir);
		InitDefaults();
		


		// Ei ... hart kodiert
		TimerCfg t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdown;
		t.Name.Assign(R.string.example_egg_name);
		t.Comment.Assign(R.string.example_egg_comment);
		// TimeP.Set takes hours, minutes and seconds, as the 15min comment further down matches,
		// so this countdown runs 4 minutes 30 seconds.
		t.TriggerCfg.TimeP.Set(0,4,30);
		// a refers to the timer's own alarm config, so the settings below change the example
		// directly.
		TAlarmCfg a=t.AlarmCfg;
		a.SpeakOn.x=true;
		a.SpeakText.Assign(R.string.example_egg_speak);
		a.RepeatOn.x=true;
		Examples.add(t);
		
		
		// Zug ... hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdown;
		t.Name.Assign(R.string.example_train_name);
		t.Comment.Assign(R.string.example_train_comment);
		t.AlarmCfg.AlarmDur.Set(15);
		t.TriggerCfg.TimeP.Set(0,20,0);
		t.AlarmCfg.SpeakOn.x=true;
		t.AlarmCfg.SpeakText.Assign(R.string.example_train_speak);
		Examples.add(t);

		
		// Steak...hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdowns;
		t.Name.Assign(R.string.example_steak_name);
		t.Comment.Assign(R.string.example_steak_comment);
		t.MultiAlarmOn.x=true;
		// Two alarms follow, one of 4 minutes and one of 3 minutes, each with its own spoken text.
		TAlarmCfg a1=new TAlarmCfg(); 
		a1.TimeP.Set(0,4,0);
		a1.SpeakOn.x=true;
		a1.SpeakText.Assign(R.string.example_steak_speak_rotate);
		
		t.AlarmCfgs.App(a1);
		TAlarmCfg a3=new TAlarmCfg();
		a3.TimeP.Set(0,3,0);
		a3.SpeakOn.x=true;
		a3.SpeakText.Assign(R.string.example_steak_speak_ready);
		t.AlarmCfgs.App(a3);
		t.MultiAlarmOn.x=true;
		Examples.add(t);
		
		
		// Truthahn..hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdowns;
		t.Name.Assign(R.string.example_turkey_name);
		t.Comment.Assign(R.string.example_turkey_comment);
		t.MultiAlarmOn.x=true;

		a=new TAlarmCfg();
		a.TimeP.Set(0,30,0);
		a.SpeakOn.x=true;
		a.SpeakText.Assign(R.string.example_turkey_speak);
		a.RepeatOn.x=true;
		a.RepeatsCount.Set(10);
		a.RepeatDur.Set(5);    // Wiederholung
		a.LaterOn.x=true;
		t.AlarmCfgs.App(a);
		// Each pass copies the previous alarm and sets it to 15 minutes, so the ten alarms after
		// the 30-minute alarm inherit its speak and repeat settings but run 15 minutes each.
		for (int i=0; i<10; i++) // 10 Kopien mit je 15min
		{
			a=new TAlarmCfg(a); 
			a.TimeP.Set(0,15,0);
			t.AlarmCfgs.App(a);
		}
		Examples.add(t);
		

		// Vortrag
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdowns;
		t.Name.Assign(R.string.example_lecture_name);
		t.Comment.Assign(R.string.example_lecture_comment);
		t.MultiAlarmOn.x=true;
		
		// With speech and ring tone switched off, only the vibration pattern in Morse mode signals
		// these alarms.
		TAlarmCfg a4=new TAlarmCfg(); 
		a4.TimeP.Set(0,5,0);  // alle 5min wird gewackelt!
		a4.SpeakOn.x=false;
		a4.RingToneOn.x=false;
		a4.VibroCfg.On.x=true;
		a4.VibroCfg.Mode.Ordinal=TimerCfg.TOnOffMode.Morse;
		a4.VibroCfg.OnOffs.App(new TOnOffDur(1000,1000)); // 1mal
		a4.VibroCfg.OnOffCount.Ordinal=1; 
		t.AlarmCfgs.App(a4);

		// Built from a4 with one more 1000/1000 pair appended; a6 does the same from a5, so the
		// pulse count grows by one per alarm, as the inline comments count.
		TAlarmCfg a5=new TAlarmCfg(a4);
		a5.VibroCfg.OnOffs.App(new TOnOffDur(1000,1000)); // ...2 mal
		t.AlarmCfgs.App(a5);

		TAlarmCfg a6=new TAlarmCfg(a5);
		a6.VibroCfg.OnOffs.App(new TOnOffDur(1000,1000)); // ...3 mal
		t.AlarmCfgs.App(a6);
		
		// Starts from a6 but empties its vibration pattern and puts 15 short 100/100 pairs in its
		// place.
		a3=new TAlarmCfg(a6); //...nun kurz und intensiv
		a3.VibroCfg.OnOffs.Clear();
		for (int i=0; i<15; i++)
			a3.VibroCfg.OnOffs.App(new TOnOffDur(100,100));
		t.AlarmCfgs.App(a3);

	
		Examples.add(t);

		
		
		// Medizin...hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.TimesWDs;
		t.Name.Assign(R.string.example_medicine_name);
		t.Comment.Assign(R.string.example_medicine_comment);
		t.MultiAlarmOn.x=true;
		// Every weekday is enabled, so the three alarms below are set for each day at 7:00, 13:00
		// and 20:00.
		t.TriggerCfg.Weekdays.SetAll(true);
		a1=new TAlarmCfg();   // 3Mal am Tag 
		a1.TimeP.Set(7,0,0);  // 1...Ansage
		a1.RepeatOn.x=true;   // ...Wiederholung
		a1.RepeatsCount.Set(10);
		a1.RepeatDur.Set(10);
		a1.SpeakOn.x=true;
		a1.SpeakText.Assign(R.string.example_medicine_speak1);
		t.AlarmCfgs.App(a1); 
		
		// Copied from a1, so a2 and a3 keep its repeat and speech settings and change only the
		// time and the spoken text.
		TAlarmCfg a2=new TAlarmCfg(a1);
		a2.TimeP.Set(13,0,0);   // 2...Ansage
		a2.SpeakText.Assign(R.string.example_medicine_speak2);
		t.AlarmCfgs.App(a2);
		
		a3=new TAlarmCfg(a1);
		a3.TimeP.Set(20,0,0);   // 3...Ansage
		a3.SpeakText.Assign(R.string.example_medicine_speak3);
		t.AlarmCfgs.App(a3);
		
		Examples.add(t);
		
		
		// Wecker....hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.TimeWDs;
		t.Name.Assign(R.string.example_wake_name);
		t.Comment.Assign(R.string.example_wake_comment);
		// Limited to Monday to Friday, with a single trigger time of 7:00.
		t.TriggerCfg.Weekdays.ToMoFr();
		t.TriggerCfg.TimeP.Set(7,0,0);
		a3=t.AlarmCfg;
		a3.SpeakOn.x=true;
		a3.SpeakText.Assign(R.string.example_wake_speak);
		a3.RingToneOn.x=true;
		a3.AlarmDur.Set(60);
		a3.DefaultLater.Set(10);
		a3.LaterOn.x=true;
		Examples.add(t);
		
		
		// Party....hart kodiert
		t=new TimerCfg();
		t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdown;
		t.Name.Assign(R.string.example_party_name);
		t.Comment.Assign(R.string.example_party_comment);
		t.TriggerCfg.TimeP.Set(0,15,0);
		// Like the egg, this Countdown uses the timer's single AlarmCfg, here with flash,
		// vibration and 30 repeats added.
		a3=t.AlarmCfg;
		a3.SpeakOn.x=true;
		a3.SpeakText.Assign(R.string.example_party_speak);
		a3.FlashOn.x=true;
		a3.VibroCfg.On.x=true;
		a3.RepeatOn.x=true;
		a3.RepeatsCount.Set(30);
		Examples.add(t);
	}

	

	/**
	 * Lists every example as an action control whose number is its index in Examples, then on a
	 * pick asks in a second dialog whether to start the example at once or open it in the editor.
	 */
	static	void OpenExampleChoose(final A_Base A)
	{
		final Dialogs.TScrollDlg d=new Dialogs.TScrollDlg("Choose Timer Example");
		d.newButton(Dialogs.ACC.Cancel);
		for (int i=0; i<Examples.Count(); i++)
		{
			final TimerCfg t=Examples.at(i);
			d.CustCtrls.App(new CDBase.TActionCD(i,0, t.Name.GetStr(),t.Comment.GetStr()));
		}
		d.DlgListener=new Dialogs.TDlgListener() {
			public void OnDlgAction(Dialogs.TDialog D,int Nr) {
				// The lookup by Nr relies on the index given to each TActionCD above.
				final TimerCfg timer=Examples.at(Nr);
				// The example object itself, not a new TimerCfg, gets a fresh key on each pick and
				// is passed on, so it reaches TimerMan with a new ID every time.
				timer.ID.Assign(Glob.NewPK());
				timer.CorrectToHardware();
				
				Dialogs.TTextDlg td=new Dialogs.TTextDlg(timer.Name.GetStr());
				td.SetText("Start it just now or edit it before?\n");
				td.Comment="REMARKS:\n\n" +
						"The example text for the spoken sentences is made only for the English and German language. " +
						"Adapt it to your language if you want.\n" +
						"The alarm tone for the examples is always your phone default tone - you can set your custom sound for every timer.\n\n" +
						"If its boring for you to wait on the signals for testing, long-click on the running-timer entry to open its context menu and choose the EARLIER funktion.\n";
				td.newButton(Dialogs.ACC.Start,R.drawable.i_start2,"Start").newButton(Dialogs.ACC.Edit,R.drawable.edit,"Edit");
				td.Exec(A);
				td.DlgListener=new Dialogs.TDlgListener() {
					public void OnDlgAction(Dialogs.TDialog D,int Action) {
					    TimerMan tm=TimerMan.gI();
						// Any other action leaves the example untouched and does nothing.
						switch (Action)  {
							case Dialogs.ACC.Edit: tm.OpenTimerEdit(A, timer, TimerMan.TTimerEditMode.New); break;  // Open der Konfig für Edit
							case Dialogs.ACC.Start: tm.AppActive(timer); break; // Start des Timers
						}
					}
				};	
			}
		};
		d.Exec(A);
	}
	

	
	/**
	 * Each file name is BaseDir plus a fixed name per kind.
	 */
	static void InitDefaults()	{
		DCountdown.VLFileName=BaseDir +"/"+ "DefaultTimer.txt";
		DTimeWD.VLFileName=BaseDir +"/"+ "DefaultWDTimer.txt";
		DCountdowns.VLFileName=BaseDir +"/"+ "DefaultNCountDownTimer.txt";
		DTimesWD.VLFileName=BaseDir+"/" + "DefaultNTimesTimer.txt";
		DTimeDate.VLFileName=BaseDir+"/" + "DefaultTimeDate.txt";
	}	
		
	/**
	 * Returns the shared stored instance, not a copy, so whatever a caller changes on it changes
	 * the default for that kind.
	 */
	static TimerCfg GetDefault(int K) {
		// Any other kind gets the shared dummy config, which has no file name set.
		TimerCfg result=DDummy;
		switch (K)
		{
			case TimerCfg.TTimerKind.Countdown: result=DCountdown; break;    
			case TimerCfg.TTimerKind.TimeWDs: result=DTimeWD; break;    
			case TimerCfg.TTimerKind.TimesWDs: result=DTimesWD; break;	 
			case TimerCfg.TTimerKind.Countdowns: result=DCountdowns; break;    
			case TimerCfg.TTimerKind.DateTime: result=DTimeDate; break;    
		}
		return result;
	}

	static TimerCfg CreateDefault(int K) {
		TimerCfg t=GetDefault(K);
		// Callers always get a copy, so editing a new timer leaves the stored default as it is.
		if (t.IsLoaded)	{
			switch (K) {
				case TimerCfg.TTimerKind.DateTime:
					t.TriggerCfg.DateP.ToNow(); 
					break;
			}
		}
		else
		if (t.LoadFromFile())	{
			// Zurückgegeben wird eine Kopie der geladenen Vorgabe
			TimerCfg t2=new TimerCfg(t);
			switch (K) {
				case TimerCfg.TTimerKind.DateTime:
					t2.TriggerCfg.DateP.ToNow(); // StartDatum immer auf jetzt
			}
			// The file-loaded original is marked loaded, so later calls take the first branch.
			t.IsLoaded=true;
			// t now points at the copy, so the final check hands it back directly without copying
			// it a second time.
			t=t2;
		}
		else
		{
			// With no file to load, the stored default gets only a name and its kind, and is then
			// marked loaded, so later calls reuse it instead of reading the file again; an unknown
			// kind matches no case and DDummy is left as it is.
			switch (K)
			{
				case TimerCfg.TTimerKind.Countdown:
					t.Name.Assign("Countdown");
					t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdown;
					break;
				case TimerCfg.TTimerKind.TimeWDs:
					t.Name.Assign("Time & Weekday");
					t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.TimeWDs;
					break;
				case TimerCfg.TTimerKind.TimesWDs:
					t.Name.Assign("Times & Weekday");
					t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.TimesWDs;
					break;
				case TimerCfg.TTimerKind.Countdowns:
					t.Name.Assign("Countdowns");
					t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.Countdowns;
					break;
				case TimerCfg.TTimerKind.DateTime: // StartDatum immer auf jetzt
					t.Name.Assign("Date & Time");
					t.TriggerCfg.Kind.Ordinal=TimerCfg.TTimerKind.DateTime;
					t.TriggerCfg.DateP.ToNow();
					break;
			}
			
			t.IsLoaded=true;
			
		}
		// Example: a first Countdown request that loads the file returns t2 as is, while the
		// fallback or any later request returns a fresh copy of DCountdown.
		return t==GetDefault(K) ? new TimerCfg(t) : t;
	}
	
	static void SaveAsDefault(TimerCfg In) {
		// Writes into the stored default for In's kind and marks it loaded, so the next
		// CreateDefault for that kind copies these values without reading the file.
		TimerCfg t=GetDefault(In.GetKindO());
		t.AssignParams(In);
		// The ID is cleared so that timers created from this default do not carry the saved
		// timer's ID.
		t.ID.Clear();
		t.SaveToFile();
		t.IsLoaded=true;
	}
		
	public static void SaveAsDefault(final TimerCfg T,A_Base A) {
		// The question names T's kind through its GUI string; nothing is saved until the yes/no
		// dialog calls back into the listener below.
		Types.TString s=new Types.TString();
		s.App("Overwrite the defaults for a new\n     ");
		s.App(T.TriggerCfg.Kind.GetGUIStr());
		s.App("\ntimer ?");
		A.OpenYesNoDlg(s.GetStr(), new Dialogs.TDlgListener() {
			@Override
			public void OnDlgAction(Dialogs.TDialog Dlg,int Action)		{
				// Every result except No saves, so No is the only answer that keeps the old
				// defaults.
				if (Action!=Dialogs.ACC.No)
					TimerGen.SaveAsDefault(T);
			}
		});	
	}

}
