/*
 * Wraps Android views in small helper classes built on BaseWidget, which holds the view in V and
 * the owning A_Base activity in Act; each subclass keeps a typed reference to the same view and
 * most setters return the wrapper so calls can be chained. Values move between model objects
 * (TRangedInt, TEnumObj, TString, TInt) and controls through SetData(value, toleft), where toleft
 * true pushes the model value into the control and false reads the control back into the model.
 * Handlers posted on the creating thread drive timed behaviour: repeating an action while a button
 * is held, and hiding a seek bar after a configured number of seconds. TViewGroup and TLinLayout
 * look up or create child views and wrap them, while TButtons keeps a pool of buttons in a layout
 * and resizes it on demand.
 */
package de.ixvaren.timesheriff;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class WidgetBase
{
	
////////////////////////////////////////////////////////////////////////////////
//BaseWidget

	public static class BaseWidget extends Types.TObj
	{
		
		/**
		 * Activity handed to dialogs; TButton.onClick passes it to the enum dialog, so it must be
		 * set for buttons that open one.
		 */
		public A_Base Act=null;
		/**
		 * The wrapped view. Most methods dereference it without a check, so Set or a constructor
		 * must run first; only GetContext and SetVisible tolerate a null view.
		 */
		View V=null;
		
		Context
			GetContext()
		{
			if(V==null)
				return null;
			else
				return V.getContext();
		}
		
		public BaseWidget
			Set(View _V)
		{
			V=_V;
			return this;
		}
		
		public void
			SetVisible(boolean Vis)
		{
			// GONE rather than INVISIBLE, so a hidden widget also gives up its space in the
			// layout.
			if(V!=null)
				if(Vis)
					V.setVisibility(View.VISIBLE);
				else
					V.setVisibility(View.GONE);
		 }
		
		public void
			SetVisible(CheckBox _CB)
		{
		SetVisible(_CB.isChecked());
		}
		
		public void
			SetBG(int Id)
		{
			// Setting a background resource can replace the view's padding with the drawable's
			// own, so the current padding is saved and put back afterwards.
			int  top	=V.getPaddingTop()
				,left	=V.getPaddingLeft()
				,right	=V.getPaddingRight()
				,bottom	=V.getPaddingBottom()
				;
			V.setBackgroundResource(Id);
			V.setPadding(left, top, right, bottom);
		}
		
		public void
			SetBGColor(int C)
		{
			V.setBackgroundColor(C);
		}
		
		public void
			SetHotBGColor(boolean Hot)
		{
			if(Hot)
				SetBG(R.drawable.shape_hot);
			else	
				SetBG(R.drawable.shape_transparent);
		}
		
		public void
			SetPadding(int l,int o,int r,int u)
		{
		}
		
		public void
			SetEnabled(boolean On)
		{
			V.setEnabled(On);
		}
		
		void
			SetPaddingDP(int l,int o,int r,int u)
		{
			// Arguments are in dp and go through Hardware.GetDP; the order is left, top, right,
			// bottom.
			V.setPadding(Hardware.GetDP(l), Hardware.GetDP(o), Hardware.GetDP(r), Hardware.GetDP(u));
		}
		
		void
			SetPaddingDP(Types.TRect R)
		{
			V.setPadding(Hardware.GetDP(R.L), Hardware.GetDP(R.T), Hardware.GetDP(R.R), Hardware.GetDP(R.B));
		}

		public void
			SetMaring()
		{
			
		}

		
		BaseWidget
			SetOnClick(View.OnClickListener _L)
		{
			V.setOnClickListener(_L);
			return this;
		}
		
		BaseWidget
			SetOnLongClick(android.view.View.OnLongClickListener _L)
		{
			V.setOnLongClickListener(_L);
			return this;
		}
		
		void
			SetMargin(Types.TRect	R)
		{
			// The cast requires LinearLayout.LayoutParams, so the view must already sit in a
			// LinearLayout.
			LinearLayout.LayoutParams P=
				(LinearLayout.LayoutParams)V.getLayoutParams();
			
			P.leftMargin	=Hardware.GetDP(R.L);
			P.rightMargin	=Hardware.GetDP(R.R);
			P.topMargin		=Hardware.GetDP(R.T);
			P.bottomMargin	=Hardware.GetDP(R.B);
			// The params object is set again so the new margins are applied in the next layout
			// pass.
			V.setLayoutParams(P);
		}
		
		void
			SetMarginR(int i)
		{
			LinearLayout.LayoutParams P=
				(LinearLayout.LayoutParams)V.getLayoutParams();
			P.rightMargin	=Hardware.GetDP(i);
			V.setLayoutParams(P);
		}

		void
			SetMarginL(int i)
		{
			LinearLayout.LayoutParams P=
				(LinearLayout.LayoutParams)V.getLayoutParams();
			P.leftMargin	=Hardware.GetDP(i);
			V.setLayoutParams(P);
		}

		void
			SetLP(
				boolean	WP //LayoutParameters
				,boolean HP
				,float Weight
			)
		{
		   // Builds fresh params, so margins set earlier are lost; call this before SetMargin, not
		   // after.
		   LinearLayout.LayoutParams LP=new
				LinearLayout.LayoutParams(
					 WP?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT
					,HP?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT
					,Weight
				)
			;
			V.setLayoutParams(LP);
		}
		
		void
			SetLPW()
		{
			SetLP(true,false,1.0f);
		}
	 
	}
		

////////////////////////////////////////////////////////////////////////////////
//RepeatButton

	public interface OnRepeatListener
	{
		void
			OnRepeat();
	}
	
	/**
	 * Auto-repeat button: a press fires OnRepeat at once, then keeps firing through RepeatHandler
	 * until the finger lifts, moves or the touch is cancelled.
	 */
	public static class TARButton extends BaseWidget
		implements View.OnTouchListener 
	{
		public WidgetBase.OnRepeatListener OnRepeat=null;
		
		/**
		 * Count of actions since the last press; reset on ACTION_DOWN and raised in DoAction.
		 */
		int	CurrRep=0;
		
		
		/**
		 * The handler binds to the looper of the thread that constructs the button, so a TARButton
		 * must be made on a looper thread. Each message runs one action and queues the next, so
		 * the chain only ends when message 0 is removed.
		 */
		Handler RepeatHandler=new Handler()
		{
			@Override
			public void //Behandlungsroutine der messages
				handleMessage(Message msg)
			{
				DoAction();
				RepeatHandler.sendEmptyMessageDelayed(0,150);
			}
		 
		}
		;
		
		public TARButton(View _V)
		{
			Set(_V);
		}
		
		@Override
		public TARButton Set(View _V)
		{
			V=_V;
			// Registers this object as the touch listener, which the base Set does not do; the
			// constructor goes through this override for that reason.
			V.setOnTouchListener(this);
			return this;
		}

		TARButton
			SetListener(
				 WidgetBase.OnRepeatListener 
					_OnRepeat
			)
		{
			OnRepeat=_OnRepeat;
			return this;
		}
		
		void
			DoAction()
		{
			if(OnRepeat!=null)
				OnRepeat.OnRepeat();
			CurrRep++;
		}

		@Override
		public boolean
			onTouch(View _V, MotionEvent E)
		{
			// Returning true for the down event keeps the following move and up events coming to
			// this listener and consumes them.
			boolean Done=true;
			switch(E.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// first repeat after 500 ms, then every 150 ms
					CurrRep=0;
					DoAction();
					RepeatHandler.sendEmptyMessageDelayed(0,500);
				}
				break;
				
				// A cancelled touch, e.g. taken over by a parent scroll view, ends the repeat like a
				// release.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					RepeatHandler.removeMessages(0);
				}
				break;
				
				case MotionEvent.ACTION_MOVE:
				{
					// Any move ends the repeat as well, so only a steady press keeps repeating.
					RepeatHandler.removeMessages(0);
				}
				break;
				
				// Other actions return false.
				default:
					Done=false;
				break;
			}
			return Done;
		}
	
	}
	

	
	static class
		TAdView extends BaseWidget
	{
		AdView AV;
		
		public TAdView()
		{
			
		}
		
		public TAdView(AdView _V)
		{
			Set(_V);
		}
		
		public TAdView
			Set(AdView _AV)
		{
			AV=_AV;
			super.Set(_AV);
			return this;
		}
		
		public void
			Refresh(boolean On)
		{
			// Off disables and hides the ad view; on enables it and loads a new request but does
			// not make it visible, which SetFreeVisible handles.
			if(!On)
			{
				AV.setEnabled(false);	
				SetVisible(false);
			}
			else
			{
				AV.setEnabled(true);	
				AdRequest adRequest = new AdRequest();
				// Builds that are not marked as release add a test device to the request.
				if(!BaseApp.ReleaseVersion)
				{
					adRequest.addTestDevice("TEST_DEVICE_ID");
				}
				AV.loadAd(adRequest);	
			}
		}

		public void
			Refresh()
		{
			// Ads are on when the app is not the paid version or the config forces them; e.g. paid
			// with ForceAdv false gives Refresh(false) and hides the view.
			Refresh
			(
				(! BaseApp.PayedVersion							)
				||  BaseApp.BaseAppCfg.ForceAdv	.x.booleanValue()
			);
		}

		public void
			SetFreeVisible()
		{
			SetVisible
			(
				 (! BaseApp.PayedVersion						)
				 ||  BaseApp.BaseAppCfg.ForceAdv.x.booleanValue()
			);
		}

	}
	
////////////////////////////////////////////////////////////////////////////////
//TButton

	public static class TButton extends BaseWidget
		implements
			  View.OnClickListener
			, DialogInterface.OnClickListener
	{
		/**
		 * B and V point to the same Button; every constructor, Set and CreateCtrl assigns both.
		 */
		Button	B			= null;

		public
			Vectors.TEnumObj			Enum	= null;
		/**
		 * Pending enum choice. A dialog pick only changes Ord and the text; it reaches
		 * Enum.Ordinal when SetData(enum, false) is called.
		 */
		int		Ord			=	0;
		
		public
			Types.TRangedInt			RangedInt	= null;
		
		OnEditedListener 	OnEdited=null;

		TButton()
		{
			
		}

		TButton(Context c)
		{
			CreateCtrl(c);
		}

		TButton(Context c,int Style)
		{
			CreateCtrl(c,Style);
		}

		TButton(Button _B)
		{
			B		=_B;
			V=B;
		}

		TButton(Button _B,A_Base _A)
		{
			Act	=_A;
			B		=_B;
			V=B;
		}

		TButton
			Set(Button _B)
		{
			B=_B;
			V=_B;
			return this;
		}
		
		public void
			SetTextColor(int C)
		{
			B.setTextColor(C);
		}
		
		void
			CreateCtrl(Context C)
		{
			V=B=new Button(C);
		}
		
		void
			CreateCtrl(
				Context C
				,int Style
			)
		{
			V=B=new Button(C,null,Style);
		}

		
		TButton
			SetTextSize(int Size)
		{
			B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
			return this;
		}
		
		void
			SetMarginLeft(int X)
		{
			LinearLayout.LayoutParams P=
				(LinearLayout.LayoutParams)B.getLayoutParams();

			P.leftMargin=X;
			B.setLayoutParams(P);
		}

		TButton
			SetText(String S)
		{
			B.setText(S);
			return this;
		}
		
		/**
		 * Prefix and Postfix wrap the value in GetTextWP.
		 */
		String
		
			Prefix
			,Postfix
			,Title
			;
		
		String
			GetTextWP(String S)
		{
			 // Joins Prefix, S and Postfix; e.g. Prefix "Delay ", S "5", Postfix " s" gives "Delay
			 // 5 s".
			 Types.TString SDef=new Types.TString();
			 SDef.App(Prefix);
			 SDef.App(S);
			 SDef.App(Postfix);
			 return SDef.GetStr();

		}
		
		String
			GetDynText()
		{
			String s=new String();

			// If both sources are set RangedInt wins because it is checked second; with neither,
			// only the prefix and postfix remain.
			if(Enum!=null)
				s=Enum.GetGUIStr();

			if(RangedInt!=null)
				s=RangedInt.GetGUIStr();
			
			return GetTextWP(s);
		}
		
		TButton
			SetTextWP(String S)
		{
			B.setText(GetTextWP(S));
			return this;
		}
		
		
		TButton
			SetData(Vectors.TEnumObj _E,boolean toleft)
		{
			// Reading the model stores the enum, copies its ordinal, shows its text and makes this
			// button open the enum dialog; writing back needs that earlier call, since Enum is
			// used.
			if(toleft)
			{
				Enum=_E;
				Ord=Enum.Ordinal;
				B.setText(GetDynText());
				B.setOnClickListener(this);
			}
			else
				Enum.Ordinal=Ord;
			return this;
		}

		TButton
			SetData(Types.TRangedInt _E,boolean toleft)
		{
			// Only the toleft direction acts here; the seek bar side writes the ranged value.
			if(toleft)
			{
				RangedInt					= _E;
				B.setText(GetDynText());
			}
			return this;
		}

		TButton
			SetLines(int i)
		{
			B.setLines(i);
			return this;
		}
		
		TButton
			SetLines(boolean On)
		{
			// True gives one line, false passes 0 to setLines.
			return
				On
				?SetLines(1)
				:SetLines(0);
		}

		
		TButton
			SetLines()
		{
			// The line setting follows the config flag ButtonTextOn.
			return SetLines(BaseApp.BaseAppCfg.ButtonTextOn.x.booleanValue());
		}
		
		TButton
			SetOnEditedListener(OnEditedListener L)
		{
			OnEdited=L;
			return this;
		}
		
		@Override
		public void
			onClick(View v)
		{
			// Opens an enum picker over Enum in the activity Act; the index chosen arrives as
			// Action and becomes Ord, then OnEdited is told.
			Dialogs.TEnumDlg2
				d=new
					Dialogs.TEnumDlg2("",Enum,true);
			
			d.DlgListener=
				new
					Dialogs.TDlgListener()
					{
						@Override
						public void
							OnDlgAction(
								Dialogs.TDialog 
									D
								, int Action
							)
						{
							Ord=Action;
							B.setText(Enum.GetGUIStr(Ord));
							if(OnEdited!=null)
								OnEdited.OnEdited(TButton.this);
						}
					}
			;
			d.Exec(Act);
		}
		
		@Override
		public void
			onClick(DialogInterface dialog, int which)
		{
			// Same handling for platform dialogs that use this button as their item listener; the
			// index is stored, the text updated and the dialog closed.
			Ord=which;
			B.setText(Enum.GetGUIStr(Ord));
			dialog.dismiss();
			if(OnEdited!=null)
				OnEdited.OnEdited(this);
		}
		
		public void
			SetHot(boolean Hot)
		{
			// Hot shows black text on the highlight shape, otherwise white text on the normal
			// button background; SetBG keeps the padding.
			if(Hot)
			{
				B.setTextColor(Color.BLACK);
				SetBG(R.drawable.shape_hot);
			}
			else	
			{
				B.setTextColor(Color.WHITE);
				SetBG(R.drawable.sel_button_value);
			}
		}
		
		public TButton
			Enable(boolean On)
		{
			B.setEnabled(On);
			return this;
		}
		
		void
			SetDrawLeft(int ID)
		{
			B.setCompoundDrawablesWithIntrinsicBounds(ID,0,0,0);
		}
	}
	
	/**
	 * Pool of buttons shown in Frame, grown and shrunk by GuaranteeSize and highlighted by
	 * MakeHot.
	 */
	public static class TButtons extends Vectors.TObjVec<TButton>
	{
		public
			 View.OnClickListener		OnClick;

		public
			 View.OnLongClickListener	OnLongClick;
			
		public
			LinearLayout		Frame;
			
		/**
		 * -1 means buttons are created with the default style.
		 */
		int StyleID=-1;
		
		TButtons()
		{
		}
		
		@Override
		Types.TObj
			CreateDefaultEle()
		{
			// Pool entries start without a view; GuaranteeSize creates each Button.
			return new TButton();
		}
		
		void
			GuaranteeSize(int X,Context C)
		{
			// Only indexes at or past Count get new buttons; existing ones are left as they are.
			// E.g. Count 2 and X 4 creates buttons 2 and 3.
			for(int i=0;i<X;i++)
			{
				if(i>=Count())
				{
					IncCount();

					TButton B=Last();
					if(StyleID!=-1)
						B.CreateCtrl(C,StyleID);
					else
						B.CreateCtrl(C);

					B.SetHot(false);
					// OnClick is read when a button is created, so it must be set before
					// GuaranteeSize; buttons that already exist keep the old listener.
					B.B.setOnClickListener(OnClick);
					if(Frame!=null)Frame.addView(B.B);

					B.SetTextSize(20);
					B.SetPaddingDP(5,10,5,10);

					// Every button but the first gets a left gap, in pixels since SetMarginLeft
					// does no dp conversion; it needs the params that addView to Frame provided.
					if(i!=0)B.SetMarginLeft(10);
				}
			}

			// Shrinking, e.g. Count 4 and X 1, removes the views of entries 1 to 3 from Frame
			// before SetSize drops them.
			for(int i=X;i<Count();i++)
				if(Frame!=null)Frame.
					removeView(at(i).B);			
			SetSize(X);
					
		}
		
		int
			Find(Button B)
		{
			// Matches by identity, so a click listener can map the clicked view to its index; -1
			// when the button is not in the pool.
			for(int i=0;i<Count();i++)
				if(at(i).B==B)
					return i;

			return -1;
		}
		
		int
			MakeHot(int I)
		{
			// Clamps the index, e.g. Count 3 with I 7 gives 2 and I -1 gives 0, then highlights
			// that button alone; an empty pool returns -1.
			if(Count()<1)return -1;
			
			if(I<0)I=0;
			if(I>Count()-1)I=Count()-1;

			for(int i=0;i<Count();i++)
				at(i).SetHot(i==I);
				
			return I;
		}		
	}
	
	

	
	public static class TCheckBox extends BaseWidget
	{

		CheckBox CB;
		
		TCheckBox
			Set(CheckBox _CB)
		{
			CB=_CB;
			V=_CB;
			return this;
		}
		
		TCheckBox
			Check(boolean On)
		{
			CB.setChecked(On);
			return this;
		}
		
		TCheckBox
			Invert()
		{
			// Flips the checked state.
			if(CB.isChecked())CB.setChecked(false);
			else CB.setChecked(true);
			return this;
		}

		
		
	}
	
	
	/**
	 * Ties a value button to a seek bar that edits its RangedInt: a click shows the bar and
	 * highlights the button, dragging writes into RangedInt and refreshes the text, and the bar
	 * hides on timeout or when the touch is released.
	 */
	public static class
	
	TSBButtonBinder
	
	{
		TButton	B;
		
		Types.TRangedInt RangedInt;
		
		TSeekBar	SB;
		
		Handler HideHandler=new Handler()
		{
			public void //Behandlungsroutine der messages
				handleMessage(Message msg)
			{
				// Message 0 hides the bar and clears the highlight.
				StopSB();
			}
		} 
		;
		
		SeekBar.OnSeekBarChangeListener OnSBChange=
			new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void
				onProgressChanged(
					SeekBar seekBar
					,int progress
					,boolean fromUser
				)
			{

				if(RangedInt!=null)
				{
					// Copies the bar position into RangedInt, then shows the new value on the
					// button.
					SB.SetData(RangedInt,false);	
					
					UpdateShowView();
				}
			}
			
			@Override
			public void
				onStartTrackingTouch(SeekBar seekBar)
			{
				// Cancels the pending hide so the bar stays up while dragged; releasing hides it
				// at once.
				HideHandler.removeMessages(0);
				

			}
			
			@Override
			public void
				onStopTrackingTouch(SeekBar seekBar)
			{
				HideHandler.sendEmptyMessage(0);
			}
		}
		;
		
		TSBButtonBinder
			Bind(
				TButton _B
			  , TSeekBar	_SB
			)
		{
			B			= _B;
			SB		= _SB;
			
			// The bar starts hidden and the button's click listener is replaced.
			SB.SetVisible(false);
			
			B.B.setOnClickListener(new OnButtonClick());
			
			return this;
		}
		
		class
			OnButtonClick 
				implements View.OnClickListener
		{
			@Override
			public void
				onClick(View V)
			{
				StartSB();
			}
		
		}

		
		TSBButtonBinder
			SetFixedText(String Pre,String Pos)
		{
			if(B!=null)
			{
				B.Prefix	=Pre;
				B.Postfix	=Pos;
			}

			return this;
		}
		
		public void
			UpdateShowView()
		{
			if(B!=null)
				B.SetData(RangedInt,true);
		}
		
		public void
			SetData(Types.TRangedInt	I,boolean toleft)
		{
			// Writing back copies x from the stored RangedInt, so a toleft call must come first.
			if(toleft)
			{
				RangedInt	=I;
				UpdateShowView();
			}
			else
				I.x=RangedInt.x;
		}
		
		public void
			StartSB()
		{

			B.SetHot(true);	


			// The listener is removed while SB.SetData sets max and progress, since programmatic
			// changes also call onProgressChanged and would write back into RangedInt; it is
			// attached again at the end.
			SB.SB.setOnSeekBarChangeListener(null);

			 			
			SB.SetVisible(true);
			SB.SetData(RangedInt,true);
			
			
			// Clearing first makes each click restart the timeout instead of stacking hides. The
			// setting is in seconds, e.g. 5 gives 5000 ms.
			HideHandler.removeMessages(0);
			HideHandler.sendEmptyMessageDelayed(0,BaseApp.BaseAppCfg.SeekBarTimeOut.GetInt()*1000);
			
			
			SB.SB.setOnSeekBarChangeListener(OnSBChange);
		}
		
		public void
			StopSB()
		{
			B.SetHot(false);
			// With the listener gone, the hidden bar can no longer change the value.
			SB.SB.setOnSeekBarChangeListener(null);
			SB.SetVisible(false);
		}
		
		public void
			SetVisible(boolean On)
		{
			if(B!=null)B.SetVisible(On);
		}
		public void
			SetVisible(CheckBox CB)
		{
			SetVisible(CB.isChecked());
		}

		
	}
	
	
	public static class TDrawLink
	{
		int ID;
		Drawable	D;
		
		TDrawLink(int id)
		{
			 ID=id;
			// The drawable is loaded at construction from the application resources, so
			// BaseApp.Instance must exist.
			D=BaseApp
				.Instance.
				getResources()
				.getDrawable(id)
			
			;
		}
	
	}
	
	/**
	 * Cache of drawables by resource id: GetImage loads an id once and returns the stored drawable
	 * after that, found by linear search.
	 */
	public static class
	
	TDrawLinks extends Vectors.TVector<TDrawLink>
	
	{
		public TDrawLink
			Add(int ID)
		{
			TDrawLink
				D=new TDrawLink(ID);
			
			App(D);
			
			return D;
		}
		
		int
			Find(int ID)
		{
			for(int i=0;i<Count();i++)
				if(at(i).ID==ID)
					return i;
			
			return -1;
		}
		
		Drawable
			GetImage(int ID)
		{
			int p=Find(ID);
			
			if(-1==p)
				return Add(ID).D;
			else
				return at(p).D;
		}

	}
	
	public static class TEditText
		extends 
			BaseWidget
	{
		EditText E=null;
		
		public TEditText(){}
		
		@Override
		public String GetStr()
		{
			return E.getText().toString();
		}
		
		public TEditText(
			 EditText _E
		)
		{
			Set(_E);
		}
		
		public TEditText
			Set(
				  EditText _E
			)
		{
			V=E=_E;
			return this;
		}

		public TEditText
			Set(
				   String S
			)
		{
			E.setText(S);
			return this;
		}

		public void
			SetData(
				   Types.TString	S
				,  boolean	toleft
			)
		{

			if(toleft)
			{
				Set(S.GetStr());
			}
			else
			{
				S.Assign(E.getText().toString());
			}

		}
		
		public enum EditAction
		{
			Left
			,Right
			,End
			,Home
			,Clear
			,Backspace
		}
		
		
		public void
			DoEdit(EditAction	A)
		{
			// Works from the selection start; Left and Right move by one character within 0 and
			// the text length, so a range selection turns into a caret.
			int p=E.getSelectionStart();
			switch(A)
			{
				case Left:
					if(p!=0)
						E.setSelection(--p);
				break;
				
				case Right:
					if(p!=E.getText().length())
						E.setSelection(++p);
				break;
				
				case End:
					E.setSelection(E.getText().length());
				break;

				case Home:
					E.setSelection(0);
				break;
				
				case Clear:
					E.setText("");
				break;
				
				case Backspace:
					
				break;
			}
			
		}
		
		public void Focus()
		{
			E.requestFocus();
		}
		
		public void
			Insert(String S)
		{
			int
				 start	=E.getSelectionStart()
				,end	=E.getSelectionEnd()
				;
			
			// Replaces the selected range with S; min and max cover selections made backwards, and
			// with no range S goes in at the caret.
			E.getText().replace(
				 Math.min(start, end)
				,Math.max(start, end)
				,S
				,0
				,S.length()
			);
			
		}
		

	
		
	}
	
	public interface
		OnEditedListener
	{
		void
			OnEdited(Types.TObj O);
	}
	
	/**
	 * Wraps a Spinner, but a click on its parent opens an AlertDialog list of VisStrs whose pick
	 * sets the spinner position. Keys maps positions to keys for the TString and TInt SetData.
	 */
	public static class TDropDown
		implements
			View.OnClickListener
	{
		Spinner					SP;
		SpinnerAdapter
			A
		;
		
		String[]			VisStrs;
		
		String Title
		;

		Vectors.TSSPairs	Keys=null;	
		
		TDropDown(Spinner _SP)
		{
			// The spinner must already have a parent view, which receives the click listener.
			SP=_SP;
			((View)SP.getParent()).setOnClickListener(this);
		}

		TDropDown
			SetTitle(String T)
		{
			Title=new String(T);
			return this;
		}
		
		TDropDown
			Fill(String[] X)
		{
			// The array is cloned, so later changes to the caller's array do not alter the list.
			VisStrs=X.clone();
			A=					
				new ArrayAdapter<String>(
					 SP.getContext()	  
					,android.R.layout.simple_spinner_item
					,VisStrs
				)
			; 
		
			SP.setAdapter	(A);
			
			return this;
		}
		
		TDropDown
			Fill(Vectors.TSSPairs _K)
		{
			// Keys is not set here; it must be assigned directly before SetData with a TString or
			// TInt.
			return 
				Fill(
					_K.GetVisStrs()
				);
		}
		
		
		TDropDown
			Fill(Vectors.TEnumObj	E	)
		{
			Fill(E.GetDlgStrs());
			return this;
		}
	 
		
		public void 
			SetData(
				  Types.TString S
				, boolean toleft
			)
		{
			if(toleft)
			{
				int p;
				// A key not found in Keys leaves the current selection unchanged.
				if(
						-1!=	
						(p=
							Keys.FindKey(S.GetStr())
						)
					)
					SP.setSelection(p,true);
			}
			else
			{
				// S is cleared first, so with no selection (position -1) it stays empty.
				S.Clear();
				int p=SP.getSelectedItemPosition();
				if(
						-1!=p
					)
					
					S.Assign
					(
						Keys.at(p).Key
					);
			}
		}
		
	
		public void
			SetData(
				Types.TInt	X
			  , boolean toleft
			)
		{
			Types.TString	S=new Types.TString();
		
			if(toleft)
			{
				S.App(X);
				SetData(S,true);
			}
			else
			{
				SetData(S,false);
				
				S
					.GetStr();
				
				// The key is parsed as a float and truncated, e.g. "15" gives 15 and "2.5" gives
				// 2; an empty key makes parseFloat throw.
				int
					i
				=
						(int)
							Float.parseFloat
							(
								S
								.GetStr()
							)
				;
				X.Assign
				(
					i
				);
			}
		}


		public void 
			SetData(
				  Vectors.TEnumObj 	X
				, boolean toleft
			)
		{
			if(toleft)
			{
				// Position equals ordinal, which holds when the spinner was filled with
				// Fill(TEnumObj).
				SP.setSelection(X.Ordinal,true);
			}
			else
			{
				X.SetPos(SP.getSelectedItemPosition());
			}
		}
	

		@Override
		public void
			onClick(View Clicked)
		{
			AlertDialog
				.Builder
				d=new AlertDialog.Builder(SP.getContext());
				
			if(Title!=null)
				d.setTitle(Title); 
		           
			d.setNegativeButton(
				 "Cancel"
				,new DialogInterface.OnClickListener()
				{
					public void onClick(
						 DialogInterface dialog
						,int id
					)
					{
						dialog.dismiss();
					}
				}
			);
				 
			d.setItems(
				 VisStrs
				,new DialogInterface.OnClickListener()
				 {
					 public void onClick
					 (
						 DialogInterface dialog
						 ,int id
					 )
					 {
						// The item index matches the spinner position because dialog and adapter
						// use the same VisStrs; Cancel closes without change.
						SP.setSelection(id);
						 dialog.dismiss();
					 }
					 
				 }

			 );
			 
			d.show();

		}

	}
	
	
	public static class TImageButton extends BaseWidget
	{
		ImageButton IB;
		
		void 
			Set(ImageButton _IB)
		{
			V=IB=_IB;
		}
		
		TImageButton(ImageButton _IB)
		{
			Set(_IB);
		}
		
		void
			SetImage(int ID)
		{
			IB.setImageResource(ID);
		}
		
		void
			SetImage(Drawable D)
		{
			IB.setImageDrawable(D);
		}
	
	}

	public static class TImageView extends BaseWidget
	{
		ImageView IV;
		
		TImageView(){}
		
		TImageView(ImageView _IV)
		{
			Set(_IV);
		}
		
		TImageView Set(ImageView _IV)
		{
			V=IV=_IV;
			return this;
		}

		TImageView CreateCtrl(TLinLayout P)
		{
			// Created in the parent's context and added at the end of the parent layout.
			ImageView IV=new ImageView(P.GetContext());
			Set(IV); 
			P.AddView(this);
			return this;
		}
		
		TImageView SetImageR(int R)
		{
			IV.setImageResource(R);
			return this;
		}
			
	}
	







	public static class TLinLayout extends TViewGroup
	{
		LinearLayout LL;
		
		TLinLayout(){}
		
		TLinLayout(LinearLayout _LL)
		{
			Set(_LL);
		}
		
		public BaseWidget
			Set(LinearLayout _LL)
		{
			// V, VG and LL are set together so BaseWidget, TViewGroup and layout methods all act
			// on one view.
			V=VG=LL=_LL;
			return this;
		}
		
		void
			AddView(View V)
		{
			LL.addView(V);
		}
		
		void
			AddView(BaseWidget W)
		{
			LL.addView(W.V);
		}
		
		TLinLayout
			CreateCtrl(TLinLayout P)
		{
			LinearLayout LL=new LinearLayout(P.GetContext());
			Set(LL);
			P.AddView(this);
			return this;
		}

			
		void
			RemoveCtrl(View V)
		{
			if(LL!=null)
				LL.removeView(V);
		}
		
		void
			RemoveAllCtrls()
		{
			if(LL!=null)
				LL.removeAllViews();
		}
		
		TLinLayout
			SetHoriz(boolean H)
		{
			if(H)
				LL.setOrientation(LinearLayout.HORIZONTAL);
			else
				LL.setOrientation(LinearLayout.VERTICAL);
			return this;
		}
		TLinLayout
			ToHoriz()
		{return SetHoriz(true);}

		TLinLayout
			ToVert()
		{return SetHoriz(false);}
			
		/**
		 * The new... helpers create a view in this layout's context, append it and return it.
		 */
		TextView 		newTV		()
		{
			TextView V=new TextView(GetContext());
			AddView(V);
			return V;
		}

		ScrollView 		newSV		()
		{
			ScrollView V=new ScrollView(GetContext());
			AddView(V);
			return V;
		}
	
		ImageView 		newIV		()
		{
			ImageView V=new ImageView(GetContext());
			AddView(V);
			return V;
		}
		
		Button		 	newButton	()
		{
			Button V=new Button(GetContext());
			AddView(V);
			return V;
		}

		RadioButton	 	newRB		()
		{
			RadioButton V=new RadioButton(GetContext());
			AddView(V);
			return V;
		}

		CheckBox	 	newCB		()
		{
			CheckBox V=new CheckBox(GetContext());
			AddView(V);
			return V;
		}
		
		LinearLayout 	newLL		()
		{
			LinearLayout V=new LinearLayout(GetContext());
			AddView(V);
			return V;
		}
		
		TLinLayout 		newTLL		(boolean Horiz)
		{
			 // The nested layout is appended first, then its orientation is set.
			 TLinLayout LL=new TLinLayout();
			 LL.CreateCtrl(this);
			 LL.SetHoriz(Horiz);
			 return LL;
		}

		TLinLayout 		newTLL()
		{
			return newTLL(false);
		}
		
		TTextView 		newTTV		()
		{
			TTextView TV=new TTextView();
			TV.CreateCtrl(this);
			return TV;
		}
		
		TImageView 		newTIV		()
		{
			TImageView IV=new TImageView();
			IV.CreateCtrl(this);
			return IV;
		}
		
		
		TLinLayout
			Add(CDBase.TCtrlDef D)
		{
			// The definition creates its own control inside this layout.
			D.CreateCtrl(this);
			return this;
		}
		
	}

	public static class TViewGroup extends BaseWidget
	{
		ViewGroup VG;
		
		View
			GetView(int id)
		{return VG.findViewById(id);}
		
		TViewGroup(){}
		
		TViewGroup(ViewGroup _VG)
		{
			Set(_VG);
		}
		
		TViewGroup
			Set(ViewGroup _VG)
		{
			VG=_VG;
			V=_VG;
			return this;
		}
		
		
		TLinLayout
			GetTLL(int id)
			{
				View V=GetView(id);
				// Each Get call builds a new wrapper; the cast fails if the id names another view
				// type.
				return new TLinLayout((LinearLayout)V);
			}
		
		public TTextView
			GetTTV(int id)
			{
				return new TTextView((TextView)GetView(id));
			}
		
		public TButton
			GetTButton(int id)
		{
			return new TButton((Button)GetView(id));
		}
		
		public TImageButton
			GetTIB(int id)
		{
			return new TImageButton((ImageButton)GetView(id));
		}
		
		public TImageView
			GetTIV(int id)
		{	
			return new TImageView((ImageView)GetView(id));
		}
		

	
		
	}

	public static class TTextView extends BaseWidget
	{
		TextView		TV;
		
		public TTextView(){}
		
		public TTextView(TextView _TV)
		{
			Set(_TV);
		}
		
		public TTextView
			Set(TextView _TV)
		{
			V=TV=_TV;
			return this;
		}

		public TTextView
			Set(String s)
		{
			TV.setText(s);
			return this;
		}
		
		public TTextView
			Set(Types.TString s)
		{
			return Set(s.GetStr());
		}

		public void
			SetTextSize(int i)
		{
			TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,i);
		}
		
		public void
			SetHGrav(int i)
		{
			TV.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		
		public void
			SetTextColor(int C)
		{
			 TV.setTextColor(C);
		}
		
		public void
			SetTextColor(boolean white)
		{
			// Opaque white or opaque black as ARGB values.
			if(white)
				TV.setTextColor(0xffffffff);
			else
				TV.setTextColor(0xff000000);
		}
		
		 TTextView ToHint()
		{
			// Hint style: 15 dp text in the info color.
			SetTextSize(15);
			SetTextColorR(R.color.info);
			return this;
		}
		
		 public void
		 	SetTextColorR(int CR)
		 {
			// Resolves the color resource through the view's context.
			TV.setTextColor(
				TV.getContext()
				.getResources()
				.getColor(CR)
			);
		 }
		
		TTextView
			CreateCtrl(TLinLayout P)
		{
			TextView TV=new TextView(P.GetContext());
			Set(TV);
			P.AddView(TV);
			return this;
		}
		
		TTextView
			SetMaxLines(int m)
		{
			TV.setMaxLines(m);
			return this;
		}
		
	}
	
	public static class
	
	TSeekBar
		extends TProgressBar
		
	{
		SeekBar		SB	= null;
		TextView	ValueTextView=null;
		TButton		ValueTextButton=null;
	
		Types.TRangedInt	RangedInt=null;

		
		Handler HideHandler=new Handler()
		{
			public void //Behandlungsroutine der messages
				handleMessage(Message msg)
			{
				SetVisible(false);
			}
		}
		; 
		

		TSeekBar(){}

		TSeekBar
			(
				SeekBar 	_SB
			)
		{
			V=SB=_SB;
		}

		TSeekBar
			(
				SeekBar 	_SB
				,A_Base _A
			)
		{
			V=SB	=_SB;
			Act=_A;
		}

		public TSeekBar
			Set
			(
				SeekBar 	_SB
			)
		{
			V=SB=_SB
			;
			// PB is set too, since the TProgressBar methods act on it.
			PB=_SB;
			return this;
		}
		
		public void
			SetData(
				  Types.TRangedInt	I
				, boolean toleft
			)
		{
			if(toleft)
			{
				RangedInt	=I;
				int 
					c
				=
					I.Count();
				// Progress runs from 0 to max inclusive, so max is Count minus 1; e.g. 11 values
				// give max 10 and positions 0 to 10.
				SB.setMax(c-1);
				SB.setProgress(I.GetPos());
				
				UpdateShowView();
			}
			else
			{
				I.SetPos(SB.getProgress());
			}
		}

		public TSeekBar
			SetShowView(
				TextView TV
			)
		{
			ValueTextView=TV;
			return this;
		}
		
		public TSeekBar
			SetShowView(
				TButton B
			)
		{
			ValueTextButton=B;
			return this;
		}
		
		public TSeekBar
			UpdateShowView()
		{
			if(ValueTextView!=null)
				ValueTextView.setText(RangedInt.GetGUIStr());
			
			if(ValueTextButton!=null)
				ValueTextButton.SetData(RangedInt,true);
			
			return this;
		}

		public void
			BeginVisible()
		{
			// Shows the bar, schedules hiding after the configured seconds and installs a
			// listener; changes are written back and shown only when RangedInt and ValueTextView
			// are both set.
			SetVisible(true);
			HideHandler.
				sendEmptyMessageDelayed(
					 0
					,BaseApp.BaseAppCfg.SeekBarTimeOut.GetInt()*1000
				);
			SB.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void
						onProgressChanged(
							SeekBar seekBar
							,int progress
							,boolean fromUser
						)
					{
						if(
								(RangedInt!=null)
								&&(ValueTextView!=null)
							)
						{
							SetData(RangedInt,false);	
							
							UpdateShowView();
						}
					}
					
					@Override
					public void
						onStartTrackingTouch(SeekBar seekBar)
					{
						HideHandler.removeMessages(0);
						

					}
					
					@Override
					public void
						onStopTrackingTouch(SeekBar seekBar)
					{
						HideHandler.sendEmptyMessage(0);
					}
				}
			);
		}

	}

	public static class
		
	TProgressBar
		 
		extends BaseWidget
		
	{
		ProgressBar PB=null;

		public TProgressBar(){}

		public TProgressBar
			(
				ProgressBar	 _PB
			)
		{
			Set(_PB);
		}
		
		public TProgressBar Set
			(
				ProgressBar	 _PB
			)
		{
			V=PB=_PB;
			return this;
		}
		public TProgressBar Set(int Max,int Pos)
		{
			PB.setMax(Max);
			PB.setProgress(Pos); 
			return this;
		}

		public TProgressBar SetInverse(int Max,int Pos)
		{
			PB.setMax(Max);
			// Shows the remainder, e.g. Max 100 and Pos 30 fill the bar to 70.
			PB.setProgress(Max-Pos); 
			return this;
		}

	}
	

	
	public static class TScrollView extends BaseWidget
	{
		ScrollView SV;

		TScrollView(){}
		
		TScrollView(ScrollView _SV)
		{
			Set(_SV);
		}
		
		TScrollView Set(ScrollView _SV)
		{
			V=SV=_SV;
			return this;
		}
		
		void AddView(View V)
		{
			// A ScrollView takes a single direct child, so add one container view.
			SV.addView(V);
		}
		
		void AddView(BaseWidget W)
		{
			SV.addView(W.V);
		}
		
	}

	public static class TRadioButton extends BaseWidget
	{
		RadioButton RB;
		
		TRadioButton(){}
		
		TRadioButton Set(RadioButton _RB)
		{
			V=RB=_RB;
			return this;
		}
		
		TRadioButton Check(boolean On)
		{
			RB.setChecked(On);
			return this;
		}
		
		
	}
	
	
	
}
