/*
 * Wraps java.util.Date and Calendar in small mutable helpers for clock times, calendar dates and
 * full timestamps, and adds shared formatters and weekday names. TTime holds a signed duration or
 * time of day split into hours, minutes and seconds. TDate holds the year, a zero-based month, the
 * day and a Calendar weekday, and TDateTime holds a Date and converts to and from both. Weekdays
 * are indexed Monday = 0 to Sunday = 6, and Init must run before any lookup in WeekdayName or
 * WeekdaySC. TDateListDlg uses TDateTime and TTime to offer the next 30 days as choices.
 */
package de.ixvaren.timesheriff;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DTClass {

	/**
	 * Formatters shared by every caller. TDateTime's GUI string methods read these outer
	 * instances, not the ones in DTFormat.
	 */
	public static SimpleDateFormat DTGUIFormatMS 	= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
	public static SimpleDateFormat DTGUIFormat 	= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	public static SimpleDateFormat DTGUIFormatWithDay 	= new SimpleDateFormat("EEE dd.MM.yyyy HH:mm:ss");
	
	public static SimpleDateFormat DGUIFormat 	= new SimpleDateFormat("dd.MM.yyyy");
	public static SimpleDateFormat DGUIFormatShort 	= new SimpleDateFormat("d.M.yy");
	
	public static SimpleDateFormat TGUIFormatMS 	= new SimpleDateFormat("HH:mm:ss.SSS");
	public static SimpleDateFormat TGUIFormat 	= new SimpleDateFormat("HH:mm:ss");	
	public static SimpleDateFormat TGUIFormatNoSec 	= new SimpleDateFormat("HH:mm");	

	/**
	 * Init fills these arrays, indexed Monday = 0 to Sunday = 6. They are null until Init runs, so
	 * any lookup before then throws NullPointerException.
	 */
	public static String[]WeekdayName = null;
	public static String[]WeekdaySC = null;
	
	/**
	 * Formats seven consecutive days and stores each under the index GetMyWD gives it, so the
	 * arrays end up Monday-first whatever weekday the start date falls on. Names follow the
	 * default locale that SimpleDateFormat picks up.
	 */
	static void Init(){
		SimpleDateFormat wd = new SimpleDateFormat("EEEE");
		SimpleDateFormat wdsc = new SimpleDateFormat("EEE");
		WeekdayName = new String[7];
		WeekdaySC = new String[7];
		// The deprecated Date constructor counts the year from 1900 and the month from 0; only the
		// run of seven days matters here. Starting at 15:00 keeps each 24-hour step on the next
		// calendar day even when a one-hour clock shift falls in between.
		TDateTime dt = new TDateTime(2010, 5 + 1, 1, 15,0,0);
	    for (int i = 0; i < 7; i++)
	    {
	      int k = dt.GetMyWD();
	      WeekdayName[k] = wd.format(dt.DT);
	      WeekdaySC[k] = wdsc.format(dt.DT);
	      dt.ToAddDay();
	    }
	  }
	
	/**
	 * A second set of formatter instances, separate from the outer fields, that also has
	 * weekday-prefixed short patterns.
	 */
	static class DTFormat{

		
			public static SimpleDateFormat DTGUIFormatMS 	= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
			public static SimpleDateFormat DTGUIFormat 	= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			public static SimpleDateFormat WDTShort 		= new SimpleDateFormat("EEEE d.M.yy H:mm:ss");
			public static SimpleDateFormat WsDTShort 		= new SimpleDateFormat("EEE d.M.yy H:mm:ss");
			
			public static SimpleDateFormat DGUIFormat 			= new SimpleDateFormat("dd.MM.yyyy");
			public static SimpleDateFormat DGUIFormatShort 	= new SimpleDateFormat("d.M.yy");
			
			public static SimpleDateFormat TGUIFormat 			= new SimpleDateFormat("HH:mm:ss");	
			public static SimpleDateFormat TGUIFormatNoSec 	= new SimpleDateFormat("HH:mm");	
		    public static SimpleDateFormat TGUIFormatMS 	= new SimpleDateFormat("HH:mm:ss.SSS");
					
	}
  
 /**
  * Set leaves H, M and S non-negative and keeps the sign in Neg. Set(int, int, int) stores the
  * fields as given, with no carrying.
  */
 static public class TTime extends Types.TObj{
    
	  public boolean Neg = false; 
	  public int H, M, S, ms;
	  
	  	public TTime(){
	  		Clear();
	  		}
	  	
	   	public TTime(int X){
	  	      Assign(X);
	  		}
	  	
	  	public TTime(int _H, int _M, int _S){
	  		H = _H; M = _M; S = _S;
	  		}
	  	
	  	public TTime(TDateTime DT){
	  	      Assign(DT);
	  		}
	  	
	  	public TTime(TTime X){
	  	      Assign(X);
	  		}
	  	
	  	/**
	  	 * With false, every field keeps its zero default and Neg stays false.
	  	 */
	  	TTime(boolean nt){
	  		if(nt)
	  			ToNow(); 
	  		}
	  	
	     /**
	      * Reads the format that Stream(PrintWriter) writes. The first int is the leading 0 marker
	      * and is dropped, then the signed total seconds go through Set. If the scanner is not
	      * Good after the marker, the time becomes zero.
	      */
	     void Stream(FileIO.TScanner R){
		  		   	  R.nextInt();
		  		   	  		   	  
		  		if(!R.Good())Set(0);
		  		else{
					 int x = R.nextInt();
					 Set(x);
		  			}
		  		    }
	  
	     /**
	      * Writes 0, a space, then the signed total from GetInSec; ms is not written.
	      */
	     void Stream(PrintWriter W){
		     W.print(0); W.print(" "); W.print(this.GetInSec());	   
		   	    }
	   
	  
	   public void Clear(){
		   ms = S = M = H = 0;
		   Neg = false;
	   		}
	   		
	   /**
	    * Copies the sign, hours, minutes and seconds; ms keeps its old value.
	    */
	   public TTime Assign(TTime X){
	  	  H = X.H;
	  	  M = X.M;
	  	  S = X.S;
	  	  Neg = X.Neg;
	  	  return this;
	  	 }

	   
	   public TTime Assign(int Sec){
	  		 return Set(Sec); 
	  		}
	  	
	   	/**
	   	 * Takes the clock time of DT; Neg and ms are left unchanged.
	   	 */
	   	public TTime Assign(TDateTime DT){
	  		 H = DT.GetHour();
	  		 M = DT.GetMin();
	  		 S = DT.GetSec();
	  		 return this;
	  		}
	  	
	   	public TTime ToNow(){
	   		TDateTime dt = new TDateTime();
	  	 	     Assign(dt.GetTime());
	  	 	     return this;
	  	 }
	   	
	   	
	   	 public int GetSign(){
	  	  	return (Neg)? -1: 1; 
	  	  	}
	   
	 
	   	 /**
	   	  * Returns the signed total in seconds, ignoring ms. For example, Neg with H=1, M=2, S=5
	   	  * gives -3725.
	   	  */
	   	 public int GetInSec(){
	  	  	return GetSign() * (3600 * H + 60 * M + S); 
	  	 }
	  	 
	   	 public TTime Add(int I){
	  	  	return Set(GetInSec() + I); 
	  	  	}
	  	
	  /**
	   * Splits the absolute value into hours, minutes and seconds and records the sign, so -3725
	   * gives Neg true, H=1, M=2, S=5. Hours do not wrap at 24: 90000 gives H=25.
	   */
	  public TTime Set(int Sec){
	  	 	 Neg = false;
	  	 	 if (Sec < 0)
	  	        {
	  	    	  Neg = true;
	  	    	  Sec = -Sec;
	  	    	   }
	  	 	 
	  	 	 H = Sec / 3600; Sec -= 3600 * H;
	  	 	 M = Sec / 60;	 Sec -= 60 * M;
	  	 	 S = Sec;
	  	         return this;
	  	 	  }
	  	 
	  	  
	  /**
	   * Does not touch Neg or carry overflow. Call Normalize afterwards if M or S may exceed 59.
	   */
	  public TTime Set(int _H, int _M, int _S){
	  	 	 H = _H;
	  	 	 M = _M;
	  	 	 S = _S;
	  	 	 return this;
	  	 }
	  
	  /**
	   * Dividing by 1000.0 and casting truncates toward zero, so -1500 ms becomes -1 s. The
	   * double-to-int cast saturates at the int limits.
	   */
	  public TTime SetInMS(long _MS){
	  	 	 return Set((int)(_MS/1000.0));
	  	  	 }

	  
	   public boolean IsZero(){
	  		   return GetInSec() == 0;
	  		}
	   
	  /**
	   * The result is positive when X is later than Y. Long division drops the millisecond
	   * remainder toward zero before the int cast.
	   */
	  public TTime ToDiff(TDateTime X, TDateTime Y){
	  	 	 Set((int)((X.InMS() - Y.InMS()) / 1000));
	  	 	 return this;
	  	 	 }
	  	 
	  	  

	  /**
	   * Caps each field at its largest clock value, so H=25, M=70 becomes 23:59. Neg and negative
	   * fields are not touched.
	   */
	  public TTime ToLegalTime(){
	  	        if(H > 23)H = 23;
	  	        if(M > 59)M = 59;
	  	        if(S > 59)S = 59;
	  	        return this;
	  	  }
	  
	  /**
	   * Re-splits through the total in seconds, carrying overflow upward: H=0, M=75, S=0 becomes
	   * H=1, M=15, S=0.
	   */
	  public TTime Normalize(){
		   return Set(GetInSec());
	  		} 
	  
	  
		  	   /**
		  	    * Builds a compact label whose shape depends on which fields are zero. When running
		  	    * is set, the seconds are always printed and no unit follows an hour value. Traces:
		  	    * H=2 alone gives "2 hours"; H=1, M=5 gives "1:05 hours"; M=3, S=7 gives "3:07
		  	    * min"; S=45 gives "45 sec"; running with H=1 gives "1:00:00".
		  	    */
		  	   public String  GetShortStr(boolean running, boolean WithSign){

	 	            StringBuilder sb = new StringBuilder();

	 	      if(WithSign){
		  	        if(Neg)sb.append("- ");
		  	     else 	sb.append("+ ");
		  	 				}  
 
	  	// A zero total returns here, so every later branch has at least one nonzero field.
	  	if(this.IsZero()){
	  	        sb.append("0 sec");
	  	        return sb.toString();
	  	      	}
	  	
	   	 if(!running && M == 0 && S == 0){
	  	   		sb.append(H);
	  	   		if(H == 1)sb.append(" hour");
	  	   		else sb.append(" hours");
	  	   		return sb.toString();
	  	   			}
	   		
 		    if(H != 0){sb.append(H); sb.append(':');}

			    
	  	   	if(H != 0 || M != 0 || (H != 0  && running)){
	  	   		if(M < 10 && H != 0)sb.append('0'); 
	  	   		sb.append(M);
	  	   			}
	  	     
	  	   	   
	  	   	   
	  	   	// Seconds get a colon and zero padding only when an hour or minute value comes before
	  	   	// them.
	  	   	if(S != 0 || running){
	  	   	 	if(H != 0 || M != 0)	{sb.append(':');if(S < 10)sb.append('0');}
  				sb.append(S);
	  	   		}

	  	   if( H == 0 ){
	  	       if(M == 0)sb.append(" sec");
	  	       else sb.append(" min");
	  	      	}
	  	   else{
	  		   if(S == 0 && !running)sb.append(" hours");
	  		   }
 	  	return sb.toString();
	  	   	 } 
		  	  
		  	   public String  GetShortStr(){
		  			 return GetShortStr(false, false);
		  	 		}
		  	   
		  	 /**
		  	  * Hours are unpadded and minutes padded to two digits; seconds are added when WithSec
		  	  * is set or they are nonzero, giving 9:05 or 9:05:07. Neg is never shown.
		  	  */
		  	 public String GetTimeStr(boolean WithSec){
		  	      StringBuilder sb = new StringBuilder();
		  	      sb.append(H);
		  	      sb.append(':');
		  	      if(M < 10)sb.append('0');
		  	      sb.append(M);
		  	      if(WithSec || S != 0){
		  	        	sb.append(':');
		  	        	if(S < 10)sb.append("0");
		  	        	sb.append(S);
		  	        	}
		  	 return sb.toString();
		  	  }
		  	    
		  	  public String GetTimeStr(){
		  	        return GetTimeStr(false);
		  	            }
		  	  
		  	  /**
		  	   * True when this clock time lies before the current clock time. Both sides are taken
		  	   * from seconds since midnight, so the date plays no part.
		  	   */
		  	  public boolean IsOver(){
		   		TTime t = new TTime(true);
		   		int own = GetInSec();
		   		int now = t.GetInSec();
	  	     
	  	     return  (own < now ||
	  	       			 (own == now && ms < t.ms));
					   	}

 

  }
 
 /**
  * M is zero-based and WD is a Calendar.DAY_OF_WEEK value (Sunday = 1), both as copied from
  * TDateTime. The no-argument constructor leaves all four fields at zero.
  */
 static public class TDate extends Types.TObj{
     public int Y, M, D, WD;

     
     TDate(){
   	  }
     
     TDate(boolean nt){
    	if(nt)ToNow();
	      }
     
     TDate(TDateTime DT){
    	       Assign(DT);
    	  }
     
     TDate(TDate D){
    	 Assign(D);
  	  	}
     
     /**
      * Reads year, month and day in the order Stream(PrintWriter) writes them. A failed read
      * resets the date to now, but any later read still overwrites its own field. WD is not read.
      */
     void Stream(FileIO.TScanner R){
         Y = R.nextInt();
         if(!R.Good())ToNow();
         M = R.nextInt();
         if(!R.Good())ToNow();
         D = R.nextInt();
         if(!R.Good())ToNow();
   	 }
     
      void Stream(PrintWriter W){
          // The 0 has no separator after it, so it joins the year's digits as a leading zero. WD
          // is not written.
          W.print(0); 
          W.print(Y); W.print(" ");  
          W.print(M); W.print(" ");  
          W.print(D); W.print(" ");  
     	}
      
    
     
     String GetGUIStr(){
    	 Types.TString s = new Types.TString();
    	 
    	 // Adds 1 to the zero-based month, so M=0 prints as 1; day and month are not padded.
    	 s.App(D).App(".").App(M + 1).App(".").App(Y);
    	 return s.GetStr();
     }

     
     TDate Assign(TDate _D){
    	   this.Y = _D.Y;
    	   this.M = _D.M;
    	   this.D = _D.D;
    	   this.WD = _D.WD;
    	   return this;
    	}
     
     TDate Assign(TDateTime DT){
    	     Y = DT.GetYear();
    	     M = DT.GetMonth();
    	     D = DT.GetDay();
    	     WD = DT.GetWD();
    	     return this;
    		}
     
     TDate ToNow(){
		 TDateTime dt = new TDateTime(true);
         return   Assign(dt);
 		}
     
 	 /**
 	  * Converts a Monday-based index to Calendar.DAY_OF_WEEK: 0 gives 2 (Monday) and 5 gives 7
 	  * (Saturday). 6 would give 8, which wraps to 1 (Sunday).
 	  */
 	 static int GetJavaWD(int i){
 	       int JavaWD = i + 2;
 	       return (JavaWD >= 8) ? 1 : JavaWD; 
 	     }
 	   	
 	    // Calendar weekday (Sunday = 1) to Monday-based index 0..6
 	    static int GetMyWD(int i){
 	     	  // For example, 2 (Monday) gives 0, 7 (Saturday) gives 5, and 1 (Sunday) gives -1,
 	     	  // which becomes 6.
 	     	  i -= 2;
 	     	 return (i <= -1)? 6 : i; 
 	     	}
 	 	
 	    /**
 	     * Goes through TDateTime(TDate), which keeps the current time of day; only the date
 	     * decides the weekday.
 	     */
 	    int GetMyWD(){
 	           TDateTime dt = new TDateTime(this);
 	           return dt.GetMyWD();
 	     }
     
 	   String GetWDName(){
    	   TDateTime dt = new TDateTime(this);
    	   return dt.GetWDName();
     }
 		 
 	     
  
  }
 
 /**
  * Wraps a mutable Date that may be null. A null DT counts as invalid: InMS then returns 0 and the
  * GUI string methods return "Invalid".
  */
 static public class TDateTime extends Types.TObj{
    
	 Date DT;
	 /**
	  * Cached GUI string. UpdateStrRep refreshes it only while BaseApp.DTStrRep is set; otherwise
	  * it keeps its last value.
	  */
	 String aaa = new String(); 
	   
	 TDateTime(){
	       DT = new Date();
	       UpdateStrRep();
	     }
	 
	 /**
	  * Uses the deprecated Date constructor, so y counts from 1900 and m from 0; GetYear adds the
	  * 1900 back.
	  */
	 TDateTime(int y, int m, int d, int h, int min, int s){
	       DT = new Date(y, m, d, h, min, s);
	       UpdateStrRep();
	     }
	 
	 TDateTime(long _InMS){
	       DT = new Date(_InMS);
	       UpdateStrRep();
	     }
	 
	 TDateTime(TDate D){
		     Assign(D);
	     }
	 
	 TDateTime(TDate D, TTime T){
	     Assign(D, T);
     }
	 
	 TDateTime(TDateTime X){
	     Assign(X);
     UpdateStrRep();
	     }

	 TDateTime(Calendar C){
	     DT = new Date(C.getTimeInMillis());
     UpdateStrRep();
	     }
	 
	 TDateTime(Date _DT){
	     DT = new Date(_DT.getTime());
     UpdateStrRep();
	 	}
	

	 /**
	  * With false, DT stays null and the instance is invalid; with true, it takes the current
	  * instant.
	  */
	 TDateTime(boolean A){
		   if(A)ToNow();
		   UpdateStrRep();
   }
	 
	 void UpdateStrRep(){
		  if(BaseApp.DTStrRep){
			  aaa = GetGUIStr(true);
		  		}
	 		}
	 
	 TDateTime Assign(TDateTime X)
	  {
	 	 DT = new Date(X.InMS());
	 	 UpdateStrRep();
	 	 return this;
	  }
	 
     /**
      * Calendar.set(year, month, date) leaves the other fields untouched, so the result keeps the
      * current hour, minute, second and millisecond.
      */
     TDateTime Assign(TDate D){
	    Calendar c = Calendar.getInstance();
	    
	    c.set(D.Y, D.M, D.D);
	    DT = c.getTime();
	    UpdateStrRep();
	    return this;
		}
    
     /**
      * Hours, minutes and seconds come from T, while milliseconds stay those of the current
      * instant. T.Neg is ignored.
      */
     TDateTime Assign(TDate D, TTime T){
   	    Calendar c = Calendar.getInstance();
   	    
   	    c.set(D.Y, D.M, D.D, T.H, T.M, T.S);
	    DT = c.getTime();
	    UpdateStrRep();
	    return this;
   		}
     
     /**
      * Reads one long of epoch milliseconds, the format Stream(PrintWriter) writes.
      */
     void Stream(FileIO.TScanner R){
   	  long l = R.nextLong();
	    DT = new Date(l);
	     UpdateStrRep();
   	 }

      /**
       * Long.parseLong throws NumberFormatException when the trimmed text is not a plain integer;
       * DT is then left unchanged.
       */
      public void SetFileStr(String S){
       	 S = S.trim();
   	     DT = new Date(Long.parseLong(S));
	     UpdateStrRep();
      	}
     
      void Stream(PrintWriter W){
          W.print(this.InMS());
     	}
      
      TDateTime ToNow(){
    	  DT = new Date();
	     UpdateStrRep();
    	  return this;
      }
     
      boolean Valid(){
    	  return DT != null;
      }
      
      /**
       * An invalid instance reports 0, the epoch, so comparisons treat it as the earliest time.
       */
      long InMS(){
    	    return (!Valid())? 0 : DT.getTime();
      }
     
      TDateTime SetInMS(long X){
	    DT = new Date(X);
	     UpdateStrRep();
	    return this;
      }
      
      /**
       * Uses the same 1900-based year and zero-based month as the six-argument constructor.
       */
      TDateTime Set(int y, int m, int d, int h, int min, int s){
 	    DT = new Date(y, m, d, h, min, s);
	     UpdateStrRep();
 	    return this;
       }

     TTime GetTime(){
       return new TTime(this);
       }
     
     TDate GetDate(){
    	  return new TDate(this); 
     }

     /**
      * Returns Calendar.DAY_OF_WEEK, from Sunday = 1 to Saturday = 7, in the default time zone.
      */
     int GetWD(){
    	   Calendar c = Calendar.getInstance();
    	   c.setTime(DT);
    	   return c.get(Calendar.DAY_OF_WEEK);
     }
     
     int GetMyWD(){
      	  return TDate.GetMyWD(GetWD()); 
      }
     
    
	  /**
	   * The deprecated Date getters read the default time zone. getYear counts from 1900 and
	   * getMonth from 0, and GetMonth passes that zero-based month on unchanged.
	   */
	  int GetYear(){
	 	    return 1900 + DT.getYear(); 
	 	   	}

	    int GetMonth(){
	   	  return DT.getMonth(); 
	   	 }

	     int GetDay(){
 	 	  return DT.getDate(); 
 	   	 }
	   
	     int GetHour(){
	     	  return  DT.getHours(); 
	     }
	     
	     int GetMin(){
	   	  return DT.getMinutes(); 
	   	  }
	     
	      int GetSec(){
		   	  return DT.getSeconds(); 
		   	  }
	
		  /**
		   * Returns milliseconds, positive when this instant is later than X.
		   */
		  long DiffTo(TDateTime X){
		     return this.InMS() - X.InMS();
		  	}
	  
		  /**
		   * True when this instant lies before now. An invalid instance is always over, because
		   * InMS gives 0.
		   */
		  boolean IsOver(){
			  return DiffTo(new TDateTime(true)) < 0 ;
		}
		 
		 /**
		  * Positive while this instant is still in the future.
		  */
		 long DiffToNow(){
		    return InMS() - new Date().getTime();
		  }
		 
		 TDateTime ToAddMS(long MS){
			 SetInMS(this.InMS() + MS);
			 UpdateStrRep();
			 return this;
		 }
		 
		 TDateTime ToAddSec(long Sec){
			 // Sec * 1000.0 is computed as a double, and the sum is cast back to long.
			 SetInMS((long)(this.InMS() + Sec * 1000.0));
			 UpdateStrRep();
			 return this;
		 }
		 
		 /**
		  * Adds a fixed 86,400,000 ms per day, so across a daylight-saving change the clock time
		  * shifts by an hour. For example, I=2 adds 172,800,000 ms.
		  */
		 TDateTime ToAddDays(long I){
		     SetInMS((long)(this.InMS() + I * 1000.0 * 60.0 * 60.0 * 24.0));
			 UpdateStrRep();
		     return this;
		   }
		 
		 TDateTime ToAddDay(){
		       return ToAddDays(1);
		     }
		 
		 
		  String Format(SimpleDateFormat F){
			   return F.format(DT);
		    }
		  
		  /**
		   * Uses the shared outer formatters; WithMS picks the pattern with milliseconds.
		   */
		  String GetGUIStr(boolean WithMS){
		     return (DT == null)? "Invalid" : (WithMS)?
			        	DTGUIFormatMS.format(DT) : DTGUIFormat.format(DT); 
		  	}
		  
		  String GetGUIStr(){
		       return GetGUIStr(false);
		      }
		  
		  String GetTimeGUIStr(boolean WithMS){
			    return (DT == null)? "Invalid" : (WithMS)?
			        	TGUIFormatMS.format(DT) : TGUIFormat.format(DT); 
		   	}
		  /**
		   * Unlike GetGUIStr(), this default includes milliseconds.
		   */
		  String GetTimeGUIStr(){
		       return GetTimeGUIStr(true);
		      }
		  
		  String GetShortDateGUIStr(){
			    return (DT == null)? "Invalid" : DGUIFormatShort.format(DT); 
		  }
	
		  /**
		   * Needs DTClass.Init to have filled WeekdaySC.
		   */
		  String GetTimeWithDayStr(){
		      String s1 = WeekdaySC[GetMyWD()];
		      String s2 = TGUIFormat.format(DT);
		     return s1 + " " + s2; 
		  }
		  
		  /**
		   * Drops the seconds when they are zero, showing 14:30 instead of 14:30:00 after the
		   * weekday abbreviation.
		   */
		  String GetTimeWithDayStr0Sec(){
		      String s1 =  WeekdaySC[GetMyWD()];
		      String s2;
		      if(GetSec() != 0)
		           s2 = TGUIFormat.format(DT);
			    else s2 = TGUIFormatNoSec.format(DT);

		     return s1 + " " + s2; 
		  }
		  
		  String GetWDSC(){ 
			  	return WeekdaySC[GetMyWD()];
		  }
		  
		  String GetWDName(){
			  return WeekdayName[GetMyWD()];
		  }
	
 
 }

/**
 * Lists the next 30 days as action rows grouped by week. The list starts tomorrow instead of today
 * when Time is set and its clock time has passed.
 */
public static class TDateListDlg extends Dialogs.TScrollDlg
{

 public TTime Time;
 
 TDateListDlg(){
   SetTitle("Date");
   newButton(Dialogs.ACC.Cancel);
 	}
 
 void Exec(){
  // nwd numbers the week headers. today is the current row's offset from today's date.
  int nwd = 1;
  int today = 0;
    
    TDateTime dt_ = new TDateTime(true);
    if(Time != null && Time.IsOver())
       {
         // Starting tomorrow makes the first row offset 1, labelled Tomorrow.
         dt_.ToAddDay(); today++;
         }              

   for (int i = 0; i < 30; i++){
     int wd = dt_.GetMyWD();
     // Each Monday gets a week header, except when the first row is today. A spacer comes before
     // the header unless it is on the first row. The first header reads plain, and later ones are
     // prefixed with their count.
     if (wd == 0){
   	  if(i != 0 || today != 0){
	       if(i != 0)
	            CustCtrls.App(new CDBase.TSpaceCD());
 
             Types.TString s = new Types.TString();
	         
	         if(nwd== 1)
	        		 s.App("N e x t   W e e k");
	         else 
	        		 s.App(nwd + ".  N e x t    W e e k");
 
 	            CustCtrls.App(new CDBase.TTitleCD(s.GetStr()));
 	            CustCtrls.App(new CDBase.TSpaceCD());
	          }
         nwd++;
         }
   
   // A spacer before each Saturday sets the weekend apart, except on the first row.
   if (wd == 5 && i != 0)
         CustCtrls.App(new CDBase.TSpaceCD());
   
   Types.TString s = new Types.TString();
   
   s.App(dt_.GetWDName());
   
   if(today == 0)
	    s.App(" (Today)");
   
   if(today == 1)
       s.App(" (Tomorrow)");
   
   s.App(" - " + dt_.GetShortDateGUIStr());
  
   // The day offset is passed as the action's first argument, so 0 means today and 1 means
   // tomorrow.
   CDBase.TActionCD a = new CDBase.TActionCD(today, 0, s.GetStr());
   CustCtrls.App(a);
     
    dt_.ToAddDay();
    today++;
    }  
  
    // The base Exec runs only after all 30 rows are in CustCtrls.
    super.Exec();
  }
 }


	
}
