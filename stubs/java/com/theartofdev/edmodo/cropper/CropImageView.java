// Stand-in for Android-Image-Cropper (theartofdev/edmodo, not served): only the Guidelines option of
// CropImageView is used.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
