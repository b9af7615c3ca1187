package com.nightonke.boommenu.Piece;

/** Stand-in for the BoomMenu library. */
public enum PiecePlaceEnum {
    /**
     * Single value; the library defines many more piece placements.
     */
    HAM_3
}
