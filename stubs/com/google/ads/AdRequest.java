// Stand-in for the ad service's AdRequest (not rebuilt here): it only records what is asked.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public final List<String> TestDevices = new ArrayList<String>();

    public AdRequest addTestDevice(String Id) {
        TestDevices.add(Id);
        return this;
    }
}
