package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/** Stand-in for the BoomMenu library. */
public class OnBoomListenerAdapter {
    /**
     * The library's adapter also has empty callbacks for showing and hiding.
     */
    public void onClicked(int index, BoomButton boomButton) {
    }
}
