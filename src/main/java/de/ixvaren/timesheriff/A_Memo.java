/*
 * Read-only text screen started with intent extras: it shows the "Text" and "Question" extras and
 * hides the view for any extra that is missing. setKeyListener(null) stops typing into the
 * EditText. Ok and Cancel both just finish the activity.
 */
package de.ixvaren.timesheriff;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class A_Memo extends A_Base {
    
    EditText Text ;
    TextView Question;
    Button   Ok      ;
    Button   Cancel  ;
    
    @Override
    protected void onCreate(Bundle Bu) 
    {
    	// Sets the window flags before the content view is inflated.
    	ToFullScreen();
    	super.onCreate(Bu);
    	setContentView(R.layout.memo_layout);
    	
        Text  = (EditText)findViewById(R.id.memo);
        Question = (TextView)findViewById(R.id.question);
        Ok     = (Button)findViewById(R.id.ok);
    	Cancel = (Button)findViewById(R.id.cancel);
    	
    	Bundle B = getIntent().getExtras();
    	
    	String s= B.getString("Text");
    	if (s!=null)
    	   Text.setText(s);
    	else
    	   Text.setVisibility(View.GONE);
    		
    	// Without a key listener the EditText cannot be edited.
    	Text.setKeyListener(null);
    		
    	s= B.getString("Question");
    	if (s!=null)
     	   Question.setText(s);
     	else
     	   Question.setVisibility(View.GONE);	
    	
    }
    

    
    public void OnOk(View V)
    {
    	finish();
    }
    
    public void OnCancel(View V)
    {
    	finish();
    }
}
