// Stand-in for uCrop (com.yalantis.ucrop), which no registry here serves; see
// view/CropImageView.java. Receives the result of CropImageView.cropAndSaveImage.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    /**
     * @param resultUri   where the cropped picture was written
     * @param offsetX     left edge of the crop in the loaded picture's pixels
     * @param offsetY     top edge of the crop in the loaded picture's pixels
     * @param imageWidth  width of the written picture
     * @param imageHeight height of the written picture
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
