/*
 * Holds a CropImageActivity in a single final field and does nothing else.
 */
package talnolor;

import com.canhub.cropper.CropImageActivity;

public final class CropActivityHolder {

    public final CropImageActivity activity;

    public CropActivityHolder(CropImageActivity activity) {
        this.activity = activity;
    }
}
