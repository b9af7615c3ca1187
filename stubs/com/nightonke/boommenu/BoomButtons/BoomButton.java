package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.Button;

/** Stand-in for the BoomMenu library. */
public class BoomButton extends Button {
    BoomButton(Context context) {
        super(context);
    }
}
