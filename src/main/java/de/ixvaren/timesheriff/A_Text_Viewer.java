/*
 * Read-only text screen. TTextViewer.Open stores the viewer in the static Input and starts the
 * activity, whose onCreate copies the title and text into the views. The text size comes from the
 * app configuration and is changed through the same menu the editor uses.
 */
package de.ixvaren.timesheriff;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import de.ixvaren.timesheriff.Types.TString;

public class A_Text_Viewer extends A_Base
{
// Typen:
	public static class TTextViewer
	{
	public String Title=new String();
	public String Text=new String();

	TTextViewer() {}

	public TTextViewer(String _Title)
	{
		Title=new String(_Title);
	}

	public TTextViewer(String _Title, String _Text)
	{
		Title=new String(_Title);
		Text=new String(_Text);
	}

	/**
	 * Returns this so calls can be chained, as in new TTextViewer("T").LoadTextFile(fn).Open(a).
	 */
	public TTextViewer LoadTextFile(String FN)
	{
		TString F=new TString();
		F.LoadFromFile(FN);
		Text=F.GetStr();
		return this;
	}

	public void Open(A_Base A)
	{
		Input=this;
		A.OpenAct(A_Text_Viewer.class);
	}
	} // TTextViewer

// Def:
	public static TTextViewer Input = new TTextViewer();  // Input von Außen

// Code:
	TTextViewer M;

	TextView Title;
	EditText Text;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ToFullScreen();
		M = Input;
		super.onCreate(savedInstanceState);

		SetTitle();
		setContentView(R.layout.text_viewer);

		Title=(TextView)findViewById(R.id.Title);
		Text=(EditText)findViewById(R.id.Text);

		Title.setText(M.Title);
		Text.setText(M.Text);

		// Removing the key listener stops the text from being changed by typing.
		Text.setKeyListener(null);

		UpdateViews();
	} // onCreate

	public void UpdateViews()
	{
		Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)BaseApp.BaseAppCfg.TextViewerTextSize.x);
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
				// Decreases the size only while it is at least 5, so the smallest size reached is
				// 4.
				if (BaseApp.BaseAppCfg.TextViewerTextSize.x >= 5)
				{
					BaseApp.BaseAppCfg.TextViewerTextSize.x--;
					UpdateViews();
					BaseApp.BaseAppCfg.SaveToFile();
				}
				break;
			case R.id.IncFont:
				{
					BaseApp.BaseAppCfg.TextViewerTextSize.x++;
					BaseApp.BaseAppCfg.SaveToFile();
					UpdateViews();
				}
				break;

			default:
				return super.onOptionsItemSelected(i);
		}

		return true;
	}


} // class
