package com.nightonke.boommenu;

/** Stand-in for the BoomMenu library. */
public enum ButtonEnum {
    /**
     * Single value; the library also has circle button types.
     */
    Ham
}
