// Stand-in for kbeanie imagechooser's ChosenImage: the file of the picked or taken picture.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String mPath;

    ChosenImage(String path) {
        mPath = path;
    }

    public String getFilePathOriginal() {
        return mPath;
    }

    /** No separate thumbnail is made: this is the original file. */
    public String getFileThumbnail() {
        return mPath;
    }
}
