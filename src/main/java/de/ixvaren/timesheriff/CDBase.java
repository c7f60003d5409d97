/*
 * Builds Android views from definition objects, each of which adds its own views to a
 * WidgetBase.TLinLayout. A screen is a tree of TCtrlDef objects kept in TCtrlDefs lists. Container
 * definitions (TLLCD, TScrollCD, TButtonBar) add a nested layout and call CreateCtrl on their
 * children in list order. Leaf definitions build text, buttons, separators, spacers, menu rows and
 * config rows. Menu rows and buttons report clicks through TObjActionListener with their ID, the
 * boolean row toggles the TBool it was given, and the enum row opens a dialog on its enum object.
 * TListViewMan keeps a list of definitions sized to a count given by subclasses, then renumbers
 * and refreshes it.
 */
package de.ixvaren.timesheriff;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CDBase{
    /**
     * Base of every definition: it holds layout settings and the click listener but builds no
     * view; subclasses override CreateCtrl to add views to the given layout.
     */
    public static class TCtrlDef extends Types.TObj {
        /**
         * Set to true only by this base CreateCtrl, so a subclass that calls super.CreateCtrl
         * after building, as TInflCD does, can skip a second build.
         */
        boolean CtrlCreated = false;
        public void CreateCtrl(WidgetBase.TLinLayout LL) { CtrlCreated = true; } // sollte bei Listen überschrieben werden
        /**
         * Leaf default: no children. TMultiCD returns its Ctrls list here.
         */
        TCtrlDefs GetSubCtrls() { return null; }
        /**
         * Flattens the subtree depth-first with each parent before its children: for M holding A
         * and B, where B holds C, M.GetSubCtrlsR(true) yields M, A, B, C, and with false yields A,
         * B, C.
         */
        TCtrlDefs GetSubCtrlsR( boolean inclthis ) { // nicht überschreiben
            TCtrlDefs cs = new TCtrlDefs();
            if ( inclthis ) { cs.App( this ); };
            TCtrlDefs cs2 = GetSubCtrls();
            // TCtrlDefs.GetSubCtrlsR calls back into this method with inclthis true for each
            // child, which makes the walk recursive.
            if ( cs2 != null ) { cs.App( cs2.GetSubCtrlsR() ); };
            return cs;
        }
        /**
         * TCtrlDefs.SetIndex rewrites this to the element's position, 0 to Count-1.
         */
        int Index = 0; // z.b. in LVC verwendet, sonst 0 lassen!
        int ID = 0;
        Types.TRect Margins = new Types.TRect();
        Types.TRect Paddings = new Types.TRect();
        /**
         * Stays null unless assigned, for example through TCtrlDefs.SetObjAction; while null,
         * clicks on rows and buttons do nothing.
         */
        TObjActionListener ObjAction;
        /**
         * Empty hooks; TListViewMan calls UpdateViews on each element and RemoveCtrl when it
         * shrinks its list.
         */
        void UpdateViews( int i ) {};
        void RemoveCtrl( WidgetBase.TLinLayout LL ) {};
    };


    /**
     * Only groups children and builds nothing itself, so its children appear only through a
     * container subclass such as TLLCD.
     */
    public static class TMultiCD extends TCtrlDef {
        TCtrlDefs Ctrls = new TCtrlDefs();
        /**
         * Both App overloads return this so calls chain, e.g. new TLLCD().App(a).App(b).
         */
        TMultiCD App( TCtrlDef C )
            { Ctrls.App( C ); return this; }
        TMultiCD App( TCtrlDefs C )
            { Ctrls.App( C ); return this; }
        TCtrlDefs GetSubCtrls() { return Ctrls; }
        @Override
        public void Clear() { Ctrls.Clear(); }
        int Count() { return Ctrls.Count(); }
    };


    public static class TTextCD extends TStringCD{
        WidgetBase.TTextView TV = new WidgetBase.TTextView();
        TTextCD( String S ) { Title = new String( S ); };
        /**
         * Title and TextSize are read only here, so later changes to them reach the view only
         * through TV.
         */
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            TV.Set( LL.newTV() );
            TV.Set( Title );
            TV.SetTextSize( TextSize );
        };
    };

    /**
     * The text view keeps a slot in the layout but is invisible and 1 pixel high.
     */
    public static class TDummyTextCD extends TStringCD{
        WidgetBase.TTextView TV = new WidgetBase.TTextView();
        TDummyTextCD( String S ) { Title = new String( S ); };
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            TV.Set( LL.newTV() );
            TV.Set( Title );
            TV.SetTextSize( TextSize );
            TV.TV.setVisibility(View.INVISIBLE);
            TV.TV.setHeight(1);
        };
    };

    /**
     * TextSize defaults to 20; the comment line is shown only by subclasses that read Comment.
     */
    public static class TStringCD extends TCtrlDef {
        int TextSize = 20;
        String Title = new String();
        String Comment = new String();
        TStringCD Set( String S )
            { Title = new String( S ); return this; }
    }

    public static class TDlgTitleCD extends TStringCD {
        WidgetBase.TTextView TV;
        TDlgTitleCD() { Clear(); }
        TDlgTitleCD( String S ) { Clear(); Set( S ); }
        /**
         * Resets only the bottom margin to 3; Title and the other fields are kept.
         */
        public void Clear() { Margins.B = 3; }
        /**
         * Builds its own TextView instead of using LL.newTV, and sets full-width, wrap-height
         * params after adding it to LL.
         */
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            TV = new WidgetBase.TTextView();
            TextView tv = new TextView( LL.LL.getContext() );
            TV.Set(tv);
            TV.Set(Title);
            TV.SetBG(R.drawable.shape_dlg_title);
            TV.SetTextSize( 25 );
            TV.SetHGrav( Gravity.NO_GRAVITY );
            TV.SetTextColor( false );
            TV.SetMaxLines( 10 );
            LL.AddView( tv );
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            TV.TV.setLayoutParams(lp);
        }
    }

    public static class TTitleCD extends TStringCD {
        WidgetBase.TTextView TV;
        /**
         * Clear is dispatched virtually, so for TActionCD, which derives from this class through
         * TFramedCD, its own Clear runs here and the bottom margin becomes 5 before TActionCD's
         * constructor body.
         */
        TTitleCD() { Clear(); }
        TTitleCD( String S ) { Clear(); Set( S ); }
        public void Clear() { Margins.B = 3; }
        /**
         * Same build as TDlgTitleCD, but with the content background, a fixed background color and
         * the other text color flag.
         */
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            TV = new WidgetBase.TTextView();
            TextView tv = new TextView( LL.LL.getContext() );
            TV.Set(tv);
            TV.Set(Title);
            TV.SetBG( R.drawable.shape_content0 );
            TV.SetTextSize( 20 );
            TV.SetTextColor( true );
            TV.SetBGColor( 0xFF345680 );
            TV.SetMaxLines( 10 );
            LL.AddView(tv);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            TV.TV.setLayoutParams( lp );
        }
    }

    /**
     * Clickable row with an optional icon, the title with an optional hint line, and an optional
     * radio button placed after them; every click fires ObjAction with ID.
     */
    public static class TActionCD extends TFramedCD {
        /**
         * 0 means no icon, -1 a transparent placeholder image, and any other value a drawable
         * resource id.
         */
        int ImageID = -1;
        int ImageMargin = 20;
        WidgetBase.TImageView IV;
        /**
         * When WithIndicator is set before CreateCtrl, a radio button is added, and IndicatorOn
         * checks it at build time.
         */
        boolean WithIndicator = false;
        boolean IndicatorOn = false;
        TActionCD( int _ID, int _IID, String S ) {
            Clear();
            ID = _ID;
            ImageID = _IID;
            Set( S );
        }
        TActionCD( int _ID, int _IID, String S, String _C   ) {
            Clear();
            ID = _ID;
            ImageID = _IID;
            Set( S );
            Comment = new String( _C );
        }
        /**
         * ImageID stays -1, so a title-only row still gets the transparent image slot.
         */
        TActionCD( String S ) {
            Clear();
            Set( S );
        }
        public void Clear() {
            Margins.B = 5;
        }
        View.OnClickListener OnClick;
        @Override
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            // One listener per build, shared by the row and the radio button, so both report the
            // same (this, ID) pair.
            OnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ObjAction != null) {
                        ObjAction.OnAction(TActionCD.this, ID);
                    }
                }
            };
            BaseFrame = LL.newTLL();
            BaseFrame.SetHoriz( true ).SetOnClick( OnClick );
            BaseFrame.SetPaddingDP(10, 8, 10, 8);
            BaseFrame.SetBG(R.drawable.sel_menu_entry);
            BaseFrame.SetMargin(Margins);

            switch ( ImageID ) {
                case 0:
                    break;
                // The transparent image keeps an image view and its right margin in the row, so
                // the title starts after an empty slot.
                case -1:
                    IV = BaseFrame.newTIV();
                    IV.SetImageR( R.drawable.transparent );
                    IV.SetMarginR( ImageMargin );
                    break;
                default:
                    IV = BaseFrame.newTIV();
                    IV.SetImageR( ImageID );
                    IV.SetMarginR( ImageMargin );
                    break;
            }
            WidgetBase.TLinLayout ll = BaseFrame.newTLL();
            TV = ll.newTTV();
            TV.Set( Title );
            TV.SetTextSize( 20 );
            TV.TV.setTextColor( 0xFFFFFFFF );
            // An empty Comment adds no hint view at all.
            if ( Comment.length() != 0 ) {
                WidgetBase.TTextView tv = ll.newTTV();
                tv.Set(Comment);
                tv.ToHint();
            }
            if ( WithIndicator ) {
                WidgetBase.TRadioButton rb = new WidgetBase.TRadioButton();
                rb.Set( BaseFrame.newRB() );
                rb.SetMarginL( 5 );
                rb.SetOnClick( OnClick );
                if ( IndicatorOn )
                    { rb.Check( true ); };
                // With an indicator the icon is stretched to the row height; the margin is set
                // again because the fresh params start with no margins.
                if ( IV != null ) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT );
                    IV.IV.setLayoutParams( lp );
                    IV.SetMarginR( ImageMargin );
                };
                // Weight 1 lets the text column take the free width and pushes the radio button to
                // the row's end.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 );
                ll.LL.setLayoutParams( lp );
                ll.LL.setGravity( Gravity.LEFT | Gravity.CENTER );
            };
        };
    };

    /**
     * Config row that shows Title, a fixed "More ..." value text and an optional comment, and
     * passes frame clicks to the listener given at construction.
     */
    public static class TMoreCfgCD extends TFramedCD {
        WidgetBase.TTextView ValueCtrl = new WidgetBase.TTextView();
        View.OnClickListener OnClick;
        TMoreCfgCD( String _Title, String _Comment, View.OnClickListener _OnClick     ) { Title = new String( _Title ); Comment = new String( _Comment ); OnClick = _OnClick; };
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            BaseFrame = LL.newTLL();
            BaseFrame.SetBG( R.drawable.sel_configframe );
            BaseFrame.SetPaddingDP( new Types.TRect(0, 10, 0, 10) );
            BaseFrame.SetLPW();
            // A null listener is allowed: clicks then do nothing.
            BaseFrame.LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( OnClick != null ) { OnClick.onClick( v ); };
                }
            });
            WidgetBase.TLinLayout l1 = BaseFrame.newTLL( true );
            l1.SetLPW();
            WidgetBase.TTextView tv = l1.newTTV( );
            tv.SetLPW();
            tv.Set( Title ).SetTextSize( TextSize );
            ValueCtrl.Set(l1.newTV()).SetTextSize( TextSize );
            ValueCtrl.SetTextColorR( R.color.cfg_value );
            ValueCtrl.Set( "More ..." );
            if ( Comment.length() != 0 ) {
                WidgetBase.TTextView ctv = BaseFrame.newTTV();
                ctv.Set(Comment);
                ctv.SetTextSize(15);
                ctv.SetTextColorR(R.color.info);
            };
        };
    };

    /**
     * Check box row bound to a TBool held by reference, so every toggle writes straight to Value.x
     * where the caller can read it.
     */
    public static class TBoolCfgCD extends TFramedCD {
        WidgetBase.TCheckBox CB = new WidgetBase.TCheckBox();
        Types.TBool Value;
        TBoolCfgCD( String _Title, String _Comment, Types.TBool _B      ) { Title = new String( _Title ); Comment = new String( _Comment ); Value = _B; };
       public void CreateCtrl( WidgetBase.TLinLayout LL ) {
            BaseFrame = LL.newTLL( true );
            BaseFrame.SetBG( R.drawable.sel_configframe );
            BaseFrame.SetPaddingDP( new Types.TRect(0, 10, 0, 10) );
            BaseFrame.SetLPW();
           // A frame click flips both the box and Value.x. A click on the box flips only Value.x
           // because the box toggles itself, so the two stay in step.
           BaseFrame.LL.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CB.Invert();
                    Value.x = ! Value.x;
                };
           });
            WidgetBase.TLinLayout l1 = BaseFrame.newTLL( );
            l1.SetLPW();
            WidgetBase.TTextView tv = l1.newTTV( );
            tv.SetLPW();
            tv.Set( Title ).SetTextSize( TextSize );
            if ( Comment.length() != 0 ) {
                WidgetBase.TTextView ctv = l1.newTTV();
                ctv.Set(Comment);
                ctv.SetTextSize(15);
                ctv.SetTextColorR(R.color.info);
            };
            CB.Set( BaseFrame.newCB() );
            CB.CB.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Value.x = ! Value.x;
                };
            });
            // Shows the current Value on the box once it is built.
            SetData( true );
        };
        /**
         * toleft true copies Value.x into the box; false copies the box state back into Value.x.
         */
        TBoolCfgCD SetData( boolean toleft    ) {
            if ( toleft )
                { CB.Check( Value.x ); }
            else { Value.x = CB.CB.isChecked(); };
            return this;
        }
    };

    /**
     * Config row that shows the enum's GUI text and, when the frame is tapped, opens a TEnumDlg2
     * on the same enum object.
     */
    public static class TEnumCfgCD extends TFramedCD {
        WidgetBase.TTextView ValueCtrl = new WidgetBase.TTextView();
        Vectors.TEnumObj Enum;
        TEnumCfgCD( String _Title, String _Comment, Vectors.TEnumObj _E ) { Title = new String( _Title ); Comment = new String( _Comment ); Enum = _E; };
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            BaseFrame = LL.newTLL( );
            BaseFrame.SetBG( R.drawable.sel_configframe );
            BaseFrame.SetPaddingDP( new Types.TRect(0, 10, 0, 10) );
            BaseFrame.SetLPW();
            BaseFrame.LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.TEnumDlg2 d = new Dialogs.TEnumDlg2();
                    d.Enum = Enum;
                    d.Exec( BaseFrame.GetContext() );
                    // After a dialog action, the value text is redrawn from the enum through
                    // SetData.
                    d.DlgListener = new Dialogs.TDlgListener() {
                        @Override
                        public void OnDlgAction(Dialogs.TDialog D, int Action) {
                            SetData( true );
                        };
                    };
                };
            });
            WidgetBase.TLinLayout l1 = BaseFrame.newTLL( true );
            l1.SetLPW();
            WidgetBase.TTextView tv = l1.newTTV( );
            tv.SetLPW();
            tv.Set( Title ).SetTextSize( TextSize );
            ValueCtrl.Set(l1.newTV()).SetTextSize( TextSize );
            ValueCtrl.SetTextColorR( R.color.cfg_value );
            SetData( true );
            if ( Comment.length() != 0 ) {
                WidgetBase.TTextView ctv = BaseFrame.newTTV();
                ctv.Set(Comment);
                ctv.SetTextSize(15);
                ctv.SetTextColorR(R.color.info);
            };
        };
        /**
         * toleft is ignored, because the row never writes the enum and only refreshes its text
         * from Enum.GetGUIStr().
         */
        TEnumCfgCD SetData( boolean toleft    ) {
            ValueCtrl.Set( Enum.GetGUIStr() );
            return this;
        }
    };

    /**
     * TActionCD and TButtonCD pass their ID as Action.
     */
    public interface TObjActionListener { void OnAction( Types.TObj sender, int Action ); };

    /**
     * Horizontal rule: an empty child layout whose height is Size passed through Hardware.GetDP
     * and whose background is Color.
     */
    public static class THLineCD extends TCtrlDef {
        int Size = 1;
        int Color = 0xFF505050;
        THLineCD(  ) {}
        THLineCD( int i ) { Size = i; }
        THLineCD( int _S, int _Color ) { Size = _S; Color = _Color; }
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            LinearLayout ll = LL.newLL();
            // The cast relies on newLL giving the new layout LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            params.height = Hardware.GetDP( Size );
            ll.setBackgroundColor( Color );
        };
    };

    /**
     * Vertical gap whose height is Size through Hardware.GetDP, default 10, with no background.
     */
    public static class TSpaceCD extends TCtrlDef {
        int Size = 10;
        TSpaceCD(  ) { ; }
        TSpaceCD( int i ) { Size = i; }
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            LinearLayout ll = LL.newLL();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            params.height = Hardware.GetDP( Size );
        };
    };


    /**
     * Button that reports clicks to ObjAction with ID; an ImageID above 0 adds a left drawable,
     * while the default -1 or 0 adds none.
     */
    public static class TButtonCD extends TStringCD {
        int ImageID = -1;
        boolean BarStyle = false;
        WidgetBase.TButton B = new WidgetBase.TButton();
        TButtonCD() {}
        TButtonCD( int _ID, int _Im, String _Title      ) { ID = _ID; ImageID = _Im; Title = new String( _Title ); }
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            B.Set( LL.newButton() );
            B.SetText( Title );
            if ( BarStyle )
                { B.SetBG( R.drawable.sel_barbutton ); }
            else { B.SetBG( R.drawable.sel_button_default  ); };
            if ( ImageID > 0 )
                { B.SetDrawLeft( ImageID ); };
            // Weight 1 splits the leftover width equally among the buttons of a bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 );
            B.B.setLayoutParams( lp );
            B.SetTextColor( 0xFFFFFFFF );
            B.SetOnClick( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( ObjAction != null )
                        { ObjAction.OnAction( TButtonCD.this, ID ); };
                }
            });
        }
    };


    /**
     * Horizontal button row built through TLLCD, with top padding 8 and an order that can be
     * reversed.
     */
    public static class TButtonBar extends TLLCD {
        /**
         * -1 follows BaseApp.BaseAppCfg.ReverseBarButtons, and any other value keeps the order in
         * Ctrls.
         */
        int MirrorButtons = -1;
        TButtonBar(  ) { Horizontal = true; }
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            // Set before super.CreateCtrl so TLLCD applies it to the new layout.
            Paddings.T = 8;
            switch ( MirrorButtons ) {
                case -1:
                    if ( BaseApp.BaseAppCfg.ReverseBarButtons .x )
                        { Ctrls.ToMirror(); };
                    break;
                default:
                    break;
            };
            // An empty bar stops here and adds no layout.
            if ( Ctrls.Count() == 0 ) { return; };
            for ( int i = 0; i < Ctrls.Count(); i ++ ) {
                TCtrlDef cd = Ctrls.at( i );
                // The cast needs every child to be a TButtonCD; BarStyle is set on each child
                // before the buttons are built.
                TButtonCD b = (TButtonCD)cd;
                if ( b != null ) { b.BarStyle = true; };
            };
            super.CreateCtrl( LL );
        }
    };

    /**
     * Adds one nested layout to InLL, horizontal when Horizontal is set, pads it by Paddings and
     * builds each child into it in list order.
     */
    public static class TLLCD extends TMultiCD{
        boolean Horizontal = false;
        TLLCD(  ) {  }
        /**
         * Replaced on each TLLCD.CreateCtrl; TScrollCD instead sets its own LinearLayout into this
         * initial instance.
         */
        WidgetBase.TLinLayout BaseLL = new WidgetBase.TLinLayout();
        public void CreateCtrl(WidgetBase.TLinLayout InLL) {
            BaseLL = InLL.newTLL().SetHoriz( Horizontal );
            BaseLL.SetPaddingDP( Paddings );
            Ctrls.CreateCtrl( BaseLL );
        }
    };

    /**
     * Adds a scroll view to InLL holding one vertical LinearLayout that receives the children.
     */
    public static class TScrollCD extends TLLCD {
        WidgetBase.TScrollView SV = new WidgetBase.TScrollView();
        public void CreateCtrl(WidgetBase.TLinLayout InLL) {
            SV.Set( InLL.newSV() );
            LinearLayout ll = new LinearLayout( InLL.GetContext() );
            // Overwrites any Paddings set earlier: 10 left and right, 5 top and bottom.
            Paddings.SetLR( 10 );
            Paddings.SetTB( 5 );
            BaseLL.Set( ll );
            BaseLL.SetPaddingDP( Paddings );
            SV.AddView( ll );
            BaseLL.SetHoriz( false );
            FrameLayout.LayoutParams     layoutParams = (FrameLayout.LayoutParams)BaseLL.LL.getLayoutParams();
            // Weight 1 lets the scroll view take the height left over in InLL.
            LinearLayout.LayoutParams     lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 );
            SV.SV.setLayoutParams(lp);
            Ctrls.CreateCtrl( BaseLL );
        }
    };


    public static class TCtrlDefs extends Vectors.TObjVec< TCtrlDef > {
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            for ( int i = 0; i < Count(); i ++ )
                { at( i ).CreateCtrl( LL ); };
        }
        /**
         * Only direct members get the listener; for nested definitions, call it on the list from
         * GetSubCtrlsR().
         */
        void SetObjAction(TObjActionListener A      ) {
            for ( int i = 0; i < Count(); i ++ )
                { at( i ).ObjAction = A; };
        }
        /**
         * Builds a new flat list of each member followed by its whole subtree and leaves this list
         * unchanged.
         */
        TCtrlDefs GetSubCtrlsR() {
            TCtrlDefs cs = new TCtrlDefs();
            for ( int i = 0; i < Count(); i ++ )
                { cs.App( at( i ).GetSubCtrlsR( true ) ); };
            return cs;
        }
        TCtrlDefs UpdateViews( int Level    ) {
            for ( int i = 0; i < Count(); i ++ )
                { at( i ).UpdateViews( Level ); };
            return this;
        }
        TCtrlDefs SetIndex() {
            for ( int i = 0; i < Count(); i ++ )
                { at( i ).Index = i; };
            return this;
        }
    };

    /**
     * A title definition that keeps the outer layout it builds in BaseFrame; TActionCD and the
     * config rows use it.
     */
    public static class TFramedCD extends TTitleCD {
        WidgetBase.TLinLayout BaseFrame;
    };

    /**
     * Inflates R.layout.ring_tone_row into LL and wraps the inflated root as VG.
     */
    public static class TInflCD extends TCtrlDef {
        int CVid;
        View CV;
        WidgetBase.TViewGroup VG;
        public void CreateCtrl(WidgetBase.TLinLayout LL) {
            if ( ! CtrlCreated ) {
                LayoutInflater inf = (LayoutInflater)LL.GetContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with LL as parent but attachToRoot false gives the row LL's layout
                // params, while AddView does the attaching.
                CV = inf.inflate( R.layout.ring_tone_row, LL.LL, false );
                LL.AddView( CV );
                ViewGroup vg = (ViewGroup)CV;
                if ( vg != null )
                    { VG = new WidgetBase.TViewGroup( vg ); };
                // super.CreateCtrl sets CtrlCreated, so a later CreateCtrl, like the one
                // TListViewMan makes after resizing, does not inflate again.
                super.CreateCtrl(LL);
            };
        }
        /**
         * Removes only the inflated view; CtrlCreated stays true.
         */
        void RemoveCtrl( WidgetBase.TLinLayout LL ) {
            if ( CV != null )
                { LL.RemoveCtrl( CV ); };
        };
    };

    /**
     * Keeps Cs at one definition per item for the count from GetCount and builds them into LL;
     * here GetCount returns 0 and CreateDefaultEle returns null, so subclasses supply both.
     */
    static class TListViewMan extends Types.TObj {
        WidgetBase.TLinLayout LL;
        TCtrlDefs Cs = new TCtrlDefs();
        int GetCount() { return 0; }
        TCtrlDef CreateDefaultEle( int i ) { return null; }
        /**
         * Appends CreateDefaultEle(i) for each missing index, or removes surplus elements from the
         * end after taking their views out of LL; e.g. 5 elements and a count of 3 remove index 4,
         * then 3.
         */
        void GuaranteeSize() {
            int c = GetCount();
            for ( int i = Cs.Count(); i < c; i ++ ) {
                TCtrlDef cd = CreateDefaultEle( i );
                Cs.App( cd );
            };
            // Going down from the end keeps the indices still to be removed valid.
            for ( int i = Cs.Count()-1; i >= c; i -- ) {
                Cs.at( i ).RemoveCtrl( LL );
                Cs.remove( i );
            };
            Cs.SetIndex();
        }
        /**
         * LL must be set before this call; every element is built again, so elements already built
         * must skip themselves, as TInflCD does.
         */
        void CreateCtrl() {
            Cs.CreateCtrl( LL );
        }
        /**
         * Rebuilds only when the count has changed, then renumbers and passes Level to every
         * element.
         */
        void UpdateViews( int Level    ) {
            if ( Cs.Count() != GetCount() ) {
                GuaranteeSize();
                CreateCtrl();
            };
            Cs.SetIndex();
            Cs.UpdateViews( Level );
        }
    };


};
