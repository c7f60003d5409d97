/*
 * Runs Android speech recognition and turns its result into either a sentence the user picks or a
 * parsed time. Start with an activity, request code and prompt stores them in static fields and
 * launches the recognizer with startActivityForResult. A reader's onResult then takes the returned
 * code and intent, checks for errors and loads the list of matches. The base reader lets the user
 * pick one match from a dialog, while the time reader takes the first match, parses up to three
 * numbers and notifies its listener with the stored request code. Retry buttons reuse the stored
 * activity, code and prompt through the no-argument Start.
 */
package de.ixvaren.timesheriff;

import android.content.Intent;

import java.util.ArrayList;

public class VoiceRec {

      /**
       * Outer static state read by Start and by the readers' callbacks; the readers declare their
       * own Act and OnVoiceRec fields, which hide these inside them.
       */
      static  TOnVoiceRec   OnVoiceRec ;
      static  A_Base Act ;
      static  int ContextCode ;

      static String Message =  "Speak" ;
      static String ErrorMsg = new String() ;

      static public   interface TOnVoiceRec    {   public   void OnVoiceRec (int Code) ; }

      /**
       * Single shared reader instances, so each recognition result is read into one of these
       * objects and its state stays here.
       */
      static    TTextReader  TextReader    = new TTextReader  () ;
      static    TTRTime  TimeReader  = new TTRTime  () ;

//=============================================================================================
// =============================================================================================
         static  class TTextReader   {

      	                                         /**
      	                                          * Filled by onResult, these instance fields hide the
      	                                          * outer static Act and OnVoiceRec, while ContextCode
      	                                          * inside the reader is still the outer static one.
      	                                          */
      	                                         A_Base   Act ;
                                                 Intent   Data ;
                                                 TOnVoiceRec   OnVoiceRec ;
                                                 int      ResultCode ;

                                       String  ErrorMsg =  new String () ;
                                       Vectors.TStrs Sentences =  new Vectors.TStrs () ;             //-- the possible results
                                       String  Sentence =  new String () ;                           //-- the selected Sentence
                                       Vectors.TStrs Words  = new  Vectors.TStrs  () ;               //-- words from the Sentence
                                       String  Result   = new  String ()  ;                          //-- the single sentence to read
                                       String  ResultsAsStr  = new String()  ;                       //-- all results in one string

          // --------------------------------------------------

          // --------------------------------------

          int   ReadSentences () {   Dialogs.TScrollDlg  d = new Dialogs.TScrollDlg ("Matchings") ;
                                      // Each match becomes an action entry with code 1000 plus its
                                      // index, with a separator line between entries but none
                                      // after the last.
                                      for (int I=0;I<Sentences.Count ();I++)  {
                                           d.CustCtrls.App (new CDBase.TActionCD (1000+I,
                                                                 R.drawable.checked_message,Sentences.get(I),"")) ;
                                           if (I!=Sentences.Count ()-1) d.CustCtrls.App (new CDBase.THLineCD ())  ;
                                      };

                                      d.newButton(Dialogs.ACC.Again,R.drawable.repeat,"Retry").newButton(Dialogs.ACC.Cancel)  ;

        	                          d.DlgListener = new Dialogs.TDlgListener  () {
                                           public void OnDlgAction(Dialogs.TDialog  D,	int Action)  {
                                                   // Retry calls the outer static Start, which
                                                   // relaunches with the Act, ContextCode and Message
                                                   // stored by the last three-argument Start.
                                                   if (Action==Dialogs.ACC.Again)   Start () ;
                                                   else  {
                                                      // Subtracting 1000 turns the action code back into
                                                      // the match index, so action 1002 selects
                                                      // Sentences.get(2).
                                                      Result = Sentences.get (Action-1000) ;
                                                      if (OnVoiceRec !=null) OnVoiceRec.OnVoiceRec (ContextCode) ;
                                                   }
                                           }
                                      } ;
                                      d.Exec (Act) ;


                             	      return   1 ;  }


          // --------------------------------------

          int  ReadSentence  (String  S)  {  Sentence =  new String (S) ;
                                             ErrorMsg = "" ;
//-- split the sentence into words
                                             String[] s  = S.split(" ") ;
                                             Words.Assign(s).ToEraseEmpties ();
                                             // An empty word list only sets ErrorMsg and returns
                                             // 1; no dialog is opened here.
                                             if (Words.Count ()==0)  {
                                                            ErrorMsg = "No word found!" ;
                                                            return  1 ;
                                             }
                                             else   return ReadWords  () ;
          }

          //-- Virtual : counts the words and do specific things

          int  ReadWords () { return     1; }

          //--------------------------------
          int   ReadData () {

                                 // Returns 0 only when the result code is RESULT_OK and the intent
                                 // carries at least one match; every failure path opens an error
                                 // dialog and returns 1.
                                 ErrorMsg = "" ;
                                 Sentences.clear () ;
                                 switch (ResultCode) {
                                           case android.speech.RecognizerIntent.RESULT_AUDIO_ERROR :  ErrorMsg = "Audio Error"  ;  break ;
                                           case android.speech.RecognizerIntent.RESULT_CLIENT_ERROR :  ErrorMsg = "Client Error"  ;  break ;
                                           case android.speech.RecognizerIntent.RESULT_NETWORK_ERROR :  ErrorMsg = "Network Error"  ;  break ;
                                           case android.speech.RecognizerIntent.RESULT_NO_MATCH :  ErrorMsg = "No Match"  ;  break ;
                                           case android.speech.RecognizerIntent.RESULT_SERVER_ERROR :  ErrorMsg = "Server Error"  ;  break ;
                                           default : }
                                  // Codes not listed above still count as errors unless they equal
                                  // RESULT_OK, so a cancelled recognition gets the generic
                                  // message.
                                  if ((ErrorMsg.length()==0) && (ResultCode!=android.app.Activity.RESULT_OK)) ErrorMsg = "Unknow error" ;
                                  if (ErrorMsg.length()!=0)  { Act.OpenErrorDlg (ErrorMsg) ;
                                                                        return  1 ;   }

                                  else { ArrayList<String>  al  =  Data.getStringArrayListExtra (android.speech.RecognizerIntent.EXTRA_RESULTS);
                                         Sentences.Assign (al) ;
                                         if (Sentences.IsEmpty ()) { ErrorMsg = "No matches" ;
                                                               Act.OpenErrorDlg (ErrorMsg) ;
                                                               return  1 ;   }
                                         else { Types.TString  s=   new Types.TString () ;
                                                // Each match is followed by a newline, so the
                                                // matches "a" and "b" give "a\nb\n".
                                                for (int i=0;i<Sentences.Count ();i++)  s.App(Sentences.get(i)+"\n") ;
                                                ResultsAsStr      = s.GetStr ()  ;
                                                return  0 ;
                                              }
                                  }
               }
                 // --------------------------------

                 int  onResult (A_Base act,int resultCode, Intent data,TOnVoiceRec  listener) {
                                // The activity, listener and returned data are stored first
                                // because ReadData reads Data and ResultCode and opens its dialogs
                                // on Act.
                                Act       = act  ;
                                OnVoiceRec= listener  ;
                                Data = data        ;
                                ResultCode = resultCode  ;
                                if (ReadData ()!=0)  return     1 ;
                                else    ReadSentences  () ;
                                return  0 ;
              }


             /**
              * Shows Msg with Retry and Cancel; the dialog opens on this reader's Act from
              * onResult, while Retry relaunches through the outer Start and its stored Act.
              */
             void  ShowErrorDlg (String Msg) {
                        Dialogs.TTextDlg  d =   new Dialogs.TTextDlg ("Cannot understand you ?",Msg) ;
                        d.newButton(Dialogs.ACC.Again,R.drawable.repeat,"Retry").newButton(Dialogs.ACC.Cancel)  ;
        	                                d.DlgListener = new Dialogs.TDlgListener  () {
                                                 public void OnDlgAction(Dialogs.TDialog  D,	int Action) {
                                                          if (Action==Dialogs.ACC.Again) Start () ;  }
                                } ;
                                d.Exec  (Act) ;
             }


    }        // TextReader
// =============================================================================================

         static  class TTRSingleSentence   extends  TTextReader {
                /**
                 * Hides the inherited Sentence; ReadSentences sets this copy, and ReadSentence
                 * sets the inherited one to the same text.
                 */
                String   Sentence     =  new   String ()  ;
                /**
                 * Skips the choice dialog and takes the first match; ReadData has already rejected
                 * an empty list, so index 0 exists.
                 */
                int   ReadSentences () {  Sentence = new String (Sentences.at (0)) ;
                                          ReadSentence (Sentence) ;
                                          return 1 ;
                                       }
        }         //TTRSingleSentence

// =============================================================================================
// =============================================================================================

  static  class TTRTime  extends  TTRSingleSentence {

         /**
          * When true, the result is treated as a time of day, and more than 23 hours after
          * normalizing is rejected.
          */
         boolean   TimeMode = false ;
         DTClass.TTime   T  =   new DTClass.TTime  () ;

         String  HowToSpeak =  "\n\nSay:\n"+" 1 number to set minutes\n"+
                                           " 2 numbers to set hours & minutes\n"+
                                           " 3 numbers to set hours, minutes & seconds\n" ;


         /**
          * Parses at most the first three words as non-negative integers into T: one word sets
          * minutes, two set hours and minutes, three set hours, minutes and seconds. For example
          * "1 30" gives H=1, M=30, and "45" gives M=45. Words after the third are ignored.
          */
         int ReadWords () {     T.Clear () ;

                                int m = Math.min (Words.Count (),3)  ;
                                for (int I = 0;I<m;I++) {  String t =  Words.at (I) ;
                                                      int k ;
                                                      try {   k =  Integer.parseInt(t);

                                                      }  catch (Exception e)  {

                                                             // A word that does not parse as an int stops the
                                                             // reading, shows which word failed together with the
                                                             // speaking hints, and returns 1.
                                                             ShowErrorDlg ("\""+Sentence+"\"\n\n"+
                                                                           "The "+(I+1)+". word is not a number."+
                                                                            HowToSpeak) ;
                                                             return   1 ;   };


                                                      if (k<0) {
                                                                ShowErrorDlg ("\""+Sentence+"\"\n\n"+
                                                                           "The "+(I+1)+" word is a negative number."+
                                                                            HowToSpeak) ;
                                                                return  1;  }

                                                      if ((m==3)||(m==2)) {
                                                                          if (I==0) T.H = k   ;
                                                                          if (I==1) T.M = k  ;
                                                                          if (I==2) T.S = k  ;
                                                      }
                                                      if (m==1) T.M = k  ;

                                }

                                T.Normalize () ;                                               // normalizes the numbers
                                if ((TimeMode) &&  (T.H>23))
                                       ShowErrorDlg  (T.GetTimeStr ()+
                                        "\n\nA time of a day must have less than 24 hours."+HowToSpeak) ;
                                else  { if (OnVoiceRec !=null) OnVoiceRec.OnVoiceRec (ContextCode) ;
                                        return  0 ;
                                }
                                // Reached only after the dialog about a time of day with more than
                                // 23 hours.
                                return  1  ;
        }            // read words

   } ;            // TimeReader




         //---------------------------------------------------------------------


         static int Start()
         { if (!Hardware.VoiceRecOk) {  Act.OpenErrorDlg("Your phone does not support speech recognition!\n"+
                                                     "Maybe you can install this feature.") ;
                                 // Without recognizer support, only the error dialog opens on the
                                 // stored Act and 1 is returned.
                                 return   1 ;
             }
             else {
                  Intent recintent = new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                  // The calling package comes from the stored activity's class, so Act must have
                  // been set by the three-argument Start before this runs.
                  recintent.putExtra(android.speech.RecognizerIntent.EXTRA_CALLING_PACKAGE,Act.getClass().getPackage().getName());
                  recintent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                                         android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                  recintent.putExtra(  android.speech.RecognizerIntent.EXTRA_PROMPT,Message);
                  // Asks for up to 10 candidate sentences, which the readers later receive as
                  // EXTRA_RESULTS.
                  recintent.putExtra(  android.speech.RecognizerIntent.EXTRA_MAX_RESULTS,10);

                  // ContextCode also serves as the request code, so the activity's result comes
                  // back with the same code the listener later receives.
                  Act.startActivityForResult(recintent, ContextCode);

                 }                        // !if
             return  0 ;

         }




         /**
          * Stores the activity, the request code and a copy of the prompt for later retries, then
          * launches recognition.
          */
         static int Start(A_Base  A,int  RetCode,String Msg) {
                                  Act   = A ;
                                  ContextCode = RetCode ;
                                  Message = new String (Msg) ;
                                  return Start() ;
         }


// =============================================================================================


}
