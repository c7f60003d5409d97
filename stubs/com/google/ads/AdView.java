// Stand-in for the ad service's AdView (not rebuilt here): an empty view that a layout can
// inflate; loading an ad only records the request.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdRequest LastRequest;

    public AdView(Context C) {
        super(C);
    }

    public AdView(Context C, AttributeSet A) {
        super(C, A);
    }

    public void loadAd(AdRequest R) {
        LastRequest = R;
    }
}
