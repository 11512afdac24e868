/*
 * Streams a file as an OkHttp request body in 400-byte chunks, reporting integer upload
 * percentages to an UploadCallback while it copies; contentLength gives the file's size and
 * contentType builds a wildcard media type.
 */
package com.elsadex.instaxminiplay.server;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUploadBody extends RequestBody  {
    private UploadCallback listener;
    private String contentType;
    private File file;
    public FileUploadBody(File file, String contentType, UploadCallback listener) {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;

    }

    @Override
    public long contentLength() {

        return this.file.length();
    }

    @Override
    public MediaType contentType() {

        return MediaType.parse(contentType+"/*");
    }

     @Override
     public void writeTo(BufferedSink sink) throws IOException {
        double total = 1.0;
        long fileLength = this.file.length();
        int bufferLength = 400;
         int percent = 0;
        byte[] buffer = new byte[bufferLength];
        FileInputStream in  = new FileInputStream(file);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            int read = 0;
            // Reports progress before each chunk is written to the sink
            while ((read = in.read(buffer)) != -1) {
                // Uses bytes already written plus the starting 1.0, so for a 1000-byte file the
                // three chunks report 0, 40 and 80.
                percent = (int) (total / fileLength * 100);
                System.out.println("Upload Percent = "+percent);
                listener.onProgress(percent);
                total +=read;
                sink.write(buffer,0,read);
            }
        }finally {
            // Closes the file stream even when a read or sink write throws.
            in.close();
        }
    }
}
