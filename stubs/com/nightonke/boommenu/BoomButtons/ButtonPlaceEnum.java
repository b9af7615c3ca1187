package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library. */
public enum ButtonPlaceEnum {
    /**
     * Single value; the library defines many more placements.
     */
    HAM_3
}
