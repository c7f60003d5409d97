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

    /**
     * Reads no ad attributes from the layout, unlike the real AdView.
     */
    public AdView(Context C, AttributeSet A) {
        super(C, A);
    }

    /**
     * Shows no ad, so it takes no height.
     */
    @Override
    protected void onMeasure(int W, int H) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), W), 0);
    }

    public void loadAd(AdRequest R) {
        LastRequest = R;
    }
}
