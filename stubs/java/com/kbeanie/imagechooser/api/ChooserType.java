// Stand-in for kbeanie imagechooser's ChooserType: the kinds of choice, also used as request codes.
package com.kbeanie.imagechooser.api;

public class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
