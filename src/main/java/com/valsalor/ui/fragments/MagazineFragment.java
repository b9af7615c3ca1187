/*
 * A SliderFragment that pages through images/revista instead of images/galeria.
 */
package com.valsalor.ui.fragments;

public class MagazineFragment extends SliderFragment {
    public MagazineFragment() {
        folder = "images/revista/";
    }
}
