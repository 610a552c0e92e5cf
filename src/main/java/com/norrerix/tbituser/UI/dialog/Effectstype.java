package com.norrerix.tbituser.UI.dialog;

/**
 * How a NiftyDialogBuilder dialog enters the screen.
 */
public enum Effectstype {
    Slidetop, SlideBottom, Shake
}
