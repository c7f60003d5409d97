/*
 * Shows a dialog of seven weekday checkboxes and preset buttons that edits the weekday set held by
 * a TWeekdayDlg. TWeekdayDlg.Exec creates the dialog, stores itself in In and shows it. onCreate
 * then wires up the views and copies the set into the boxes. Indices run from Monday = 0 to Sunday
 * = 6, matching DTClass.WeekdayName, so DTClass.Init must have run first.
 */
package de.ixvaren.timesheriff;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

public class D_Weekdays extends Dialog implements android.view.View.OnClickListener
{

    Button CancelButton, OkButton, AllButton, MoFrButton, SaSoButton, NeverButton;

	CheckBox Mon, Tue, Wed, Thu, Fri, Sat, Sun;
	
    static TWeekdayDlg theWeekdayDlg = new TWeekdayDlg();
    
    TWeekdayDlg In;
    
    public D_Weekdays(Context context)
    {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
  
        // Without a TWeekdayDlg there is no set to edit, so the dialog closes at once.
        if(In == null)
        	dismiss();
        
        else{
	        // requestWindowFeature has to come before setContentView, or Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	     
	        setContentView(R.layout.weekdays);
	        setTitle("Select Weekdays");
	        
	        this.setContentView(R.layout.weekdays);
	    	
	    	Mon = (CheckBox) findViewById(R.id.Mon);
	    	Tue = (CheckBox) findViewById(R.id.Tue);
	    	Wed = (CheckBox) findViewById(R.id.Wed);
	    	Thu = (CheckBox) findViewById(R.id.Thu);
	    	Fri = (CheckBox) findViewById(R.id.Fri);
	    	Sat = (CheckBox) findViewById(R.id.Sat);
	    	Sun = (CheckBox) findViewById(R.id.Sun);
	        
	        
	    	Mon.setText(DTClass.WeekdayName[0]);
	    	Tue.setText(DTClass.WeekdayName[1]);
	    	Wed.setText(DTClass.WeekdayName[2]);
	    	Thu.setText(DTClass.WeekdayName[3]);
	    	Fri.setText(DTClass.WeekdayName[4]);
	    	Sat.setText(DTClass.WeekdayName[5]);
	    	Sun.setText(DTClass.WeekdayName[6]);
	        
	        AllButton = (Button) findViewById(R.id.All);
	        AllButton.setOnClickListener(this);
	        
	        NeverButton = (Button) findViewById(R.id.Never);
	        NeverButton.setOnClickListener(this);
	        
	        MoFrButton = (Button) findViewById(R.id.MoFr);
	        MoFrButton.setOnClickListener(this);
	        
	        // The preset labels are built from the short names at Monday (0), Friday (4), Saturday
	        // (5) and Sunday (6).
	        MoFrButton.setText(DTClass.WeekdaySC[0] + " - " + DTClass.WeekdaySC[4]);
	        
	        SaSoButton = (Button) findViewById(R.id.SaSo);
	        SaSoButton.setOnClickListener(this);
	 
	        SaSoButton.setText(DTClass.WeekdaySC[5] + " + " + DTClass.WeekdaySC[6]);
	 
	        OkButton = (Button) findViewById(R.id.OkButton);
	        OkButton.setOnClickListener(this);
	        
	        CancelButton = (Button) findViewById(R.id.CancelButton);
	        CancelButton.setOnClickListener(this);

	        SetData(true);
	    }
	}
    
    /**
     * true copies In.WDs into the checkboxes; false copies the checkboxes back into In.WDs.
     */
    void SetData(boolean toleft){
      Vectors.TWeekdaySet wd = In.WDs;
      
      if(toleft){
	        Mon.setChecked(wd.Get(0));
	        Tue.setChecked(wd.Get(1));
	        Wed.setChecked(wd.Get(2));
	        Thu.setChecked(wd.Get(3));
	        Fri.setChecked(wd.Get(4));
	        Sat.setChecked(wd.Get(5));
	        Sun.setChecked(wd.Get(6));
		}
      
      else{
	       wd.Set(0, Mon.isChecked());
	       wd.Set(1, Tue.isChecked());
	       wd.Set(2, Wed.isChecked());
	       wd.Set(3, Thu.isChecked());
	       wd.Set(4, Fri.isChecked());
	       wd.Set(5, Sat.isChecked());
	       wd.Set(6, Sun.isChecked());
	  	}
    }

	@Override
	public void onClick(View v) {
		// Every click, Cancel included, first stores the checkbox states in In.WDs, so Ok hands
		// the current ticks to OnOk.
		SetData(false);
		switch(v.getId()){
			case R.id.OkButton:
				{
                 In.OnOk();
				 this.dismiss();
				 return;
				}
			case R.id.All:
				In.WDs.SetAll(true);
				break;
				
			case R.id.Never:
				In.WDs.SetAll(false);
				break;
			
			case R.id.MoFr:
				In.WDs.ToMoFr();
				break;
			case R.id.SaSo:
				In.WDs.ToSaSo();
				break;
				
		
			case R.id.CancelButton:{ 
			   this.dismiss();
				return;
			   }
				
		}
		
		// The presets change In.WDs directly, so the boxes are refreshed from it.
		SetData(true);
		
 	 }
	
	
	/**
	 * Owns the weekday set. Exec uses CallA as the Android context for the dialog.
	 */
	static class TWeekdayDlg extends Dialogs.TDialog{
	  Vectors.TWeekdaySet WDs = new Vectors.TWeekdaySet();
	  
	  void Exec(){
		    D_Weekdays d = new D_Weekdays(CallA);
		    d.In = this;
			d.show();
		 	}
		} 
	

}
