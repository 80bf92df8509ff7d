// Stand-in for Android's print service (android.print.PrintManager), which Robolectric, this
// app's host here, does not have: a printer that takes each job as the framework would, asking the
// app's PrintDocumentAdapter to lay out and write the document, and keeps what it wrote.
package hostpdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(PrintManager.class)
public class ShadowPrintService {
    /** A finished job: its name and the document the app wrote for it. */
    public static class Printed {
        public final String name;
        public final byte[] document;

        Printed(String name, byte[] document) {
            this.name = name;
            this.document = document;
        }
    }

    /** The jobs printed since the app started. */
    public static final List<Printed> printed = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        PrintAttributes printer = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("default", "default", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        adapter.onStart();
        // Writing goes ahead whatever the layout callback reports, even a failure or cancel. The
        // framework writes only after a finished layout.
        adapter.onLayout(attributes, printer, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
            }
        }, null);
        try {
            File output = File.createTempFile("print", ".pdf");
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_READ_WRITE)) {
                final boolean[] written = {false};
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                written[0] = true;
                            }
                        });
                if (written[0]) printed.add(new Printed(printJobName, Files.readAllBytes(output.toPath())));
            }
            output.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        adapter.onFinish();
        // Returns null, where Android's print returns the PrintJob it started.
        return null;
    }
}
