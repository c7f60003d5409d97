/*
 * Debug settings screen that binds three toggle buttons to the LogFileOn, ForceAdv and DebugMode
 * flags in BaseApp.BaseAppCfg. onCreate loads the flags into the buttons, and onStop reads them
 * back and saves the config file, so every exit path keeps the changes. Button handlers show or
 * clear the trace log and open the dialog test screen.
 */
package de.ixvaren.timesheriff;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ToggleButton;

public class A_Debugging extends A_Base {

	ToggleButton LogFileOn,ForceAdv,DebugMode;
	CheckBox     TraceLogOn;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debugging);
		
		LogFileOn   = GetTB(R.id.LogFileOn);
		ForceAdv    = GetTB(R.id.ForceAdv);
		DebugMode   = GetTB(R.id.DebugMode);
		
		// Runs after the GetTB lookups, because SetData uses the button fields.
		SetData(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.debugging, menu);
		return true;
	}

	void SetData(boolean toleft)
	{
		SetData(LogFileOn,BaseApp.BaseAppCfg.LogFileOn,toleft);
		SetData(ForceAdv,BaseApp.BaseAppCfg.ForceAdv,toleft);
		SetData(DebugMode,BaseApp.BaseAppCfg.DebugMode,toleft);
	}
	
	@Override
    protected void onStop()
    {
	   // Copies the buttons into the config before SaveToFile writes it.
	   SetData(false);
	   BaseApp.BaseAppCfg.SaveToFile();
	   super.onStop();
    }

	public void OnShowLogFile(View V)
	{
		BaseApp.Trace.Show(this);
	}
	
	public void OnDelLogFile(View V)
	{
		BaseApp.Trace.Clear();	
	}
	
	public void OnDialogTest(View V)
	{
		OpenAct(A_DialogTest.class);
	}
	
}
