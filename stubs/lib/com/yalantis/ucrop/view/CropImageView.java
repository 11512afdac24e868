// Stand-in for uCrop (com.yalantis.ucrop), which no registry here serves; see
// TransformImageView.java. This view keeps a crop rectangle of the target aspect ratio centred
// in the crop area, keeps the picture covering it, and writes the covered part to the output Uri.
package com.yalantis.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {
    /** The largest scale is this many times the smallest one that covers the crop rectangle. */
    private static final float MAX_SCALE_MULTIPLIER = 10f;
    private static final long WRAP_ANIMATION_MS = 300;

    private final RectF cropRect = new RectF();
    /** Width over height; 0 or less follows the picture's own ratio. */
    private float targetAspectRatio;
    private float minScale = 1f;
    private float maxScale = 1f;
    private OverlayView overlayView;
    private ValueAnimator wrapAnimator;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
    }

    /** Scales, within min..max, and keeps the point px, py where it is. */
    @Override
    public void postScale(float deltaScale, float px, float py) {
        float scale = getCurrentScale() * deltaScale;
        if (deltaScale > 1 ? scale <= maxScale : scale >= minScale) {
            super.postScale(deltaScale, px, py);
        }
    }

    /** Rotates about the centre of the crop rectangle. */
    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /** Zooms to the given scale about the centre of the crop rectangle. */
    public void zoomInImage(float scale) {
        zoomInImage(scale, cropRect.centerX(), cropRect.centerY());
    }

    /** Zooms to the given scale about centerX, centerY; a scale above the maximum is ignored. */
    public void zoomInImage(float scale, float centerX, float centerY) {
        if (scale <= maxScale) {
            postScale(scale / getCurrentScale(), centerX, centerY);
        }
    }

    /**
     * Moves, and scales up if it must, the picture so that it covers the whole crop rectangle.
     * With animate the change is played over a short animation.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        cancelWrapAnimation();
        Matrix target = wrappedMatrix();
        if (target == null) {
            return;
        }
        if (!animate) {
            setImageMatrix(target);
            dispatchScale();
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        currentImageMatrix.getValues(from);
        target.getValues(to);
        // Start and target share the rotation, so blending the entries moves only scale and offset.
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(WRAP_ANIMATION_MS);
        wrapAnimator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            float[] values = new float[9];
            for (int i = 0; i < 9; i++) {
                values[i] = from[i] + (to[i] - from[i]) * t;
            }
            Matrix step = new Matrix();
            step.setValues(values);
            setImageMatrix(step);
            dispatchScale();
        });
        wrapAnimator.start();
    }

    /**
     * Writes the part of the picture inside the crop rectangle to the output Uri given with
     * setImageUri, at the loaded picture's resolution. The callback runs on the main thread.
     */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        setImageToWrapCropBounds(false);
        final Bitmap bitmap = getImageBitmap();
        final Uri outputUri = getImageOutputUri();
        Drawable drawable = getDrawable();
        if (bitmap == null || drawable == null || outputUri == null || cropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("no picture, output or crop area"));
            return;
        }
        // Bitmap pixels per drawable unit (1 unless the drawable was density-scaled).
        float density = bitmap.getWidth() / (float) drawable.getIntrinsicWidth();
        float toPixels = density / getCurrentScale();
        final int width = Math.max(1, Math.round(cropRect.width() * toPixels));
        final int height = Math.max(1, Math.round(cropRect.height() * toPixels));
        final Matrix drawMatrix = new Matrix();
        drawMatrix.setScale(1 / density, 1 / density);
        drawMatrix.postConcat(currentImageMatrix);
        drawMatrix.postTranslate(-cropRect.left, -cropRect.top);
        drawMatrix.postScale(toPixels, toPixels);
        RectF inPicture = cropInPicture(currentImageMatrix);
        final int offsetX = inPicture == null ? 0 : Math.round(inPicture.left * density);
        final int offsetY = inPicture == null ? 0 : Math.round(inPicture.top * density);
        final Context context = getContext();
        new Thread(() -> {
            try {
                Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(cropped).drawBitmap(bitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                try (OutputStream out = openOutput(context, outputUri)) {
                    if (!cropped.compress(format, quality, out)) {
                        throw new IOException("could not encode the crop");
                    }
                } finally {
                    cropped.recycle();
                }
                mainHandler.post(() -> callback.onBitmapCropped(outputUri, offsetX, offsetY, width, height));
            } catch (Exception | OutOfMemoryError e) {
                mainHandler.post(() -> callback.onCropFailure(e));
            }
        }, "image-crop").start();
    }

    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty()) {
            return;
        }
        cancelWrapAnimation();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        currentImageMatrix.reset();
        currentImageMatrix.postScale(minScale, minScale);
        currentImageMatrix.postTranslate(cropRect.centerX() - width * minScale / 2, cropRect.centerY() - height * minScale / 2);
        setImageMatrix(currentImageMatrix);
        dispatchScale();
        if (transformImageListener != null) {
            transformImageListener.onRotate(getCurrentAngle());
        }
    }

    void setOverlayView(OverlayView overlay) {
        overlayView = overlay;
        overlay.setCropAreaListener(this::updateCropRect);
        updateCropRect();
    }

    protected void cancelWrapAnimation() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    /**
     * The largest rectangle of the target ratio centred in the crop area: this view minus the
     * overlay's padding (or this view's own padding without an overlay).
     */
    private void updateCropRect() {
        View paddingSource = overlayView != null ? overlayView : this;
        float left = paddingSource.getPaddingLeft();
        float top = paddingSource.getPaddingTop();
        float areaWidth = getWidth() - left - paddingSource.getPaddingRight();
        float areaHeight = getHeight() - top - paddingSource.getPaddingBottom();
        if (areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        Drawable drawable = getDrawable();
        float ratio = targetAspectRatio;
        if (ratio <= 0) {
            ratio = drawable != null && drawable.getIntrinsicHeight() > 0
                    ? drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight()
                    : areaWidth / areaHeight;
        }
        float width = areaWidth;
        float height = width / ratio;
        if (height > areaHeight) {
            height = areaHeight;
            width = height * ratio;
        }
        left += (areaWidth - width) / 2;
        top += (areaHeight - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            minScale = Math.max(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
            maxScale = minScale * MAX_SCALE_MULTIPLIER;
        }
    }

    /** The matrix that makes the picture cover the crop rectangle, or null if it already does. */
    private Matrix wrappedMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty()) {
            return null;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        Matrix matrix = new Matrix(currentImageMatrix);
        RectF box = cropInPicture(matrix);
        if (box == null) {
            return null;
        }
        boolean changed = false;
        // Scaling about the crop centre shrinks the crop's footprint on the picture by the same factor.
        float grow = Math.max(box.width() / width, box.height() / height);
        if (grow > 1.0001f) {
            matrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            box = cropInPicture(matrix);
            changed = true;
        }
        float shiftX = box.left < 0 ? -box.left : box.right > width ? width - box.right : 0;
        float shiftY = box.top < 0 ? -box.top : box.bottom > height ? height - box.bottom : 0;
        if (Math.abs(shiftX) > 0.01f || Math.abs(shiftY) > 0.01f) {
            // Moving the crop's footprint by shift on the picture moves the picture by -shift on screen.
            float[] move = {shiftX, shiftY};
            matrix.mapVectors(move);
            matrix.postTranslate(-move[0], -move[1]);
            changed = true;
        }
        return changed ? matrix : null;
    }

    /** Bounds, in picture coordinates, of the crop rectangle under the given picture matrix. */
    private RectF cropInPicture(Matrix matrix) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] corners = {
                cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF box = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            box.union(corners[i], corners[i + 1]);
        }
        return box;
    }

    private static OutputStream openOutput(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return out;
    }
}
