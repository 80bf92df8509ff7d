/*
 * Feeds an existing file on disk to the Android print framework. onLayout reports document content
 * with an unknown page count. onWrite copies the file's bytes unchanged into the descriptor the
 * print system supplies and reports the result through the callback.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

 class PdfDocumentAdapter extends PrintDocumentAdapter {
    Context context;
    String pathName;

    /**
     * pathName is opened only in onWrite, so a bad path shows up there as a write failure, not
     * here.
     */
    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.pathName = path;
    }

    @Override
    public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(" file name");
            PrintDocumentInfo info = builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();


            // Layout counts as changed only when the new print attributes differ from the old
            // ones, so the framework can skip a rewrite.
            layoutResultCallback.onLayoutFinished(info, !printAttributes1.equals(printAttributes));
        }

    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {

        InputStream input = null;
        OutputStream output = null;
        try {
            File file = new File(pathName);

            input = new FileInputStream(file);
            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            // Copies in 16 KiB chunks. A 40,000-byte file goes out as 16,384, then 16,384, then
            // 7,232 bytes, after which read returns -1 and the loop ends.
            byte[] buffer = new byte[1024 * 16];
            int len;
            while ((len = input.read(buffer)) >= 0) {
                // Cancellation is checked before each chunk is written, so at most the chunk
                // already written goes out after a cancel.
                if (cancellationSignal.isCanceled()) {
                    break;
                }

                output.write(buffer, 0, len);

            }

            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                // The requested pageRanges are not used; every successful write reports all pages.
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any exception, including a missing file, is reported as a failure with its message
            // before the streams are closed.
            writeResultCallback.onWriteFailed(e.getMessage());
            e.printStackTrace();
        } finally {

            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
