/*
 * Base activity that other screens extend for shared window setup, view lookup, data binding and
 * dialogs. Window helpers read defaults from BaseApp.BaseAppCfg. SetTitle() requests a window
 * feature, so it has to run before setContentView. The GetX lookups cast findViewById results, and
 * the GetT... factories wrap those views in the WidgetBase types. The SetData overloads copy
 * values either way between a widget and a TBool, TInt or TString holder, with the toleft flag
 * choosing the direction, and return this so calls can be chained.
 */
package de.ixvaren.timesheriff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import de.ixvaren.timesheriff.Dialogs.TDlgListener;
import de.ixvaren.timesheriff.Dialogs.TErrorDlg;
import de.ixvaren.timesheriff.Dialogs.TYNDlg;
import de.ixvaren.timesheriff.Types.TBool;
import de.ixvaren.timesheriff.Types.TInt;
import de.ixvaren.timesheriff.Types.TString;
import de.ixvaren.timesheriff.Vectors.TEnumObj;
import de.ixvaren.timesheriff.WidgetBase.OnEditedListener;
import de.ixvaren.timesheriff.WidgetBase.TARButton;
import de.ixvaren.timesheriff.WidgetBase.TAdView;
import de.ixvaren.timesheriff.WidgetBase.TButton;
import de.ixvaren.timesheriff.WidgetBase.TDropDown;
import de.ixvaren.timesheriff.WidgetBase.TEditText;
import de.ixvaren.timesheriff.WidgetBase.TImageButton;
import de.ixvaren.timesheriff.WidgetBase.TLinLayout;
import de.ixvaren.timesheriff.WidgetBase.TProgressBar;
import de.ixvaren.timesheriff.WidgetBase.TSBButtonBinder;
import de.ixvaren.timesheriff.WidgetBase.TSeekBar;
import de.ixvaren.timesheriff.WidgetBase.TTextView;

public class A_Base extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	public void ToFullScreen(boolean On)
	{
        // setFlags applies only the bits inside the mask, so true sets FLAG_FULLSCREEN and false
        // clears it, because FLAG_FORCE_NOT_FULLSCREEN lies outside the FLAG_FULLSCREEN mask.
        if (On==true) 
        {
              getWindow().setFlags(
                      WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } 
        else 
        {
              getWindow().setFlags(
                      WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
	}
	
	public void ToFullScreen()
	{
		ToFullScreen(BaseApp.BaseAppCfg.FullScreen.x);
	}
	
	public void SetTitle()
	{
		// requestWindowFeature has to run before setContentView, or Android throws; callers such
		// as A_HTML_View call this first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void SetTitle(String T)
	{
		Window w = getWindow();
        w.setTitle(T);
	}
	
	public void SetOrientation(BaseApp.TCustScreenOri O)
	{
		// Ordinal 0 lets the user and sensor decide, 1 locks portrait and 2 locks landscape; any
		// other value leaves the current orientation as it is.
		switch (O.Ordinal)
		{
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); 
			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}
	
	public void SetOrientation()
	{
		SetOrientation(BaseApp.BaseAppCfg.CustScreenOri);
	}
	
	public void SetBackground(int R,boolean Tile)
	{
        // The int parameter R is a drawable resource id and hides the generated R class inside
        // this method.
        BitmapDrawable TileMe = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),R));
        
        // With Tile the bitmap repeats on both axes to fill the window; without it the drawable
        // keeps its default sizing.
        if (Tile)
        {
	        TileMe.setTileModeX(Shader.TileMode.REPEAT);
	        TileMe.setTileModeY(Shader.TileMode.REPEAT);
        }
        this.getWindow().setBackgroundDrawable(TileMe);
	}

	public void SetFocus(View V)
	{
		V.requestFocus();
	}
	
	
	public void OpenAct(Class<?> cls)
	{
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	public void OpenHTMLView()
	{
		OpenAct(A_HTML_View.class);
	}
	
	public void ShowKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling it while the keyboard is open hides
		// it.
		if (imm!=null) 
		  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}
	
	/**
	 * These lookups return null when the id is not in the current layout, and they throw
	 * ClassCastException when the view there has another type.
	 */
	View GetView(int id){ return findViewById(id); };
	LinearLayout GetLL(int id){ return (LinearLayout) findViewById(id); };
	Button GetB(int id){ View v = findViewById(id);
		return ((Button)v); };
	Button GetB(int id,View.OnClickListener OC)
	     {  Button b; b= (Button) findViewById(id); 
	     	// b is used without a null check, so an id missing from the layout fails here with a
	     	// NullPointerException.
	     	b.setOnClickListener(OC);
	     	return b;  };
	     	
	TextView GetTV(int id){ return ((TextView)findViewById(id)); };
	CheckBox GetCB(int id){ return ((CheckBox)findViewById(id)); };
	Spinner GetDD(int id){ return ((Spinner)findViewById(id)); };
    EditText GetET(int id){ return ((EditText)findViewById(id)); };
	ToggleButton GetTB(int id){ return ((ToggleButton)findViewById(id)); };
	ImageButton GetIB(int id){ return ((ImageButton)findViewById(id)); };
	SeekBar GetSB(int id){ return ((SeekBar)findViewById(id)); };
	ProgressBar GetPB(int id){ return ((ProgressBar)findViewById(id)); };
	     	
	public View SetVisible(View V,boolean Vis)
	{
		// GONE rather than INVISIBLE, so a hidden view gives up its layout space; V is returned so
		// the call can be nested.
		if (Vis)
			V.setVisibility(View.VISIBLE);
		else
			V.setVisibility(View.GONE);
		return V;
	}

	public View SetVisible(View V,CheckBox CB)
	{
		if (CB.isChecked())
			V.setVisibility(View.VISIBLE);
		else
			V.setVisibility(View.GONE);
		return V;
	}

	
	public void SetVisibleDebug(View V)
	{	if (BaseApp.BaseAppCfg.DebugMode.x)
		   SetVisible(V,true);
		else
		   SetVisible(V,false);
	}
	
	public void SetVisibleDebug(int id)
	{  
		View v= findViewById(id); 
		SetVisibleDebug(v);
	}
	
	public void SetVisible(int Id,boolean Vis){ View v = GetView(Id); SetVisible(v,Vis); }

	
	public A_Base SetData(CheckBox CB,TBool On,boolean toleft)
	{
		// toleft true writes the holder into the widget, and false reads the widget back into the
		// holder.
		if (toleft)
			CB.setChecked(On.x);
		else
			On.Assign(CB.isChecked());
		return this;
	}

	public A_Base SetData(ToggleButton CB,TBool On,boolean toleft)
	{
		if (toleft)
			CB.setChecked(On.x);
		else
			On.Assign(CB.isChecked());
		return this;
	}
	
	public A_Base SetData(SeekBar SB,TInt I,boolean toleft,int Offset)
	{
		// Offset moves the holder's range onto a SeekBar that starts at 0: with Offset 5, I.x 12
		// shows as progress 7, and progress 7 reads back as 12.
		if (toleft)
			SB.setProgress(I.x-Offset);
		else
			I.x = SB.getProgress() + Offset;
		return this;
	}
	
	public A_Base SetData(SeekBar SB,TInt I,boolean toleft)
	{
		return SetData(SB,I,toleft,0);
	}
	
	
	public A_Base SetData(TextView T,String S)
	{
		T.setText(S);
		return this;
	}
	
	public A_Base SetData(TextView T,TString S)
	{
		T.setText(S.GetStr());
		return this;
	}
	
	public void VibroTick()
	{
		BaseApp.VibroTick();
	}
	
	public void OpenErrorDlg(String Msg)
	{
		TErrorDlg d = new TErrorDlg();
		d.SetText(Msg).Exec(this);
	}
	
	public void OpenYesNoDlg(String Msg,TDlgListener YesL)
	{
		TYNDlg d = new TYNDlg();
		// The listener has to be set before Exec, which opens the dialog.
		d.DlgListener = YesL;
		d.SetText(Msg).Exec(this);
	}
	
	public void OpenYesNoDlg(String Title,String Msg,TDlgListener YesL)
	{
		TYNDlg d = new TYNDlg();
		d.DlgListener = YesL;
		d.SetTitle(Title);
		d.SetText(Msg).Exec(this);
	}
	
	
	public void OpenRadioDlg(String Title,String[] Strs,DialogInterface.OnClickListener Listener,int Pos)
	{
	     AlertDialog.Builder d = new AlertDialog.Builder(this);
	     if (Title!=null) d.setTitle(Title); 
	     d.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	     {
	              public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
	     });
	     // Pos is the index shown as selected when the dialog opens; a tap goes to Listener with
	     // the tapped index.
	     d.setSingleChoiceItems(Strs,Pos, Listener);
	     d.show();
	}
	
	public void OpenListDlg(String Title,String[] Strs,DialogInterface.OnClickListener Listener)
	{
	     AlertDialog.Builder d = new AlertDialog.Builder(this);
	     if (Title!=null) d.setTitle(Title); 
	     d.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	     {
	              public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
	     });
	     d.setItems(Strs, Listener);
	     d.show();
	}
	
	public void OpenListDlg(String Title,final TEnumObj Enums,final OnEditedListener Listener)
	{
	     AlertDialog.Builder d = new AlertDialog.Builder(this);
	     if (Title!=null) d.setTitle(Title); 
	     d.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	     {
	              public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
	     });
	     Enums.GetDlgStrs();
	     // The item strings and positions come from Enums, so the index in which maps straight
	     // onto SetPos.
	     d.setItems(Enums.GetDlgStrs(),new 
	    		  DialogInterface.OnClickListener() 
	              {
	               public void onClick(DialogInterface dialog, int which) 
	               {
	                            dialog.dismiss();
	                            // The selection is stored in Enums before the listener runs, so
	                            // OnEdited sees the new position; a null listener is allowed.
	                            Enums.SetPos(which);
	                            if (Listener!=null)  
	                            	Listener.OnEdited(Enums);
	                                
	               }
	              });
	     d.show();
	}

	public TTextView GetTTV(int id)
	{
	   TextView tv = GetTV(id);
	   return new TTextView(tv);
	}
	
	public TEditText GetTET(int Id)
	{
		EditText e = GetET(Id);
		return new TEditText(e);
	}
	
	public TDropDown GetTDD(int Id)
	{
		Spinner e = GetDD(Id);
		return new TDropDown(e);
	}

	
	public TButton GetTButton(int Id)
	{
		Button b= GetB(Id);
		return new TButton(b, this);
	}

	public TSeekBar GetTSeekBar(int Id)
	{
		SeekBar sb = GetSB(Id);
		TSeekBar x = new TSeekBar();
		// Act is assigned before Set(sb) attaches the SeekBar, and the wrapper that Set returns is
		// handed back.
		x.Act=this;
		return x.Set(sb);
	}

	public TProgressBar GetTProgressBar(int Id)
	{
		ProgressBar sb = GetPB(Id);
		TProgressBar x = new TProgressBar(sb);
		x.Act=this;
		return x;
	}
	
	public TImageButton GetTIB(int Id)
	{
		ImageButton v = (ImageButton) findViewById(Id);
		return new TImageButton(v);
	}
	
	public TLinLayout GetTLL(int Id)
	{
		LinearLayout ll = GetLL(Id);
		return new TLinLayout(ll);
	}


	TSBButtonBinder GetSBButtonBinder(int Bid,int SBid)
	{
		// Looks up a button and a seek bar by their ids, wraps each one, and links them through
		// the binder.
		TSBButtonBinder bi = new TSBButtonBinder();
		TButton       b = GetTButton(Bid);
		TSeekBar     sb = GetTSeekBar(SBid);
		bi.Bind(b,sb);
		return bi;
	}
	
	TARButton GetARButton(int Id)
	{
		View v = findViewById(Id);
		return (new TARButton(v));
	}
	
	TAdView GetAdView(int Id)
	{
		return new TAdView((AdView) findViewById(Id));
	}
	
	
	//virtual	
	public void OpenMainMenu(View V){}

	/**
	 * OpenMainMenu(null) lets a subclass show its own menu on the menu key; returning false tells
	 * Android not to show the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		OpenMainMenu(null);
		return false;
	}
	
}
