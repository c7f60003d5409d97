/*
 * Drives an Android screen that edits one timer configuration, either a copy of the static
 * InputTimer or a configuration restored from saved state, before it is started, saved as a
 * template or written back into a running timer. The working copy T is the only model; SetData
 * moves values between T and the widgets in the direction its flag chooses, and UpdateViews and
 * UpdateTimeView then redraw visibility, texts and highlights from T. Every handler that changes T
 * first pulls the widget state in with SetData(false), changes the model, then pushes it back with
 * SetData(true), because the alarm widgets always reflect the alarm at index SelMultiTime. The
 * hour, minute and second fields are edited through a seek bar, repeat buttons, a digit keypad or
 * voice input, and all of them write into the TTime that T.GetTimeDiff returns. Sub-screens and
 * dialogs report back through onActivityResult, keyed by Result ordinals.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

//------------------------------------------------------------------------------
public class A_TimerEdit1 extends A_Base implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnLongClickListener,
        WidgetBase.OnEditedListener {

    //--------------------------------------------------------------------------
    static TimerCfg InputTimer = new TimerCfg();

    //--------------------------------------------------------------------------
    public enum Result {
        /**
         * The ordinals of these constants serve as request codes for startActivityForResult and
         * VoiceRec.Start, and onActivityResult maps a code back with Result.values()[Code], so a
         * code must always be a valid index into this enum.
         */
        RingTone, NameEdit, SpeakText, NameSave, CommentEdit, MorseCode, CommentSpeak, NameSpeak,
        SpeakTextSpeak, TimeSpeak
    }

    //--------------------------------------------------------------------------
    WidgetBase.TTextView EditModeCtrl, NameCtrl, AlarmTitle, SpeakTextInfo, CommentCtrl,
            ClickPlusHint;
    /**
     * KindButton, VibroMode, FlashModeButton and both flash duration buttons report finished edits
     * to OnEdited, which normalises T and redraws the screen.
     */
    WidgetBase.TButton KindButton, KindCfgButton, StartButton, SaveButton, SignalButton,
            RingSpeakButton, MorseCodeCtrl;
    WidgetBase.TButton hCtrl, mCtrl, sCtrl;
    ImageButton AddTimeButton;
    WidgetBase.TImageButton PrevAlarm, NextAlarm;
    CheckBox MultiAlarmOn, SignalRepeatsOnCtrl, LaterOnCtrl, RTOnCtrl, SpeakOnCtrl, VibroOnCtrl, FlashOnCtrl;
    WidgetBase.TARButton DecTimeButton, IncTimeButton;
    WidgetBase.TButtons TimeButtons = new WidgetBase.TButtons();
    /**
     * Index of the alarm entry whose time and signal settings the widgets currently show.
     * GetTimeDiff and GetAlarmCfg both take this index, so it must change only between a
     * SetData(false) and a SetData(true).
     */
    int SelMultiTime = 0;
    /**
     * Index of the time button a context menu was opened for, kept because onContextItemSelected
     * receives only the menu item and not the view.
     */
    int ContextTime = -1;
    /**
     * When true, the value seek bar uses coarse steps: 12 positions of 5 for minutes or seconds,
     * and for hours either 24 whole hours or 48 half hours, depending on quickh.
     */
    boolean ValueQuickMode = false;
    int UnselColor = Color.WHITE;
    int SelColor = Color.YELLOW;
    /**
     * True while the keypad expects the first digit of the selected field; NumKeyListener clears
     * it after one digit and moves on to the next field after the second digit.
     */
    boolean FirstNumClick = true;
    Button B0, B1, B2, B3, B4, B5, B6, B7, B8, B9;
    SeekBar ValueSB, RTDurCtrl, VibroDurCtrl;
    LinearLayout ValueSBFrame, SignalRepeatsFrame, LaterFrame, RTFDurCtrlFrame,
            RingSpeakFrame, VolumeFrame;
    WidgetBase.TSBButtonBinder SignalDurBind, SignalRepeatBind, LaterBind, VolumeBinder,
            SignalRepeatDurBind, FlashCountBind, FlashPauseBind;
    WidgetBase.TButton VibroCountCtrl, FlashModeButton, FlashOnDurButton, FlashOffDurButton;
    TextView RingToneCtrl, VibroDurInfo, RTRepeatInfo;
    WidgetBase.TLinLayout RTDurFrame, VibroDurFrame, TimesButtonFrame, TimesFrame,
            KindFrame, MultiAlarmFrame, MorseFrame, VibroCfgFrame;
    WidgetBase.TButton VibroMode;
    /**
     * ActiveID of the timer as it was when the screen opened; in fixed-time mode OnStartTimer uses
     * it to find the running timer to update.
     */
    Types.TString OrigRunID = new Types.TString();
    /**
     * T is the working copy every control edits. OrigT is a snapshot taken in onCreate before any
     * edit.
     */
    TimerCfg OrigT, T;
    TimerMan TM;
    int SeekBarMode = 0;
    static final int O_Help = 0, O_SaveDefault = 1, O_ShowText = 2;
    TimerMan.TTimerEditMode EditMode = new TimerMan.TTimerEditMode();
    //..........................................................................
    static final int mt_Dummy = 0, mt_Sort = 1, mt_Delete = 2, mt_MoveLeft = 3, mt_MoveRight = 4;
    /**
     * ignorenext marks a seek bar progress change caused by the code or by the touch that starts a
     * drag, so onProgressChanged does not treat it as real dragging and cancel the pending switch
     * to quick mode.
     */
    boolean quickh = false, ignorenext = false;

    //--------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen and orientation are set before super.onCreate. The volume keys are then tied
        // to the alarm stream, so test signals and volume keys use the same stream.
        ToFullScreen();
        SetOrientation();
        super.onCreate(savedInstanceState);
        SetTitle();
        setContentView(R.layout.timer_edit1);
        TM = TimerMan.gI();
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        // A recreated activity rebuilds T from its saved file string; a fresh start edits a copy
        // of InputTimer, so the caller's timer changes only by Start or Save.
        if (savedInstanceState != null) {
            Bundle B = savedInstanceState;
            EditMode.Ordinal = B.getInt("EditMode", 0);
            T = new TimerCfg();
            T.SetFileStr(B.getString("TimerCfg"));
        } else {
            Bundle B = getIntent().getExtras();
            // On a fresh start the launching intent must carry extras; getExtras() is dereferenced
            // without a null check.
            EditMode.Ordinal = B.getInt("EditMode", 0);
            T = new TimerCfg(InputTimer);
            // Without text-to-speech support the copy starts with speaking turned off, so the
            // editor never offers a spoken signal the phone cannot produce.
            if (!Hardware.HasTextToSpeech)
                T.AlarmCfg.SpeakOn.x = false;
        }
        // The snapshot is taken after restoring or copying, so in both paths OrigRunID holds the
        // ActiveID of the configuration the user started with.
        OrigT = new TimerCfg(T);
        OrigRunID.Assign(OrigT.ActiveID);
        EditModeCtrl = GetTTV(R.id.EditMode);
        EditModeCtrl.Set(EditMode.GetGUIStr());
        NameCtrl = GetTTV(R.id.name);
        // A tap on the title opens the text editor through onClick, and a long press starts voice
        // input, whose result arrives in onActivityResult as NameSpeak.
        NameCtrl.SetOnClick(this).SetOnLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VoiceRec.Start(A_TimerEdit1.this, Result.NameSpeak.ordinal(),
                        "Speak Name");
                return false;
            }
        });

        KindFrame = GetTLL(R.id.KindFrame);
        KindButton = GetTButton(R.id.KindButton);
        KindButton.SetOnEditedListener(A_TimerEdit1.this);
        KindCfgButton = GetTButton(R.id.KindCfgButton);
        TimesFrame = GetTLL(R.id.TimesFrame);

        TimesButtonFrame = GetTLL(R.id.TimesButtonFrame);
        // The time buttons for list-based timer kinds are created at run time inside this frame;
        // TimeButtons.GuaranteeSize adds them as the alarm list grows, and each tap goes to
        // TimesOnClick.
        TimeButtons.Frame = TimesButtonFrame.LL;
        TimeButtons.StyleID = R.style.Button_Value;
        TimeButtons.OnClick = TimesOnClick;
        ClickPlusHint = GetTTV(R.id.ClickPlusHint);
        AddTimeButton = (ImageButton) findViewById(R.id.AddTimeButton);
        // A long press on the add button sorts the alarm list by time for time-of-day kinds; a
        // plain tap adds an alarm through OnAddTime.
        AddTimeButton.setOnLongClickListener(this);

        hCtrl = GetTButton(R.id.hCtrl);
        mCtrl = GetTButton(R.id.mCtrl);
        sCtrl = GetTButton(R.id.sCtrl);
        // Minutes start as the selected field, so the repeat buttons, seek bar and keypad act on
        // minutes until the user taps another field.
        Sel = 2;
        View.OnLongClickListener hmslc = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VoiceRec.Start(A_TimerEdit1.this, Result.TimeSpeak.ordinal(),
                        "Speak Time");
                return false;
            }
        };
        hCtrl.SetOnLongClick(hmslc);
        mCtrl.SetOnLongClick(hmslc);
        sCtrl.SetOnLongClick(hmslc);
        DecTimeButton = GetARButton(R.id.DecTimeButton);
        DecTimeButton.SetListener(new WidgetBase.OnRepeatListener() {
            @Override
            public void OnRepeat() {
                // Steps the selected field of the current alarm down by one, with the range given
                // to GetCycleValue (0..23 for hours, 0..59 for minutes and seconds). The TTime
                // fields are changed in place and nothing is written back, and UpdateValueSB then
                // redraws both the text and the seek bar. With Sel 0 no field changes.
                DTClass.TTime d = T
                        .GetTimeDiff(SelMultiTime);
                switch (Sel) {
                    case 1:
                        d.H = Glob.GetCycleValue(d.H - 1, 0, 23);
                        break;
                    case 2:
                        d.M = Glob.GetCycleValue(d.M - 1, 0, 59);
                        break;
                    case 3:
                        d.S = Glob.GetCycleValue(d.S - 1, 0, 59);
                        break;
                }
                UpdateValueSB();
            }
        });
        IncTimeButton = GetARButton(R.id.IncTimeButton);
        IncTimeButton.SetListener(new WidgetBase.OnRepeatListener() {
            @Override
            public void OnRepeat() {
                // Mirror of the decrement listener: it steps the selected field up by one, using
                // the same ranges and the same in-place change of the TTime.
                DTClass.TTime d = T
                        .GetTimeDiff(SelMultiTime);
                switch (Sel) {
                    case 1:
                        d.H = Glob.GetCycleValue(d.H + 1, 0, 23);
                        break;
                    case 2:
                        d.M = Glob.GetCycleValue(d.M + 1, 0, 59);
                        break;
                    case 3:
                        d.S = Glob.GetCycleValue(d.S + 1, 0, 59);
                        break;
                }
                UpdateValueSB();
            }
        });
        ValueSB = GetSB(R.id.ValueSB);
        // The value seek bar has both a change listener and a long-click listener; a long press
        // turns on the coarse quick mode as well.
        ValueSB.setOnSeekBarChangeListener(this);
        ValueSB.setOnLongClickListener(this);
        ValueSBFrame = GetLL(R.id.ValueSBFrame);

        // All ten digit buttons share one NumKeyListener, which reads the pressed digit from the
        // button text, so each button label must be a single digit that Integer.parseInt accepts.
        NumKeyListener nl = new NumKeyListener();
        B0 = GetB(R.id.button0,nl);
        B1 = GetB(R.id.button1);
        B1.setOnClickListener(nl);
        B2 = GetB(R.id.button2); B2.setOnClickListener(nl);
        B3 = GetB(R.id.button3); B3.setOnClickListener(nl);
        B4 = GetB(R.id.button4); B4.setOnClickListener(nl);
        B5 = GetB(R.id.button5); B5.setOnClickListener(nl);
        B6 = GetB(R.id.button6); B6.setOnClickListener(nl);
        B7 = GetB(R.id.button7); B7.setOnClickListener(nl);
        B8 = GetB(R.id.button8); B8.setOnClickListener(nl);
        B9 = (Button) findViewById(R.id.button9); B9.setOnClickListener(nl);

        AlarmTitle = GetTTV(R.id.AlarmTitle);
        MultiAlarmFrame = GetTLL(R.id.MultiAlarmFrame);
        MultiAlarmOn = GetCB(R.id.MultiAlarmOn);
        MultiAlarmOn.setOnClickListener(this);
        PrevAlarm = GetTIB(R.id.PrevAlarm);
        NextAlarm = GetTIB(R.id.NextAlarm);

        // Signal -----------
        SignalDurBind = GetSBButtonBinder(R.id.SignalDurButton, R.id.SignalDurCtrl);
        SignalRepeatsOnCtrl = GetCB(R.id.SignalRepeatOn);
        SignalRepeatsOnCtrl.setOnClickListener(this);
        SignalRepeatsFrame = GetLL(R.id.SignalRepeatsFrame);
        // The repeat count and repeat duration binders are attached to the same seek bar,
        // R.id.SignalRepeatsCtrl, and both become visible or hidden with the repeat checkbox.
        SignalRepeatBind = GetSBButtonBinder(R.id.SignalRepeatButton,
                R.id.SignalRepeatsCtrl);
        SignalRepeatBind.SetFixedText("", " every");
        SignalRepeatDurBind = GetSBButtonBinder(R.id.SignalRepeatDur,
                R.id.SignalRepeatsCtrl);
        // Later -----------
        LaterOnCtrl = GetCB(R.id.LaterOnCtrl);
        LaterBind = GetSBButtonBinder(R.id.LaterCtrl, R.id.LaterSB);
        LaterOnCtrl.setOnClickListener(this);
        // RingTone ---------
        RTOnCtrl = GetCB(R.id.RingToneOn);
        RTOnCtrl.setOnClickListener(this);
        RingToneCtrl = GetTV(R.id.RingTone);
        RingToneCtrl.setOnClickListener(this);
        RTRepeatInfo = GetTV(R.id.RTRepeatInfo);
        RTDurCtrl = GetSB(R.id.RTDurCtrl);
        // Gives the ring tone duration bar 30 positions, 0..29; SetData passes an extra 1 for this
        // bar and for the vibration bar.
        RTDurCtrl.setMax(29);
        RTDurCtrl.setOnSeekBarChangeListener(this);
        RTFDurCtrlFrame = GetLL(R.id.RingToneDurCtrlFrame);
        RTDurFrame = GetTLL(R.id.RingToneDurFrame);
        RTDurFrame.SetVisible(false);
        // RingSpeak -----------
        SpeakOnCtrl = GetCB(R.id.SpeakOnCtrl);
        SpeakOnCtrl.setOnClickListener(this);
        SpeakTextInfo = GetTTV(R.id.SpeakTextInfo);
        SpeakTextInfo.SetOnClick(this).SetOnLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VoiceRec.Start(A_TimerEdit1.this, Result.SpeakTextSpeak.ordinal(),
                        "Speak Text");
                return false;
            }
        });
        VolumeFrame = GetLL(R.id.VolumeFrame);
        VolumeBinder = GetSBButtonBinder(R.id.VolumeButton, R.id.VolumeSB);
        RingSpeakButton = GetTButton(R.id.RingSpeakButton);
        RingSpeakFrame = GetLL(R.id.RingSpeakFrame);
        // Vibro --------------
        VibroOnCtrl = GetCB(R.id.VibroOn);
        VibroOnCtrl.setOnClickListener(this);
        VibroMode = GetTButton(R.id.VibroMode);
        VibroMode.SetOnEditedListener(A_TimerEdit1.this);
        VibroCfgFrame = GetTLL(R.id.VibroCfgFrame);
        MorseFrame = GetTLL(R.id.MorseFrame);
        MorseCodeCtrl = GetTButton(R.id.MorseCode);
        VibroDurFrame = GetTLL(R.id.VibroDurFrame);
        VibroDurInfo = GetTV(R.id.VibroDurInfo);
        VibroDurCtrl = GetSB(R.id.VibroDurCtrl);
        VibroDurCtrl.setOnSeekBarChangeListener(this);
        VibroCountCtrl = GetTButton(R.id.MorseCount);
        // Flash --------------
        FlashOnCtrl = GetCB(R.id.FlashOn);
        FlashOnCtrl.setOnClickListener(this);
        FlashModeButton = GetTButton(R.id.FlashMode);
        FlashModeButton.SetOnEditedListener(A_TimerEdit1.this);
        FlashOnDurButton = GetTButton(R.id.FlashOnDurButton);
        FlashOnDurButton.SetOnEditedListener(A_TimerEdit1.this);
        FlashOffDurButton = GetTButton(R.id.FlashOffDurButton);
        FlashOffDurButton.SetOnEditedListener(A_TimerEdit1.this);
        // Flash count and flash pause also share one seek bar, R.id.FlashSB.
        FlashCountBind = GetSBButtonBinder(R.id.FlashCountButton, R.id.FlashSB);
        FlashPauseBind = GetSBButtonBinder(R.id.FlashPauseButton, R.id.FlashSB);

        // Comment -------
        CommentCtrl = GetTTV(R.id.CommentCtrl);
        CommentCtrl.TV.setOnClickListener(this);
        CommentCtrl.SetOnLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View V) {
                // A long press on the comment starts voice input for the comment; a tap opens the
                // text editor through onClick.
                OnCommentSpeakClick(null);
                return false;
            }
        });
        // Buttons ..........
        StartButton = GetTButton(R.id.Start);
        SaveButton = GetTButton(R.id.Save);
        SignalButton = GetTButton(R.id.SignalTestButton);
        // Fixed-time mode edits only the signal of a timer that is already running: the time
        // entry, seek bar, keypad, kind selector and Save are hidden, and Start becomes an OK
        // button that writes the changes back through OnStartTimer.
        if (EditMode.FixedTime()) {
            StartButton.B.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.i_ok, 0, 0);
            SetVisible(R.id.TimeFrame, false);
            SetVisible(R.id.ValueSBFrame, false);
            SetVisible(R.id.Num1Frame, false);
            SetVisible(R.id.Num2Frame, false);
            StartButton.B.setText("OK");
            KindFrame.SetVisible(false);
            SaveButton.SetVisible(false);
        } else {
            // Only outside fixed-time mode does a long press on Start both start the timer and
            // open its run screen, through onLongClick.
            StartButton.B.setOnLongClickListener(this);
            StartButton.B.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.i_start2, 0, 0);
            StartButton.B.setText("Start");
        }
        // All three fields are cleared here, and the following SetData(true) reaches UpdateViews,
        // which highlights the field chosen by Sel.
        hCtrl.SetHot(false);
        mCtrl.SetHot(false);
        sCtrl.SetHot(false);

        // The first push of T into the widgets also fills the ring tone name and runs UpdateViews;
        // UpdateValueSB then sizes the seek bar for the selected field.
        SetData(true);
        UpdateValueSB();
        SetVisibleDebug(R.id.DebugFrame);
    } // OnCreate ==================================================================

    Handler SeekbarHideHandler;

    void HideSeekBars() {
    }

    void StartSeekbarHiding() {
    }

    void StopSeekbarHiding() {
        SeekbarHideHandler.removeMessages(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle B) {
        // Widget values are pulled into T first, so the configuration stored as a file string
        // includes edits not yet committed; onCreate rebuilds T from this string together with the
        // edit mode.
        SetData(false);
        B.putInt("EditMode", EditMode.Ordinal);
        B.putString("TimerCfg", T.GetFileStr());
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onStart() {
        // Stops any signal test left over from before, which also resets the test button icon to
        // its idle image.
        StopSignalTest();
        super.onStart();
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onRestart() {
        SetOrientation();
        super.onRestart();
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Leaving the screen stops a running signal test, so it cannot keep playing behind another
        // activity.
        StopSignalTest();
        super.onPause();
    }

    //--------------------------------------------------------------------------
    int Sel;

    //--------------------------------------------------------------------------
    @Override
    public void OnEdited(Types.TObj O) {
        // Runs after one of the value buttons finishes an edit, usually after a change of timer
        // kind. For a single time on weekdays the trigger time is normalised with ToLegalTime. For
        // the list kinds an empty alarm list gets one copy of the base AlarmCfg, so index 0 is
        // valid and the time buttons have something to show. The final SetData(true) and
        // UpdateViews redraw the screen for the possibly new kind.
        SetData(false);
        switch (T.TriggerCfg.Kind.Ordinal) {
            case TimerCfg.TTimerKind.TimeWDs: {
                T.TriggerCfg.TimeP.ToLegalTime();
                break;
            }
            case TimerCfg.TTimerKind.TimesWDs:
            case TimerCfg.TTimerKind.Countdowns: {
                if (T.AlarmCfgs.Count() == 0)
                    T.AlarmCfgs.App(new TimerCfg.TAlarmCfg(T.AlarmCfg));
                break;
            }
        }
        SetData(true);
        UpdateViews();
    }

    //--------------------------------------------------------------------------
    void UpdateViews() {
        // Redraws visibility and texts from T and from the checkbox states; it changes no data.
        // SetData(true) calls it after every push, and it ends by calling UpdateTimeView.
        StartButton.SetLines();
        SaveButton.SetLines();
        SignalButton.SetLines();
        if (T.Name.Count() > 0)
            NameCtrl.Set(T.Name);
        else
            NameCtrl.Set("Edit title ...");
        // Only the kinds that need extra setup show KindCfgButton: weekday kinds show the chosen
        // weekdays, and DateTime shows the weekday name and date. The time list frame appears only
        // for the list kinds, and for weekday lists only outside fixed-time mode.
        switch (T.TriggerCfg.Kind.Ordinal) {
            case TimerCfg.TTimerKind.Countdown: {
                KindCfgButton.SetVisible(false);
                TimesFrame.SetVisible(false);
                break;
            }
            case TimerCfg.TTimerKind.TimesWDs: {
                KindCfgButton.SetText(T.TriggerCfg.Weekdays
                        .GetOnInfoSC(true));
                TimesFrame.SetVisible(!EditMode.FixedTime());
                KindCfgButton.SetVisible(true);
                // Makes sure there is one button per alarm entry before MakeHot picks the
                // highlighted one; SelMultiTime takes the index MakeHot returns.
                TimeButtons.GuaranteeSize(T.AlarmCfgs.Count(), this);
                SelMultiTime = TimeButtons.MakeHot(SelMultiTime);
                break;
            }
            case TimerCfg.TTimerKind.Countdowns: {
                KindCfgButton.SetVisible(false);
                TimesFrame.SetVisible(true);
                break;
            }
            case TimerCfg.TTimerKind.TimeWDs: {
                KindCfgButton.SetVisible(true);
                KindCfgButton.SetText(T.TriggerCfg.Weekdays
                        .GetOnInfoSC(true));
                TimesFrame.SetVisible(false);
                break;
            }
            case TimerCfg.TTimerKind.DateTime: {
                DTClass.TDate d = T.TriggerCfg.DateP;
                KindCfgButton.SetVisible(true);
                KindCfgButton.SetText(d.GetWDName() + " " + d.GetGUIStr());
                TimesFrame.SetVisible(false);
                break;
            }
        }
        // The frame with the multi-alarm switch appears only when the kind reports IsMulti.
        MultiAlarmFrame.SetVisible(T.GetKind().IsMulti());
        SignalRepeatBind.SetVisible(SignalRepeatsOnCtrl);
        SignalRepeatDurBind.SetVisible(SignalRepeatsOnCtrl);
        LaterBind.SetVisible(LaterOnCtrl);
        SetVisible(RTFDurCtrlFrame, RTOnCtrl);
        SetVisible(RingToneCtrl, RTOnCtrl);
        // The signal-related visibility below is decided from the alarm entry at SelMultiTime,
        // apart from the checkboxes, which are read directly.
        TimerCfg.TAlarmCfg alcfg = T.GetAlarmCfg(SelMultiTime);

        if (alcfg.SpeakText.Count() > 0)
            SpeakTextInfo.Set(alcfg.SpeakText);
        else
            SpeakTextInfo.Set("Speak title ...");

        SpeakTextInfo.SetVisible(SpeakOnCtrl);
        // The choice of order between ring tone and speech only matters when both are switched on,
        // so its frame is hidden otherwise.
        SetVisible(RingSpeakFrame, alcfg.RingToneOn.x && alcfg.SpeakOn.x);
        SetVisible(VolumeFrame, false);
        VibroMode.SetVisible(VibroOnCtrl);
        VibroCfgFrame.SetVisible(VibroOnCtrl);

        MorseFrame.SetVisible(alcfg.VibroCfg.Mode.Ordinal == TimerCfg.TOnOffMode.Morse);
        VibroDurFrame.SetVisible(false);
        SetVisible(VibroDurCtrl, false);
        MorseCodeCtrl.SetText(alcfg.VibroCfg.OnOffs.GetInfoStr());
        FlashModeButton.SetVisible(FlashOnCtrl);
        // Each flash sub-frame appears only when flashing is checked and the flash mode has the
        // matching phase: on or off, an off phase, or a pause.
        SetVisible(R.id.FlashPatternFrame, alcfg.FlashMode.HasOnOrOff() && FlashOnCtrl.isChecked());
        FlashOffDurButton.SetVisible(alcfg.FlashMode.HasOff() && FlashOnCtrl.isChecked());
        SetVisible(R.id.FlashPauseFrame, alcfg.FlashMode.HasPause() && FlashOnCtrl.isChecked());
        // Sel selects the highlighted field: 1 hours, 2 minutes, 3 seconds, and 0 leaves all three
        // plain.
        switch (Sel) {
            case 0:
                hCtrl.SetHot(false);
                mCtrl.SetHot(false);
                sCtrl.SetHot(false);
                break;
            case 1:
                hCtrl.SetHot(true);
                mCtrl.SetHot(false);
                sCtrl.SetHot(false);
                break;
            case 2:
                hCtrl.SetHot(false);
                mCtrl.SetHot(true);
                sCtrl.SetHot(false);
                break;
            case 3:
                hCtrl.SetHot(false);
                mCtrl.SetHot(false);
                sCtrl.SetHot(true);
                break;
        }
        UpdateTimeView();
    }

    //--------------------------------------------------------------------------
    void SetData(boolean toleft) {
        // Moves values between T and the widgets, with the direction set by the flag: false pulls
        // the widget states into T (used before saving, starting or changing the model), and true
        // pushes T into the widgets. All alarm settings come from the entry at SelMultiTime, so
        // the index must not change between a pull and the matching push, or one alarm's widget
        // values would be written into another alarm.
        KindButton.SetData(T.TriggerCfg.Kind, toleft);
        SetData(MultiAlarmOn, T.MultiAlarmOn, toleft);
        TimerCfg.TAlarmCfg alcfg = T.GetAlarmCfg(SelMultiTime);
        SignalDurBind.SetData(alcfg.AlarmDur, toleft);
        SetData(SignalRepeatsOnCtrl, alcfg.RepeatOn, toleft);
        SignalRepeatBind.SetData(alcfg.RepeatsCount, toleft);
        SignalRepeatDurBind.SetData(alcfg.RepeatDur, toleft);
        SetData(LaterOnCtrl, alcfg.LaterOn, toleft);
        LaterBind.SetData(alcfg.DefaultLater, toleft);

        SetData(RTOnCtrl, alcfg.RingToneOn, toleft);
        // The ring tone and vibration duration bars get an extra argument 1, unlike the checkbox
        // bindings.
        SetData(RTDurCtrl, alcfg.RingToneDur, toleft, 1);
        SetData(SpeakOnCtrl, alcfg.SpeakOn, toleft);
        RingSpeakButton.SetData(alcfg.SoundsOrder, toleft);
        VolumeBinder.SetData(alcfg.Volume, toleft);

        SetData(VibroOnCtrl, alcfg.VibroCfg.On, toleft);
        VibroMode.SetData(alcfg.VibroCfg.Mode, toleft);
        SetData(VibroDurCtrl, alcfg.VibroDur, toleft, 1);
        VibroCountCtrl.SetData(alcfg.VibroCfg.OnOffCount, toleft);

        SetData(FlashOnCtrl, alcfg.FlashOn, toleft);
        FlashModeButton.SetData(alcfg.FlashMode, toleft);
        // With a separate off phase, the on-duration button takes weight 3 and is labelled "On: ",
        // next to an off-duration button. Without one it takes weight 6 and is labelled "On/off:
        // ", because a single duration then covers both phases.
        if (alcfg.FlashMode.HasOff()) {
            FlashOnDurButton.Prefix = "On: ";
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 3;
            FlashOnDurButton.B.setLayoutParams(params);
        } else {
            FlashOnDurButton.Prefix = "On/off: ";
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 6;
            FlashOnDurButton.B.setLayoutParams(params);
        }
        FlashOnDurButton.SetData(alcfg.FlashOnDur, toleft);
        FlashOffDurButton.Prefix = "Off: ";
        FlashOffDurButton.SetData(alcfg.FlashOffDur, toleft);
        FlashCountBind.SetData(alcfg.FlashCount, toleft);
        FlashPauseBind.SetData(alcfg.FlashPause, toleft);

        CommentCtrl.Set(T.Comment.GetStr());
        // The ring tone name and the full redraw happen only when pushing into the widgets; a pull
        // reads nothing from the ring tone label.
        if (toleft) {
            RingToneCtrl.setText(Glob.GetRingToneName(alcfg.RingTone.GetStr()));
            UpdateViews();
        }
    }

    //--------------------------------------------------------------------------
    public void OnHClick(View V) {
        // Selects hours for the keypad, repeat buttons and seek bar, refreshes the highlight, and
        // sizes the seek bar for hours before showing it; the minute and second handlers below
        // work the same way with Sel 2 and 3.
        Sel = 1;
        UpdateViews();
        UpdateValueSB();
        SetVisible(ValueSB, true);
    }

    //--------------------------------------------------------------------------
    public void OnMClick(View V) {
        Sel = 2;
        UpdateViews();
        UpdateValueSB();
        SetVisible(ValueSB, true);
    }

    //--------------------------------------------------------------------------
    public void OnSClick(View V) {
        Sel = 3;
        UpdateViews();
        UpdateValueSB();
        SetVisible(ValueSB, true);
    }

    //--------------------------------------------------------------------------

    void UpdateTimeView() {
        // Shows the selected alarm's time as two-digit fields, then for list kinds labels one
        // button per alarm entry. From four entries on, each label gets a number prefix, for
        // example "4) 07:30", and every button is registered for the context menu on each refresh.
        DTClass.TTime d = T.GetTimeDiff(SelMultiTime);
        hCtrl.SetText(GetNumStr(d.H));
        mCtrl.SetText(GetNumStr(d.M));
        sCtrl.SetText(GetNumStr(d.S));
        if (T.TriggerCfg.Kind.IsMulti()) {
            int c = T.AlarmCfgs.Count();
            TimeButtons.GuaranteeSize(c, this);
            boolean withnr = false;
            if (c > 3)
                withnr = true;
            // The hint to tap the plus button shows only while the alarm list is empty.
            ClickPlusHint.SetVisible(c==0);
            Types.TString ss = new Types.TString();
            for (int i = 0; i < c; i++) {
                ss.Clear();
                if (withnr)
                    ss.App((i + 1) + ") ");
                ss.App(T.AlarmCfgs.at(i).TimeP.GetTimeStr(true));
                TimeButtons.at(i).SetText(ss.GetStr());
                registerForContextMenu(TimeButtons.at(i).B);
            }
            SelMultiTime = TimeButtons.MakeHot(SelMultiTime);
        }
        boolean mul = T.IsMultiAlarm();
        if (mul) {
            Types.TString s = new Types.TString();
            // The title reads, for example, "2. Alarm: 07:30" for index 1; the time part is added
            // only when the index exists in the list.
            s.App((SelMultiTime + 1) + ". Alarm");
            if (T.AlarmCfgs.HasIndex(SelMultiTime))
                s.App(": ").App(
                        T.AlarmCfgs.at(SelMultiTime).TimeP
                                .GetTimeStr());
            AlarmTitle.Set(s.GetStr());
            PrevAlarm.SetVisible(true);
            NextAlarm.SetVisible(true);
            // The previous and next arrows are enabled by asking the list whether a left or right
            // swap is possible at the current index.
            PrevAlarm.SetEnabled(T.AlarmCfgs.Can(Vectors.TVecAction.SwapLeft, SelMultiTime));
            NextAlarm.SetEnabled(T.AlarmCfgs.Can(Vectors.TVecAction.SwapRight, SelMultiTime));
        } else {
            PrevAlarm.SetVisible(false);
            NextAlarm.SetVisible(false);
            AlarmTitle.Set("Alarm Configuration");
        }
    }

    void UpdateValueSB() {
        // Redraws the time text, then sets the seek bar range and position from the selected
        // field. Setting the progress from code can fire onProgressChanged, so ignorenext is set
        // first to keep that change from cancelling a pending quick-mode message.
        UpdateTimeView();
        ignorenext = true;
        DTClass.TTime d = T.GetTimeDiff(SelMultiTime);
        if (ValueQuickMode)
            switch (Sel) {
                case 1:
                    if (quickh) {
                        ValueSB.setMax(47);
                        // In half-hour mode the position is hours times two plus one when the
                        // minutes reach 30: 2:30 gives 2*2+30/30 = 5 on a 0..47 bar.
                        int i = d.H * 2 + d.M / 30;
                        ValueSB.setProgress(i);
                    } else {
                        ValueSB.setMax(23);
                        ValueSB.setProgress(d.H);
                    }
                    break;
                case 2:
                {
                    // Quick minutes use 12 positions of 5 minutes: 37 minutes shows as 37/5 = 7,
                    // and reading position 7 back gives 35.
                    ValueSB.setMax(11);
                    ValueSB.setProgress(d.M / 5);
                }
                break;
                case 3:
                {
                    ValueSB.setMax(11);
                    ValueSB.setProgress(d.S / 5);
                }
            }
        else
            switch (Sel) {
                case 1:
                    ValueSB.setMax(23);
                    ValueSB.setProgress(d.H);
                    break;
                case 2:
                    ValueSB.setMax(59);
                    ValueSB.setProgress(d.M);
                    break;
                case 3:
                    ValueSB.setMax(59);
                    ValueSB.setProgress(d.S);
                    break;
            }
    }

    //--------------------------------------------------------------------------
    void ReadValueSB() {
        // The reverse of UpdateValueSB: it writes the seek bar position into the selected field of
        // the current alarm's TTime, in place, then redraws the text.
        DTClass.TTime d = T.GetTimeDiff(SelMultiTime);
        if (ValueQuickMode) {
            switch (Sel) {
                case 1:
                    if (quickh) {
                        // half-hour steps
                        int i = ValueSB.getProgress();
                        // Example: position 5 gives h = 2 and m = 150 - 120 = 30, so 2:30; an even
                        // position always gives whole hours.
                        int h = i / 2;
                        int m = i * 30 - h * 60;
                        d.H = h;
                        d.M = m;
                    } else {
                        d.H = ValueSB.getProgress();
                    }
                    break;
                case 2:
                    // Coarse positions are multiplied by 5, so minutes and seconds land on 0, 5,
                    // ..., 55.
                    d.M = ValueSB.getProgress() * 5;
                    break;
                case 3:
                    d.S = ValueSB.getProgress() * 5;
                    break;
            }
        } else
            switch (Sel) {
                case 1:
                    d.H = ValueSB.getProgress();
                    break;
                case 2:
                    d.M = ValueSB.getProgress();
                    break;
                case 3:
                    d.S = ValueSB.getProgress();
                    break;
            }
        UpdateTimeView();
    }

    //--------------------------------------------------------------------------
    @Override
    public void onProgressChanged(SeekBar SB, int P, boolean User) {
        // Only user drags count. The first change after the touch starts or after a code update is
        // skipped by ignorenext; any further change means the thumb is moving, so the pending
        // quick-mode message is removed and the bar stays fine-grained. Every user change is
        // written into the time at once.
        if (User)
            if (SB == ValueSB) {
                if (!ignorenext)
                    ValueSBHandler.removeMessages(0);
                ignorenext = false;
                ReadValueSB();
            }
        if (User) {
            // The duration bars update the model and the screen on every user change, so the
            // duration text follows the thumb while it is dragged.
            if (SB == RTDurCtrl || SB == VibroDurCtrl) {
                SetData(false);
                UpdateViews();
            }
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // For minutes, seconds or no selection (anything but hours), a touch schedules the
        // quick-mode message after the system long-press timeout; holding still that long switches
        // to 5-step mode, and moving earlier cancels it in onProgressChanged.
        if (Sel != 1) {
            ReadValueSB();
            ignorenext = true;

            // Uses the platform long-press timeout, so the switch timing matches long presses
            // elsewhere on the device.
            int i = ViewConfiguration.getLongPressTimeout();
            ValueSBHandler.sendEmptyMessageDelayed(0, i);
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the bar always returns to fine steps and cancels a switch not yet done, then
        // sizes the bar for the normal range.
        ValueQuickMode = false;
        ValueSBHandler.removeMessages(0);
        UpdateValueSB();
    }

    // holding the seek bar switches it to coarse steps of 5
    Handler ValueSBHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Gives a short vibration as feedback, then rounds the selected field down to a
            // multiple of 5 before redrawing, so the coarse bar position matches the value
            // exactly: 37 minutes becomes 35. Hours are not rounded.
            VibroTick();
            ValueQuickMode = true;
            DTClass.TTime d = T.GetTimeDiff(SelMultiTime);
            switch (Sel) {
                case 2:
                    d.M = d.M / 5 * 5;
                    break;
                case 3:
                    d.S = d.S / 5 * 5;
                    break;
            }
            ignorenext = true;
            UpdateValueSB();
        }
    };

    //--------------------------------------------------------------------------
    String GetNumStr(int X) {
        // Pads single digits with a leading zero: 7 becomes "07" and 12 stays "12".
        String s = "";
        if (X <= 9)
            s += "0";
        s += X;
        return s;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(View V) {
        // Widget states are pulled into T before anything else, so a text editor or ring tone
        // dialog opened here starts from the current values. Several targets are checked in turn,
        // and the widgets are refreshed at the end.
        SetData(false);
        if (V == NameCtrl.TV) {
            A_TextEdit.TTextEditDlg te = new A_TextEdit.TTextEditDlg();
            te.InText = T.Name.GetStr();
            A_TextEdit.Exec(this, te, Result.NameEdit.ordinal());
        }
        if (V == CommentCtrl.V) {
            A_TextEdit.TTextEditDlg te = new A_TextEdit.TTextEditDlg();
            te.InText = T.Comment.GetStr();
            A_TextEdit.Exec(this, te, Result.CommentEdit.ordinal());
        }
        // Alarm-specific targets use the entry at SelMultiTime, read after the pull above.
        TimerCfg.TAlarmCfg alcfg = T.GetAlarmCfg(SelMultiTime);
        if (V == SpeakTextInfo.V) {
            A_TextEdit.TTextEditDlg te = new A_TextEdit.TTextEditDlg();
            te.InText = alcfg.SpeakText.GetStr();
            A_TextEdit.Exec(this, te, Result.SpeakText.ordinal());
        }
        if (V == RingToneCtrl)
            Dialogs.GetRingTone2(this, alcfg.RingTone.GetStr(),
                    Result.RingTone.ordinal());
        // Without text-to-speech a click on the speak checkbox shows an error and clears the box
        // directly, and no refresh follows; the cleared state reaches T with the next
        // SetData(false).
        if (V == SpeakOnCtrl && !Hardware.HasTextToSpeech) {
            OpenErrorDlg("The text-to-speek function is not available for your phone." + "\n"
                    + "You must install this feature in your " + "Android system!" + "\n");
            SpeakOnCtrl.setChecked(false);
        } else
            SetData(true);
    }

    //--------------------------------------------------------------------------
    boolean SignalTestIsOn = false;

    void StopSignalTest() {
        // Stops the test player and restores the idle icon; onStart, onPause, the toggle and the
        // player's finish handler all call it.
        TM.TestSP.StopJob();
        SignalButton.B.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.i_test_signal2, 0, 0);
        SignalTestIsOn = false;
    }

    Handler TestPlayFinish = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The test player sends a message to this handler when its job ends, which resets the
            // button without the user pressing stop.
            StopSignalTest();
        }
    };

    void StartSignalTest() {
        // A test plays only when the selected alarm has a signal switched on and its configuration
        // passes CfgOk. MultiAlarmNr is set to the selected index so the player uses that alarm's
        // settings, and the finish handler is attached before the job starts so the end of
        // playback can reset the button.
        SetData(false);
        TimerCfg.TAlarmCfg alcfg = T.GetAlarmCfg(SelMultiTime);
        if (alcfg.HasSignal(this) && alcfg.CfgOk(this)) {
            TM.Actives.CalcRunNr(T);
            SignalTestIsOn = true;
            TM.TestSP.JobFinishHandler = TestPlayFinish;
            T.MultiAlarmNr.x = SelMultiTime;
            TM.TestSP.StartJob(T);
            SignalButton.B.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.i_stop2, 0, 0);
        }
    }

    //--------------------------------------------------------------------------
    public void OnTestSignal(View V) {
        // One button toggles between start and stop according to SignalTestIsOn.
        if (SignalTestIsOn)
            StopSignalTest();
        else
            StartSignalTest();
    }

    //--------------------------------------------------------------------------
    public void OnSaveCopy(View V) throws IOException {
        // Unlike OnSave, this saves even when the title is empty, without asking for a name.
        SetData(false);
        TM.SaveTpl(T);
        BaseApp.ShowToast("Timer saved!");
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean onLongClick(View v) {
        // Returns true when the long press was used, so no plain click follows; returning false
        // lets the normal click handling run.
        boolean ret = true;
        if (v == StartButton.B) {
            if (!EditMode.FixedTime())
                if (T.CanStart(this)) {
                    OnStartTimer(null);
                    TM.OpenTimerRun(T, this);
                }
        } else if (v == ValueSB) {
            // A long press on the value bar switches to coarse steps at once, with the same
            // vibration as the delayed switch.
            ValueQuickMode = true;
            VibroTick();
        } else if  (v == AddTimeButton) {
            if (T.GetKind().IsTime()) {
                // Sorting by time is offered only for time-of-day kinds; for other kinds the long
                // press falls through to a normal click.
                T.AlarmCfgs.ToTimeSorted();
                UpdateViews();
            } else
                ret = false;
        } else
            ret = false;
        return ret;
    }

    //--------------------------------------------------------------------------
    public void OnDebug(View V) {
        // Marks the zero key by painting its text red.
        B0.setTextColor(0xffff0000);
        B0.refreshDrawableState();
    }
    //--------------------------------------------------------------------------
    public void OnAddTime(View V) {
        // The new alarm copies the base AlarmCfg and takes the time of the currently selected
        // entry. It is appended and selected, so with two alarms the new one gets index 2.
        SetData(false);
        TimerCfg.TAlarmCfg a = new TimerCfg.TAlarmCfg(T.AlarmCfg);
        a.TimeP.Assign(T.GetTimeDiff(SelMultiTime));
        T.AlarmCfgs.add(a);
        // SelMultiTime changes between the pull and the push, so the widgets afterwards show the
        // new entry.
        SelMultiTime = T.AlarmCfgs.Count()-1;
        SetData(true);
        UpdateViews();
    }

    //--------------------------------------------------------------------------
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only when the long-pressed view is one of the time buttons with a
        // valid index. Sort is offered only for time-of-day kinds, and the move items are disabled
        // at the ends of the list.
        ContextTime = TimeButtons.Find((Button) v);
        if (T.AlarmCfgs.HasIndex(ContextTime)) {
            menu.setHeaderTitle((ContextTime + 1) + ". Alarm "
                    + T.AlarmCfgs.at(ContextTime).TimeP.GetTimeStr());
            if (T.GetKind().IsTime())
                menu.add(0, mt_Sort, 1, "Sort");
            menu.add(0, mt_MoveLeft, 1, "Move left").setEnabled(
                    T.AlarmCfgs.Can(Vectors.TVecAction.SwapLeft, ContextTime));
            menu.add(0, mt_MoveRight, 1, "Move right").setEnabled(
                    T.AlarmCfgs.Can(Vectors.TVecAction.SwapRight, ContextTime));
            // An item with an empty title and id mt_Dummy separates Delete from the other entries;
            // selecting it does nothing because the switch below has no case for it.
            menu.add(0, mt_Dummy, 1, "");
            menu.add(0, mt_Delete, 1, "Delete");
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each action pulls the widget state, changes the alarm list at ContextTime and pushes the
        // result back; if the list changed since the menu opened so that the index is no longer
        // valid, nothing happens.
        boolean handled = false;
        if (T.AlarmCfgs.HasIndex(ContextTime)) {
            switch (item.getItemId()) {
                case mt_Delete:
                    SetData(false);
                    T.AlarmCfgs.remove(ContextTime);
                    SetData(true);
                    handled = true;
                    break;
                case mt_Sort:
                    SetData(false);
                    T.AlarmCfgs.ToTimeSorted();
                    SetData(true);
                    handled = true;
                    break;
                case mt_MoveLeft:
                    SetData(false);
                    T.AlarmCfgs.Action(Vectors.TVecAction.SwapLeft, ContextTime);
                    SetData(true);
                    handled = true;
                    break;
                case mt_MoveRight:
                    SetData(false);
                    T.AlarmCfgs.Action(Vectors.TVecAction.SwapRight, ContextTime);
                    SetData(true);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    //--------------------------------------------------------------------------
    public void OnMorseCodeClick(View V) {
        // The on/off pattern of the selected alarm is handed over through a static field of the
        // target activity; when it returns, the MorseCode result only redraws, because the pattern
        // was edited through that same reference.
        Intent i = new Intent(this, A_OnOffDurs.class);
        A_OnOffDurs.InOnOffDurs = T
                .GetAlarmCfg(SelMultiTime).VibroCfg.OnOffs;
        startActivityForResult(i, Result.MorseCode.ordinal());
    }

    //--------------------------------------------------------------------------
    public void OnPrevAlarmClick(View V) {
        // The current alarm's widgets are saved before the index moves back by one, and the new
        // alarm is loaded afterwards; the arrows are disabled by UpdateTimeView where no neighbour
        // exists.
        SetData(false);
        SelMultiTime--;
        SetData(true);
    }

    //--------------------------------------------------------------------------
    public void OnNextAlarmClick(View V) {
        // Same order as the previous-alarm handler, moving the index forward by one.
        SetData(false);
        SelMultiTime++;
        SetData(true);
    }

    //--------------------------------------------------------------------------
    public void OnKindCfgClick(View V) {
        // Opens the setup that fits the timer kind; Countdown and Countdowns have no extra setup,
        // so the button does nothing for them.
        switch (T.TriggerCfg.Kind.Ordinal) {
            case TimerCfg.TTimerKind.DateTime: {
                DTClass.TDateListDlg d = new DTClass.TDateListDlg();
                d.DlgListener = new Dialogs.TDlgListener() {
                    @Override
                    public void OnDlgAction(Dialogs.TDialog D, int Action) {
                        // The dialog's Action value is added as days to a fresh TDateTime(true),
                        // and the result becomes the trigger date.
                        DTClass.TDateTime dt = new DTClass.TDateTime(true);
                        dt.ToAddDays(Action);
                        SetData(false);
                        T.TriggerCfg.DateP.Assign(dt);
                        SetData(true);
                    }
                };
                d.Exec(this);
                break;
            }
            case TimerCfg.TTimerKind.TimeWDs:
            case TimerCfg.TTimerKind.TimesWDs: {
                // The weekday dialog is a shared instance, so it is seeded with this timer's
                // weekdays before opening, and its selection is copied back only when the dialog
                // reports an action.
                D_Weekdays.theWeekdayDlg.WDs
                        .Assign(T.TriggerCfg.Weekdays);
                D_Weekdays.theWeekdayDlg.Exec(this,
                        new Dialogs.TDlgListener() {
                            @Override
                            public void OnDlgAction(Dialogs.TDialog D, int Action) {
                                T.TriggerCfg.Weekdays.Assign(D_Weekdays.theWeekdayDlg.WDs);
                                SetData(true);
                            }
                        });
                break;
            }
        }
    }

    //--------------------------------------------------------------------------
    public void OnCloseClick(View V) {
        // Closing discards all edits, because T is a copy and only Start or Save pass it on.
        finish();
    }

    //--------------------------------------------------------------------------
    @Override
    public void OpenMainMenu(View V) {
        // Builds the screen menu: save as default and help, plus a debug text entry when
        // BaseApp.ReleaseVersion is false.
        Dialogs.TMenuDlg d = new Dialogs.TMenuDlg("Timer Editor");
        d.CustCtrls.App(
                new CDBase.TActionCD(Dialogs.ACC.SaveAsDefault, R.drawable.i_save2,
                        "Save as default")).App(
                new CDBase.TActionCD(Dialogs.ACC.ScreenHelp, R.drawable.i_help, "Help"));
        if (!BaseApp.ReleaseVersion)
            d.CustCtrls.App(new CDBase.TSpaceCD()).App(
                    new CDBase.TActionCD(Dialogs.ACC.Debugtext, -1, "Debug Text"));
        d.DlgListener = new Dialogs.TDlgListener() {
            @Override
            public void OnDlgAction(Dialogs.TDialog D, int Action) {
                switch (Action) {
                    case Dialogs.ACC.ScreenHelp: {
                        A_HTML_View.Input.SetTitle("Timer Edit Screen - Help").SetHelp(
                                "Edit_Screen");
                        OpenHTMLView();
                        break;
                    }
                    case Dialogs.ACC.SaveAsDefault: {
                        OnSaveAsDefaultClick(null);
                        break;
                    }
                    case Dialogs.ACC.Debugtext: {
                        A_Text_Viewer.TTextViewer tv = new A_Text_Viewer.TTextViewer("Timer File Storage");
                        // Shows the storage form of the working copy, which includes only changes
                        // already pulled into T.
                        tv.Text = T.GetStr();
                        tv.Open(A_TimerEdit1.this);
                        break;
                    }
                }
            }
        };
        d.Exec(this);
    }

    //--------------------------------------------------------------------------
    public void OnCommentSpeakClick(View V) {
        VoiceRec.Start(this, Result.CommentSpeak.ordinal(), "Speak Comment");
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int Code, int Ok, Intent i) {
        // Cancelled sub-screens change nothing. Text editor results are read from the shared
        // A_TextEdit.Input, and voice results are handed to a reader whose callback stores the
        // recognised value.
        if (Ok == RESULT_OK) {
            switch (Result.values()[Code]) {
                case RingTone: {
                    // Ring tone results carry the chosen URI as a string extra; a missing value
                    // leaves the current tone.
                    String s = i.getExtras().getString("URI");
                    if (s != null)
                        T.GetAlarmCfg(SelMultiTime).RingTone.Assign(s);
                    break;
                }
                case NameEdit: {
                    // Titles are trimmed after editing, so a title of only spaces becomes empty
                    // and the placeholder shows again.
                    T.Name.Assign(A_TextEdit.Input.OutText);
                    T.Name.ToTrim();
                    break;
                }
                case SpeakText: {
                    T.GetAlarmCfg(SelMultiTime).SpeakText.Assign(A_TextEdit.Input.OutText);
                    break;
                }
                case NameSave: {
                    T.Name.Assign(A_TextEdit.Input.OutText);
                    T.Name.ToTrim();
                    // NameSave is the second half of OnSave: the name asked for because the title
                    // was empty is stored, then the template is saved.
                    TM.SaveTpl(T);
                    break;
                }
                case CommentEdit: {
                    T.Comment.Assign(A_TextEdit.Input.OutText);
                    break;
                }
                case MorseCode: {
                    UpdateViews();
                    break;
                }
                case CommentSpeak: {
                    VoiceRec.TextReader.onResult(this, Ok, i, new VoiceRec.TOnVoiceRec() {
                        @Override
                        public void OnVoiceRec(int Code) {
                            SetData(false);
                            T.Comment.Assign(VoiceRec.TextReader.Result);
                            SetData(true);
                        }
                    });
                    break;
                }
                case NameSpeak: {
                    VoiceRec.TextReader.onResult(this, Ok, i, new VoiceRec.TOnVoiceRec() {
                        @Override
                        public void OnVoiceRec(int Code) {
                            SetData(false);
                            T.Name.Assign(VoiceRec.TextReader.Result);
                            SetData(true);
                        }
                    });
                    break;
                }
                case SpeakTextSpeak: {
                    VoiceRec.TextReader.onResult(this, Ok, i, new VoiceRec.TOnVoiceRec() {
                        @Override
                        public void OnVoiceRec(int Code) {
                            SetData(false);
                            T.GetAlarmCfg(SelMultiTime).SpeakText.Assign(VoiceRec.TextReader.Result);
                            SetData(true);
                        }
                    });
                    break;
                }
                case TimeSpeak: {
                    // The time reader is told whether the kind is a time of day before it parses
                    // the spoken text, and the parsed time is assigned into the selected alarm's
                    // TTime.
                    VoiceRec.TimeReader.TimeMode = T.GetKind().IsTime();
                    VoiceRec.TimeReader.onResult(this, Ok, i, new VoiceRec.TOnVoiceRec() {
                        @Override
                        public void OnVoiceRec(int Code) {
                            SetData(false);
                            T.GetTimeDiff(SelMultiTime).Assign(VoiceRec.TimeReader.T);
                            SetData(true);
                        }
                    });
                    break;
                }
            }
            // After any handled result the widgets are refreshed from T.
            SetData(true);
        }
    }

    //--------------------------------------------------------------------------
    public void OnSaveAsDefaultClick(View V) {
        // The widget state is pulled into T first, so the saved default includes edits not yet
        // committed.
        SetData(false);
        TimerGen.SaveAsDefault(T, this);
    }

    //--------------------------------------------------------------------------
    public void OnHelpClick(View V) {
        // Opens the help page for this screen.
        A_HTML_View.Input.SetHelp("Edit_Screen");
        OpenHTMLView();
    }

    //--------------------------------------------------------------------------
    public void OnStartTimer(View V) {
        // In fixed-time mode the running timer is looked up by the ActiveID recorded at start. If
        // it is found, only its alarm settings and title are copied in, the run number is
        // recomputed only when the title changed, and the result is stored in its ID file. If it
        // is gone, an error is shown and the screen closes. Otherwise T is started as a new active
        // timer if CanStart allows it.
        SetData(false);
        if (EditMode.FixedTime()) {
            int p = TM.Actives
                    .FindPosByActiveID(OrigRunID);
            if (-1 == p) {
                OpenErrorDlg("Cannot change signal, "
                        + "because timer is no more active!");
                finish();
            } else {
                TimerCfg t = TM.Actives
                        .get(p);
                t.AssignAlarmCfg(T);
                if (!t.Name.Equals(T.Name)) {
                    t.Name.Assign(T.Name);
                    TM.Actives.CalcRunNr(t);
                }
                t.SaveToIDFile();
                finish();
            }
        } else {
            if (T.CanStart(this)) {
                // Edit mode Active takes out the old active entry first, so starting again replaces
                // the timer instead of adding a copy.
                if (EditMode.Ordinal == TimerMan.TTimerEditMode.Active)
                    TM.RemoveActive(T.ActiveID);
                // AppActive returns the timer as added to the active list, and T is replaced with
                // it before the screen closes.
                T = TM.AppActive(T);
                finish();
            }
        }
    }

    //--------------------------------------------------------------------------
    public void OnSave(View V) throws IOException {
        // A timer without a title cannot be saved directly: the text editor asks for one first,
        // and the NameSave result completes the save.
        SetData(false);
        if (T.Name.Count() == 0) {
            A_TextEdit.TTextEditDlg te = new A_TextEdit.TTextEditDlg();
            te.InText = T.Name.GetStr();
            A_TextEdit.Exec(this, te, Result.NameSave.ordinal());
        } else {
            TM.SaveTpl(T);
            BaseApp.ShowToast("Timer saved!");
        }
    }

    //--------------------------------------------------------------------------
    class NumKeyListener implements View.OnClickListener {
        @Override
        public void onClick(View V) {
            // Digit entry: the first digit sets the selected field and the second is appended,
            // then the selection moves to the next field, going from seconds back to hours.
            // Example for minutes: 3 then 7 gives 37 and moves to seconds. A first digit that
            // cannot start a valid two-digit value (6 to 9 for minutes or seconds, above 2 for
            // hours of a time of day) moves on at once, so 7 gives 7 minutes.
            DTClass.TTime d = T.GetTimeDiff(SelMultiTime);
            TextView t = (TextView) V;
            String s = (String) t.getText();
            int Digit = Integer.parseInt(s);
            switch(Sel) {
                case 1: {
                    if (FirstNumClick) {
                        d.H = Digit;
                        // For countdowns the hours always take two digits, because there is no
                        // 24-hour limit to cut the entry short.
                        if (T.TriggerCfg.Kind.IsTime() && Digit > 2)
                            FirstNumClick = false;
                    } else
                        d.H = d.H * 10 + Digit;
                }
                break;
                case 2: {
                    if (FirstNumClick) {
                        d.M = Digit;
                        if (Digit >= 6)
                            FirstNumClick = false;
                    } else {
                        d.M = d.M * 10 + Digit;
                    }
                }
                break;
                case 3: {
                    if (FirstNumClick) {
                        d.S = Digit;
                        if (Digit >= 6)
                            FirstNumClick = false;
                    } else
                        d.S = d.S * 10 + Digit;
                }
                break;
            }
            // FirstNumClick being false here means the field is complete; otherwise the first
            // digit has just been taken and the next key press appends to it. With Sel 0 no field
            // changes, and the second press moves the selection to hours.
            if (!FirstNumClick) {
                Sel++;
                if (Sel >= 4)
                    Sel = 1;
                FirstNumClick = true;
            } else
                FirstNumClick = false;
            UpdateViews();
            UpdateValueSB();
        }
    }

    View.OnClickListener TimesOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Choosing another alarm restarts digit entry, so the next key press replaces a value
            // instead of appending to the previous alarm's digit.
            FirstNumClick = true;
            SetData(false);
            // The old alarm's widgets are saved before the index changes to the tapped button's
            // position, and the new alarm is loaded afterwards.
            SelMultiTime = TimeButtons.Find((Button) v);
            SetData(true);
            UpdateViews();
        }
    };

    View.OnLongClickListener TimesOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Opens the time context menu for a button in the list; a view that is not one of the
            // time buttons is left to other handlers.
            int i = TimeButtons.Find((Button) v);
            boolean ret;
            if (i == -1)
                ret = false;
            else {
                ContextTime = i;
                A_TimerEdit1.this.openContextMenu(TimeButtons
                        .at(i).B);
                ret = true;
            }
            return ret;
        }
    };
}
