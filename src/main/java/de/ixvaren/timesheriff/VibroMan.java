/*
 * Drives the phone vibrator as a player job: a pattern given to Set is played once, a counted
 * number of times, or over and over until a duration timer fires. PlayJob starts the job and posts
 * a delayed message to StopHandler, timed to one pass of the pattern. The handler then cancels the
 * vibration and either reports the job finished or replays the pattern and posts again for the
 * next pass. StopJob drops pending pass messages and cancels the vibrator.
 */
package de.ixvaren.timesheriff;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

public class VibroMan  extends Threading.TPlayer{



       /**
        * Runs once per finished pass. In Count mode with TargetRep 3, passes end with CurrRepeat 1
        * and 2, which replay, and then 3, which finishes, so the pattern plays three times.
        */
       Handler StopHandler = new Handler () {
                  @Override
                  public void handleMessage(Message msg)
                  {
                   Stop () ;
                   switch (JobType) {
                          case   Single : SendJobFinished () ;
                                          break;

                          case   Count  : CurrRepeat++ ;
                                          if (CurrRepeat>=TargetRep) SendJobFinished () ;
                                          else {  Play   (false) ;
                                                  StopHandler.sendEmptyMessageDelayed(0, PatternDur);
                                          }
                                          break;

                          case   Duration : SendJobFinished () ; } ;
                  }
       } ;



        public  long[] Pattern;
        long PatternDur;

        /**
         * Static, so every instance shares the one vibrator service looked up by the most recent
         * constructor.
         */
        static Vibrator V ;

        VibroMan  ()  {
            V = (Vibrator) BaseApp.getAppContext ().getSystemService(Context.VIBRATOR_SERVICE);
            TargetDur = 10; }

        public   void Play (int D)      {
                             V.vibrate (D) ; }

        public   void Play (boolean Repeat) {
                             if (Repeat) V.vibrate(Pattern, 0);
                                 else V.vibrate(Pattern, -1);   // -1 plays once, 0 repeats
        }

        public   void Stop()            { V.cancel (); }             //--stop running pattern

        /**
         * Copies the array, so later edits to the caller's array do not change the pattern that
         * plays.
         */
        public   void Set  (long []P)   { Pattern = P.clone() ; }



        public   void PlayJob (TJobType T) {
                        JobType=T ;
                        PatternDur = Vectors.GetSum(Pattern);
                        switch (JobType) {
                            case  Single : Play (false); StopHandler.sendEmptyMessageDelayed(0, PatternDur); break;
                            case  Count : CurrRepeat = 0  ;
                                          StopHandler.sendEmptyMessageDelayed(0, PatternDur);
                                          Play (false);
                                          break;
                            // Duration mode repeats the pattern until DurStopHandler fires after
                            // TargetDur milliseconds, which the constructor sets to 10.
                            case  Duration : DurStopHandler.sendEmptyMessageDelayed(0, TargetDur); Play(true); break;


                  }                                                                   // switch
        }


        public  void StopJob ()   { StopHandler.removeMessages(0); super.StopJob(); Stop () ; }

 }
