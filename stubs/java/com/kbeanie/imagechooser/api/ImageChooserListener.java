// Stand-in for kbeanie imagechooser's ImageChooserListener. Both calls come on a worker thread.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
