/*
 * Full-screen text editor that is started for a result. Exec puts a TTextEditDlg into the static
 * Input, onCreate keeps it in TE, and OnOk writes the edited text to TE.OutText before returning
 * RESULT_OK. The caller then reads that text through A_TextEdit.Input.OutText. Buttons move the
 * cursor, clear the text or undo, the text can be spoken aloud, and voice recognition inserts
 * recognised text.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import de.ixvaren.timesheriff.Threading.TPlayer.TJobType;

public class A_TextEdit extends A_Base implements View.OnClickListener
{
	static public class TTextEditDlg // TTextEditDlg
	{
		String Question;
		String InText;
		String OutText;

		public TTextEditDlg()
		{
			Clear();
		}

		public void Clear()
		{
			InText=new String();
			OutText=new String();
			Question=new String();
		}

	} // TTextEditDlg

	/**
	 * Always returns 0; ID is the request code that comes back to A's onActivityResult.
	 */
	static int Exec(A_Base A, TTextEditDlg Dlg, int ID)
	{
		Input=Dlg;
		Intent i=new Intent(A, A_TextEdit.class);
		A.startActivityForResult(i, ID);
		return 0;
	}

	static TTextEditDlg Input = new TTextEditDlg(); // Input von Außen
	TTextEditDlg TE=null;
	static TSpeaker Speaker=new TSpeaker();

	WidgetBase.TEditText ET;
	ImageButton CursorLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ToFullScreen();
		// TE keeps the object that was in Input when the activity was created.
		TE = Input;
		super.onCreate(savedInstanceState);

		SetTitle();
		setContentView(R.layout.text_edit);
		ET = GetTET(R.id.textedit);
		ET.Set(TE.InText);
		ET.DoEdit(WidgetBase.TEditText.EditAction.End);

		CursorLeft=(ImageButton)GetIB(R.id.OnCursorLeft);

		UpdateViews();
	} // onCreate

	@Override
	protected void onStart()
	{
		super.onStart();
		ET.Focus();
	}

	public void UpdateViews()
	{
		ET.E.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)BaseApp.BaseAppCfg.TextEditFontSize.x);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m)
	{
		getMenuInflater().inflate(R.menu.text_edit, m);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem i)
	{
		switch (i.getItemId())
		{
			case R.id.DecFont:
				// Decreases the size only while it is at least 5, so it stops at 4; IncFont has no
				// upper limit.
				if (BaseApp.BaseAppCfg.TextEditFontSize.x >= 5)
				{
					BaseApp.BaseAppCfg.TextEditFontSize.x--;
					UpdateViews();
					BaseApp.BaseAppCfg.SaveToFile();
				}
				break;
			case R.id.IncFont:
				{
					BaseApp.BaseAppCfg.TextEditFontSize.x++;
					BaseApp.BaseAppCfg.SaveToFile();
					UpdateViews();
				}
				break;

			default:
				return super.onOptionsItemSelected(i);
		}
		return true;
	}


	@Override
	public void onClick(View v)
	{
	}

	public void OnOk(View V)
	{
		// Writes into the same object the caller passed to Exec.
		TE.OutText = ET.GetStr();
		setResult(RESULT_OK);
		finish();
	}

	public void OnSpeak(View V)
	{
		Speaker.Text=ET.GetStr();
		Speaker.StartJob(TJobType.Single);
	}

	public void OnCancel(View V)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void OnUndo(View V)
	{
		// Restores the original input text and drops every edit made so far.
		ET.Set(TE.InText);
	}

	public void OnClear(View V)
	{
		ET.DoEdit(WidgetBase.TEditText.EditAction.Clear);
	}

	public void OnListen(View V)
	{
		VoiceRec.Start(this,0,"Speak");
	}

	public void OnCursorLeft(View V)
	{
		ET.DoEdit(WidgetBase.TEditText.EditAction.Left);
	}

	public void OnCursorRight(View V)
	{
		ET.DoEdit(WidgetBase.TEditText.EditAction.Right);
	}

	public void OnCursorHome(View V)
	{
		ET.DoEdit(WidgetBase.TEditText.EditAction.Home);
	}

	public void OnCursorEnd(View V)
	{
		ET.DoEdit(WidgetBase.TEditText.EditAction.End);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// When a voice result arrives, the callback inserts the recognised text into the editor;
		// the return value is not used.
		if (VoiceRec.TextReader.onResult(this, resultCode, data, new VoiceRec.TOnVoiceRec()
		{
			public void OnVoiceRec(int Code)
			{
				ET.Insert(VoiceRec.TextReader.Result);
			}
		}) == 0)
		{
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
