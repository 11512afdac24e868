// Stand-in for uCrop (com.yalantis.ucrop), which no registry here serves: a small working
// replacement written from the app's calls. This view loads a picture from a Uri off the main
// thread (sampled down to a bounded size, EXIF orientation applied) and keeps one Matrix for
// scale, rotation and translation.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    private static final int MIN_BITMAP_SIZE = 2048;
    private static final int MAX_BITMAP_SIZE = 4096;

    protected final Matrix currentImageMatrix = new Matrix();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected TransformImageListener transformImageListener;

    private final float[] matrixValues = new float[9];
    private Uri imageInputUri;
    private Uri imageOutputUri;
    private int loadGeneration;
    private boolean decodedNotLaidOut;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the constructor sets the scale type here, and setScaleType is not overridden, so a
        // later call can replace MATRIX. uCrop's view rejects every scale type but MATRIX.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * Loads the picture behind imageUri; the listener hears onLoadComplete or onLoadFailure on the
     * main thread. outputUri is where a later crop is written. A newer call supersedes an
     * unfinished one.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) {
        imageInputUri = imageUri;
        imageOutputUri = outputUri;
        final int generation = ++loadGeneration;
        final Context context = getContext();
        final int maxSize = maxBitmapSize();
        new Thread(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(context, imageUri, maxSize);
            } catch (Exception | OutOfMemoryError e) {
                error = e instanceof Exception ? (Exception) e : new IOException(e);
            }
            final Bitmap loaded = bitmap;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (generation != loadGeneration) {
                    return;
                }
                if (loaded != null) {
                    decodedNotLaidOut = true;
                    setImageBitmap(loaded);
                    if (transformImageListener != null) {
                        // onLoadComplete fires as soon as the decoded bitmap is set, even before
                        // the view has a size. In uCrop it fires from onImageLaidOut, after
                        // layout.
                        transformImageListener.onLoadComplete();
                    }
                } else if (transformImageListener != null) {
                    transformImageListener.onLoadFailure(failure);
                }
            });
        }, "image-decode").start();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // As in the library, only a newly decoded picture is placed afresh; a bitmap set over it
        // (the picture filtered or blurred) keeps its place, scale and angle.
        if (decodedNotLaidOut) {
            layoutImage();
        }
    }

    /** Keeps the view's matrix and the one this class transforms the same. */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (currentImageMatrix != null && matrix != currentImageMatrix) {
            if (matrix == null) {
                currentImageMatrix.reset();
            } else {
                currentImageMatrix.set(matrix);
            }
        }
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MSCALE_X];
        float y = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Clockwise rotation in degrees, -180..180. */
    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        // A factor of exactly 1 is skipped here and reports no onScale. uCrop applies any nonzero
        // factor and reports onScale for it.
        if (deltaScale != 0 && deltaScale != 1) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(currentImageMatrix);
            dispatchScale();
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentImageMatrix);
        }
    }

    protected void dispatchScale() {
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    protected Uri getImageOutputUri() {
        return imageOutputUri;
    }

    protected Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Runs onImageLaidOut once the view has a size. */
    private void layoutImage() {
        if (getWidth() > 0 && getHeight() > 0) {
            decodedNotLaidOut = false;
            // onImageLaidOut has an empty body in this stub, so nothing sets a starting matrix
            // unless a subclass does. uCrop's own onImageLaidOut records the picture's initial
            // corners and centre there.
            onImageLaidOut();
        }
    }

    /** Called when a newly decoded picture is shown or the view's size changes; sets the starting matrix. */
    protected void onImageLaidOut() {
    }

    private int maxBitmapSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int longest = Math.max(metrics.widthPixels, metrics.heightPixels);
        return Math.min(MAX_BITMAP_SIZE, Math.max(MIN_BITMAP_SIZE, 2 * longest));
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("no input uri");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        }
        if (bitmap == null) {
            throw new IOException("could not decode " + uri);
        }
        int orientation;
        try (InputStream in = open(context, uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        Matrix matrix = exifMatrix(orientation);
        if (!matrix.isIdentity()) {
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (upright != bitmap) {
                bitmap.recycle();
            }
            bitmap = upright;
        }
        return bitmap;
    }

    private static Matrix exifMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                break;
        }
        return matrix;
    }

    static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}
