package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

/** Stand-in for the BoomMenu library. */
public class HamButton extends BoomButton {
    /**
     * Image drawn left of the text here; the library uses separate image and text views.
     */
    HamButton(Context context, Builder builder) {
        super(context);
        setText(builder.text);
        setCompoundDrawablesWithIntrinsicBounds(builder.imageRes, 0, 0, 0);
    }

    public static class Builder {
        private int imageRes;
        private String text;

        public Builder normalImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalText(String text) {
            this.text = text;
            return this;
        }

        public HamButton build(Context context) {
            return new HamButton(context, this);
        }
    }
}
