/*
 * Edits a list of on/off duration pairs, in milliseconds, that plays as a Morse-style vibration
 * code. The caller puts the list in the static InOnOffDurs before opening the screen. onCreate
 * copies it into OnOffs, and all edits touch only that copy until OnOkClick writes it back and
 * returns RESULT_OK. The add buttons append pairs built from the app config, row buttons open
 * duration dialogs, a context menu clones or deletes rows, and Play hands the list to VibroMan.
 * After each change the code notifies the adapter and calls UpdateViews, so labels and the total
 * stay current.
 */
package de.ixvaren.timesheriff;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class A_OnOffDurs extends A_Base implements View.OnLongClickListener
{
  /**
   * Shared input and output slot; if it is null when the screen opens, onCreate finishes at once.
   */
  public static Vectors.TOnOffDurs InOnOffDurs;
  WidgetBase.TButton	Add1Button, Add2Button; 
  WidgetBase.TButton	SilentButton;
  WidgetBase.TButton	PlayButton; 
  ListView LV;
  
  WidgetBase.TTextView TitleView;
  BaseApp.TBaseAppCfg appcfg;
  ListAdapter ListAdapt= new ListAdapter(); 
  /**
   * Working copy shown by the list; leaving by Cancel or Back drops it, and InOnOffDurs changes
   * only on OK.
   */
  Vectors.TOnOffDurs OnOffs= new Vectors.TOnOffDurs();
  VibroMan Vibro= new VibroMan();
  /**
   * Set by adds, deletes, clones and delete-all; CancelQuestion asks before discarding only when
   * it is true.
   */
  boolean	Edited=false;  
  /**
   * Decides whether the play button starts or stops playback; PlayFinish resets it.
   */
  boolean	Playing= false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  { ToFullScreen();
    SetOrientation();
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.on_off_durs);
    if(InOnOffDurs==null) finish();
    else 
     { OnOffs.Assign(InOnOffDurs);
       appcfg = BaseApp.BaseAppCfg;
       TitleView= GetTTV(R.id.TitleView);
       Add1Button= GetTButton(R.id.Add1);
       Add1Button.V.setOnLongClickListener(this);
       Add2Button= GetTButton(R.id.Add2);
       Add2Button.V.setOnLongClickListener(this);
       SilentButton= GetTButton(R.id.Silent); 
       PlayButton= GetTButton(R.id.PlayButton);
       
       LV= (ListView) findViewById(R.id.MainListView);
       LV.setAdapter(ListAdapt); 

       ListAdapt.notifyDataSetChanged();
       UpdateViews();
     }
  }
  
  public void OnAdd1Click(View V)
  { Edited= true;
    // Appends one pair from the first configured on time and the shared pause. With MorseOn1 600
    // and MorseOff 200, the new row shows 0.6 and 0.2.
    OnOffs.App(appcfg.MorseOn1.GetInt(), appcfg.MorseOff.GetInt());
    ListAdapt.notifyDataSetChanged();
    // Count()-1 is the index of the row just appended.
    LV.smoothScrollToPosition(OnOffs.Count()-1);
    UpdateViews();
  }
  
  public void OnAdd2Click(View V)
  { Edited= true;
    OnOffs.App(appcfg.MorseOn2.GetInt(), appcfg.MorseOff.GetInt());
    ListAdapt.notifyDataSetChanged();
    LV.smoothScrollToPosition(OnOffs.Count()-1);
    UpdateViews();
  }
  
  /**
   * Runs when VibroMan reports the job done, because it is installed as JobFinishHandler. It also
   * runs when Play is pressed during playback. Either way it stops vibration and restores the
   * start icon.
   */
  Handler PlayFinish= new Handler()
  { public void handleMessage(Message msg)
    { Playing= false; 
      Vibro.Stop();
      PlayButton.B.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.i_test_signal2, 0, 0);
    } 
  };
  
  public void OnPlayClick(View V)
  { if(Playing) PlayFinish.sendEmptyMessage(0); 
    else
      if(OnOffs.Count()==0) OpenErrorDlg("Code list is empty!");
      else
       { Playing= true; 
         PlayButton.B.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.i_stop2, 0,0);
         // The list goes to VibroMan as longs, and the job type Single plays it once.
         Vibro.Set(OnOffs.GetLongs());
         Vibro.JobFinishHandler= PlayFinish;
         Vibro.PlayJob(Threading.TPlayer.TJobType.Single);
       }
  }
  
  void	UpdateViews()
  { Add1Button.SetText(appcfg.MorseOn1.GetInt()/1000.0 + " sec");
    Add2Button.SetText(appcfg.MorseOn2.GetInt()/1000.0 + " sec");
    SilentButton.SetText(appcfg.MorseOff.GetInt()/1000.0 + " sec");
    // The title shows the summed length of the whole code.
    TitleView.Set ("Morse Code "+ OnOffs.GetSum()/1000.0+" sec");  
  } 
  
  /**
   * Context menu item ids; C_Dummy is the disabled blank entry that separates Delete from the
   * other actions.
   */
  static final int C_Dummy=0;
  static final int C_Delete=1; 
  static final int C_Insert=2;
  static final int C_CloneApp=3;
  
  /**
   * Row index that CfgOnClick captures before opening the context menu; onContextItemSelected acts
   * on this row.
   */
  int CurrPos= -1;

  @Override
  public void onCreateContextMenu(ContextMenu m, View V, ContextMenu.ContextMenuInfo menuInfo)
  { m.add(1, C_Insert, 2, "Redouble");
    m.add(1, C_CloneApp, 3, "Clone and append");
    m.add(1, C_Dummy, 4, "").setEnabled(false);
    m.add(1, C_Delete, 5, "Delete");
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
   { switch (item.getItemId())
     { case C_Delete: 
          Edited=true;
          OnOffs.remove(CurrPos);
          ListAdapt.notifyDataSetChanged();
          UpdateViews();
          return(true);
       case C_Insert:
          Edited= true;
          // The "Redouble" item maps to CloneInsert at the chosen row.
          OnOffs.Action(Vectors.TVecAction.CloneInsert, CurrPos);
          ListAdapt.notifyDataSetChanged();
          UpdateViews();
          return(true);
       case C_CloneApp: 
          Edited= true;
          OnOffs.Action(Vectors.TVecAction.CloneApp, CurrPos);
          ListAdapt.notifyDataSetChanged();
          UpdateViews();
          return (true);    
     } 
    return false;
  } 

  View.OnClickListener CfgOnClick= new View.OnClickListener() 
  { public void onClick(View V)
    { CurrPos= LV.getPositionForView((View)V.getParent());
      // Registering only around openContextMenu lets a plain click open the menu without leaving a
      // long-press menu on the button.
      registerForContextMenu(V);
      openContextMenu(V);
      unregisterForContextMenu(V);     
    } 
  };
  
  /**
   * Opens a dialog seeded with the row's on time and writes the result back into that same row;
   * pos is captured when the click happens.
   */
  View.OnClickListener ListOnClick= new View.OnClickListener() 
  { public void onClick(View V)
    { final int pos= LV.getPositionForView((View)V.getParent());
      final Dialogs.TOnOffDlg2 OODlg2= new Dialogs.TOnOffDlg2();
      OODlg2.SetTitle("On duration");
      OODlg2.OnOff.SetInt(OnOffs.at(pos).On);    
      OODlg2.DlgListener= new Dialogs.TDlgListener()
        { public void OnDlgAction(Dialogs.TDialog D, int Action)
          { OnOffs.at(pos).On= OODlg2.OnOff.GetInt();
            // Invalidating redraws every row, so the changed value shows.
            ListAdapt.notifyDataSetInvalidated();
            UpdateViews();
          } 
        };  
      OODlg2.Exec(A_OnOffDurs.this);      
    } 
  };

  /**
   * Same flow as ListOnClick, but for the row's off time.
   */
  View.OnClickListener ListOffClick= new View.OnClickListener() 
  { public void onClick(View V)
    { final int pos= LV.getPositionForView((View)V.getParent());
      final Dialogs.TOnOffDlg2 OODlg2= new Dialogs.TOnOffDlg2();
      OODlg2.SetTitle("Off duration");
      OODlg2.OnOff.SetInt(OnOffs.at(pos).Off);    
      OODlg2.DlgListener= new Dialogs.TDlgListener()
        { public void OnDlgAction(Dialogs.TDialog D, int Action)
          { OnOffs.at(pos).Off= OODlg2.OnOff.GetInt();
            ListAdapt.notifyDataSetInvalidated();
            UpdateViews();
          } 
        };  
      OODlg2.Exec(A_OnOffDurs.this);      
    } 
  };
  
  /**
   * Reads rows straight from OnOffs by position; getItem and getItemId return fixed values because
   * nothing looks rows up by id.
   */
  class ListAdapter extends BaseAdapter
  { public ListAdapter() 
    { super(); 
    }
    
    public int getCount()
    { return OnOffs.Count();
    }

    public Object getItem(int Pos) 
    { return null;
    }

    public long getItemId(int Pos) 
    { return 0L;
    }
    
    /**
     * Row views are recycled through CV, so every call rebinds values and listeners. For example,
     * a pair of 1500/300 at position 0 shows "1.5", "0.3" and number "1".
     */
    public View getView(int Pos, View CV, ViewGroup parent) 
    { View v= CV;
      if(v==null)
      { LayoutInflater inf= getLayoutInflater();
        v= inf.inflate(R.layout.on_off_durs_row, parent, false);
      } 
      Types.TOnOffDur t= OnOffs.at(Pos);
      Button b1= (Button) v.findViewById(R.id.OnButton);
      SetData(b1, t.On/1000d +"");
      b1.setOnClickListener(ListOnClick);
   
      Button b2= (Button) v.findViewById(R.id.OffButton);
      SetData(b2, t.Off/1000d +"");
      b2.setOnClickListener(ListOffClick);
      
      TextView nr= (TextView) v.findViewById(R.id.Nr);
      nr.setText(Pos+1+"");
      
      final Button cb= (Button) v.findViewById(R.id.Config);
      cb.setOnClickListener(CfgOnClick);
      return(v); 
    } 
  } 
  
  /**
   * A long press on an add button edits the default duration for that button and saves it to the
   * config file. Returning true consumes the long click, so no click follows on release.
   */
  public boolean onLongClick(View V)
  {
    // The two checks are separate ifs, but V can match at most one button.
    if(V==Add1Button.V)
    { final Dialogs.TOnOffDlg2 OODlg2= new Dialogs.TOnOffDlg2();
      OODlg2.SetTitle("Code for long");
      OODlg2.OnOff.Assign(appcfg.MorseOn1);    
      OODlg2.DlgListener= new Dialogs.TDlgListener()
        { public void OnDlgAction(Dialogs.TDialog D, int Action)
          { appcfg.MorseOn1.Assign(OODlg2.OnOff);
            // Saving makes the new default last beyond this screen; UpdateViews then relabels the
            // button.
            appcfg.SaveToFile();
            UpdateViews();
          } 
        };  
      OODlg2.Exec(this);         
    } 
    if(V==Add2Button.V)
    { final Dialogs.TOnOffDlg2 OODlg2= new Dialogs.TOnOffDlg2();
      OODlg2.SetTitle("Code for short");
      OODlg2.OnOff.Assign(appcfg.MorseOn2);    
      OODlg2.DlgListener= new Dialogs.TDlgListener()
        { public void OnDlgAction(Dialogs.TDialog D, int Action)
          { appcfg.MorseOn2.Assign(OODlg2.OnOff);
            appcfg.SaveToFile();
            UpdateViews();
          } 
        };  
      OODlg2.Exec(this);
    } 
    return true;
  } 
   
  public void OnSilentClick(View V)
  { final Dialogs.TOnOffDlg2 OODlg2= new Dialogs.TOnOffDlg2();
    OODlg2.SetTitle("Pause duration");
    OODlg2.OnOff.Assign(appcfg.MorseOff);    
    OODlg2.DlgListener= new Dialogs.TDlgListener()
      { public void OnDlgAction(Dialogs.TDialog D, int Action)
        { appcfg.MorseOff.Assign(OODlg2.OnOff);
          appcfg.SaveToFile();
          UpdateViews();
        } 
      };  
    OODlg2.Exec(this);
  } 

  public void OnOptionsClick(View V)
  { openOptionsMenu();		
  }

  public void OnOkClick(View V)
  { InOnOffDurs.Assign(OnOffs); 
    setResult(Activity.RESULT_OK);
    finish();
  } 
  
  public void OnCancelClick(View V)
  { CancelQuestion();
  }
  
  /**
   * Leaves without asking when nothing was edited; otherwise only an explicit "no" keeps the
   * screen open.
   */
  void CancelQuestion()
  { if(!Edited) 
    { setResult(Activity.RESULT_CANCELED);
      finish();
    } 
    else OpenYesNoDlg( 
      "Really discard changes?", 
      new Dialogs.TDlgListener()
      { public void OnDlgAction(Dialogs.TDialog D, int Action)
        { if(Action!= Dialogs.ACC.No)
          { setResult(Activity.RESULT_CANCELED);
            finish();
          } 
      } 
    }); 
  } 

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { boolean DefFinish= false;
    // Back goes through the same confirmation as Cancel. Returning true stops the default back
    // handling, which would close the screen without asking.
    if(keyCode == KeyEvent.KEYCODE_BACK)
    { CancelQuestion();
      DefFinish= true;
    } 
    return(DefFinish || super.onKeyDown(keyCode, event));
  }

  @Override
  public void OpenMainMenu(View V)
  { Dialogs.TScrollDlg d= new Dialogs.TScrollDlg("Flash Morse Code");
    d.newButton(Dialogs.ACC.Cancel);
    d.CustCtrls 
      .App(new CDBase.TActionCD(Dialogs.ACC.DeleteAll, R.drawable.i_erase2, " Delete all ..."))
      .App(new CDBase.TSpaceCD())
      .App(new CDBase.TActionCD(Dialogs.ACC.ScreenHelp, R.drawable.i_help, "Help"));
    d.DlgListener= new Dialogs.TDlgListener()
    { public void OnDlgAction(Dialogs.TDialog D, int Action)	
      { switch(Action)
        { case Dialogs.ACC.ScreenHelp:
            A_HTML_View.Input.SetHelp("Morse_Code");
            OpenHTMLView();
            break; 
          case Dialogs.ACC.DeleteAll:
            OpenYesNoDlg( 
              "Really delete all entrys ?", 
              new Dialogs.TDlgListener()
              { public void OnDlgAction(Dialogs.TDialog D, int Action)
                { if(Action!= Dialogs.ACC.No)
                  { Edited= true;
                    // After clearing, Count is 0, so Play shows the empty-list error.
                    OnOffs.Clear();
                    ListAdapt.notifyDataSetChanged();
                    UpdateViews(); 
                  }  
                } 
              });
            break;
        }   
      } //onDlgAction 
    } ;          
    d.Exec(this);  
  } //OpenMainMenu
}
