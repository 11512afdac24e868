// Stand-in for the image enhancer library, which no registry here serves: an automatic
// correction written from its caller. Each colour channel is stretched so that its 1st..99th
// percentile spans the full range (which also evens out a colour cast), then saturation is
// raised slightly. Its strengths come from enhance.properties in the data folder that the app
// extracts from assets/data.zip (the defaults below when it is missing); it does not use the JPEG
// APP2 segment.
package com.elsadex.instaxshare.i2fdia;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ImageEnhancement {
    private float lowPercentile = 0.01f;
    private float highPercentile = 0.99f;
    /** A channel whose percentile span is narrower than this is left alone, not amplified. */
    private int minSpan = 32;
    private float saturation = 1.1f;

    /**
     * Returns a new ARGB_8888 bitmap of the same size; the source is left as it is.
     *
     * @param dataDir    folder of the enhancer's data files: enhance.properties (low, high, minSpan,
     *                   saturation)
     * @param mode       {@link SP2#MODE_NORMAL_SP2}
     * @param app2Segment the source JPEG's APP2 segment, or null; not used here
     */
    public Bitmap enhance(Context context, String dataDir, int mode, byte[] app2Segment, Bitmap source) {
        if (mode != SP2.MODE_NORMAL_SP2) {
            throw new IllegalArgumentException("unknown mode " + mode);
        }
        File settings = new File(dataDir, "enhance.properties");
        if (settings.isFile()) {
            Properties values = new Properties();
            try (InputStream in = new FileInputStream(settings)) {
                values.load(in);
            } catch (IOException e) {
                // unreadable settings leave the defaults
            }
            lowPercentile = Float.parseFloat(values.getProperty("low", String.valueOf(lowPercentile)));
            highPercentile = Float.parseFloat(values.getProperty("high", String.valueOf(highPercentile)));
            minSpan = Integer.parseInt(values.getProperty("minSpan", String.valueOf(minSpan)));
            saturation = Float.parseFloat(values.getProperty("saturation", String.valueOf(saturation)));
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int[][] histograms = new int[3][256];
        for (int p : pixels) {
            histograms[0][(p >> 16) & 0xff]++;
            histograms[1][(p >> 8) & 0xff]++;
            histograms[2][p & 0xff]++;
        }
        int[][] tables = new int[3][];
        for (int c = 0; c < 3; c++) {
            tables[c] = stretchTable(histograms[c], pixels.length);
        }

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = tables[0][(p >> 16) & 0xff];
            float g = tables[1][(p >> 8) & 0xff];
            float b = tables[2][p & 0xff];
            float luma = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000)
                    | clamp(luma + (r - luma) * saturation) << 16
                    | clamp(luma + (g - luma) * saturation) << 8
                    | clamp(luma + (b - luma) * saturation);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Maps the channel's low..high percentile onto 0..255, or identity if the span is too narrow. */
    private int[] stretchTable(int[] histogram, int count) {
        int low = percentile(histogram, count, lowPercentile);
        int high = percentile(histogram, count, highPercentile);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = high - low < minSpan ? v : clamp((v - low) * 255f / (high - low));
        }
        return table;
    }

    private static int percentile(int[] histogram, int count, float fraction) {
        long target = (long) Math.ceil(count * fraction);
        long seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += histogram[v];
            if (seen >= target && seen > 0) {
                return v;
            }
        }
        return 255;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
