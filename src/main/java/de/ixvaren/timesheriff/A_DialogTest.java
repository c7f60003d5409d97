/*
 * Manual test screen for common Android dialogs and feedback. onClick tells the two buttons wired
 * in onCreate apart by identity and builds alert dialogs with one or three buttons. The other
 * public handlers take a View so a layout can call them, and they open a list, date and time
 * pickers, a progress dialog, a vibration, a long toast, or the A_Memo activity filled through
 * intent extras. The progress dialog is driven by a myThread worker that gets the dialog before it
 * starts.
 */
package de.ixvaren.timesheriff;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class A_DialogTest extends A_Base implements View.OnClickListener
{
	private Button OkButton;
	private Button YNCButton;
	
	int GetColor(boolean X)
	{
		return( X ? 0xffff0000 : 0xffffff00);  //red : yellow 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialogtest);
		
		OkButton = (Button) findViewById(R.id.okbutton);
		OkButton.setOnClickListener(this);
		YNCButton = (Button) findViewById(R.id.YNClButton);
		YNCButton.setOnClickListener(this);
	
		getApplicationContext();
		// One button gets a color resource and the other a literal ARGB value, 0x70ffff00, which
		// is yellow with partial alpha.
		OkButton.setBackgroundResource(R.color.expired);
		YNCButton.setBackgroundColor(0x70ffff00);
	}

	//Dialog
	public void ShowList(View v)
	{
	     AlertDialog.Builder d = new AlertDialog.Builder(this);

	     // The titles and items here are literal German strings shown as they are.
	     d.setTitle("Auswahl");

	     d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	     {
	              public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
	     });

	     String[] ts= new String[] {"Eintrag 1","Eintrag 2","Eintrag 3","Eintrag 4",
	    		 "Eintrag 5","Eintrag 5","Eintrag 6","Eintrag 7","Eintrag 8","Eintrag 9",
	    		 "Eintrag 10","Eintrag 11" };
	     d.setItems(ts, new DialogInterface.OnClickListener() 
	     {
	              public void onClick(DialogInterface dialog, int id) 
	              {
	                           dialog.dismiss();
	              }
	     });
	     d.show();
	}
	
    public void ShowDate(View V) 
    {
        
       DatePickerDialog.OnDateSetListener l = new DatePickerDialog.OnDateSetListener() 
       {  public void onDateSet(DatePicker view, int y, int m, int d) 
          {String s= d+"."+(m+1)+"."+y;
           Button b = (Button)findViewById(R.id.datebutton);
           b.setText(s);
          } 
       };
        
       Calendar calendar = Calendar.getInstance();
       int year = calendar.get(Calendar.YEAR);
       int month = calendar.get(Calendar.MONTH);
       int day = calendar.get(Calendar.DAY_OF_MONTH);
        
       DatePickerDialog d = null;
       // The picker opens on today's date from the default Calendar.
       d = new DatePickerDialog(this,l, year, month, day);
       d.show(); 
    }
       

    public void ShowTime(View V) 
    {
        TimePickerDialog.OnTimeSetListener l = new TimePickerDialog.OnTimeSetListener() 
        {
                public void onTimeSet(TimePicker view, int h, int m) 
                {
                        // Minutes below 10 get a leading zero, so 9 and 5 are written as 9.05.
                        String s= h+"."+(m<10 ? "0" : "")+m;
                        Button b = (Button)findViewById(R.id.timebutton);
                        b.setText(s);
                }
        };
        Calendar c = Calendar.getInstance();
        Date da= c.getTime();        
        TimePickerDialog d = null;
        // The final true opens the picker in 24-hour mode, matching the hour taken from the
        // current time.
        d = new TimePickerDialog(this,l,da.getHours(),da.getMinutes(),true);
        d.show(); 
    }
    
    public void ShowProgress(View V) 
    {
    	ProgressDialog d = new ProgressDialog(this);
        // The horizontal style shows a determinate 0..100 bar, which the worker thread fills.
        d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        d.setMessage("Please wait ...");
        d.setCancelable(true);
        d.show();
        
    	// d has to be assigned before start, because run uses it without a null check.
    	myThread t = new myThread();
    	t.d=d;
    	t.start();
    }
    
    public class RunThread2 extends Thread
    {
    	public void run()
    	{
    		while (true)
    		{
    			try { Thread.sleep(100); } catch (Exception e) { }
    		}
    		
    	}
    }
    
  
    public void OnVibrate(View V) 
    {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms.
        v.vibrate(1000);
    }
    
    public void ShowLongToast(View V) 
    {
    	Toast t=Toast.makeText(this, "Hier ein langer Hinweis!\nauch mehrzeilig\nmal sehen ob es klappt", Toast.LENGTH_LONG);
    	t.show();
    }
    
    
	public void onClick(View v) 
    {
        int id= v.getId();
        
        if (v==OkButton)
        {
          AlertDialog.Builder d = new AlertDialog.Builder(this);
          d.setTitle("Test");
          d.setMessage("Hallo World!");
          d.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int id) { dialog.dismiss();}
          });
          d.show();
        }
        else if (v==YNCButton)
        {
       	  AlertDialog.Builder d = new AlertDialog.Builder(this);
       	  d.setMessage("Hallo World!");
       	  // Not cancelable, so the back key does nothing and only the three buttons close the
       	  // dialog.
       	  d.setCancelable(false);
          d.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int id) { dialog.dismiss();}
          });
          d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        	   // cancel() also closes the dialog, but it fires any cancel listener, while Ok uses
        	   // dismiss().
        	   public void onClick(DialogInterface dialog, int id) { dialog.cancel();}
          });
          d.setNeutralButton("No", new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int id) { dialog.cancel();}
          });
          
          d.show();
        }
    }    
    
    public void ShowMemo(View V)
    {
        String s= "Hallo\n"
        		 +"World?\n\n"
        		 +"fkdjfkdf\n"
        		 +"fkdjfkdf\n"
        		 +"fkdjfkdf\n"
        		 +"fkdjfkdf\n"
        		 +"fkdjfkdf\n"
        		 +"fkdjfkdf";
        
        s=s+"kjkkkkkkkkkkk kk  j kkkkkjjjjjjjjjjjj jk        j kkkkkkkkkkkkk kj          kj kj     kjj";
        // Repeats the text four times so the memo is long enough to scroll.
        s=s+s+s+s;
        Intent it= new Intent(this,A_Memo.class);
        it.putExtra("Title", "Memo Test");
        it.putExtra("Text",  s);
        it.putExtra("Ok",    "Ok");
        it.putExtra("Cancel","Cancel");
        // No Question extra is put, so A_Memo hides its question view.
        it.putExtra("Writabel", false);
    	
    	startActivity(it);
    }
    
    public class myThread extends Thread 
    {
    	public ProgressDialog d= null;
    	public void run()
    	{
    		 // Takes 100 steps of about 100 ms, roughly ten seconds, setting progress 0 to 99 and
    		 // then dismissing the dialog.
    		 for( int i=0;i<100;i++)
    		 {
    			 try { Thread.sleep(100); } catch (Exception e) {}  
    			 d.setProgress(i);
    		 }
    		 d.dismiss();
    		 
    	}
    }
    
    
}
