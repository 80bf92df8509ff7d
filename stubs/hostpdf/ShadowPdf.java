// Stand-in for Android's PDF writer and reader (android.graphics.pdf.PdfDocument and
// PdfRenderer), whose native code Robolectric, this app's host here, does not have. The writer
// makes a real PDF: each page is what the app drew on it, kept as an RGB image of the page's
// size. The reader reads the PDF files that this writer makes.
package hostpdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ShadowPdf {

    /** One page: its size in points and what was drawn on it. */
    static class PageImage {
        final int width, height;
        final Bitmap bitmap;

        PageImage(int width, int height, Bitmap bitmap) {
            this.width = width;
            this.height = height;
            this.bitmap = bitmap;
        }
    }

    @Implements(PdfDocument.class)
    public static class Document {
        final List<PdfDocument.PageInfo> pages = new ArrayList<>();
        final List<PageImage> images = new ArrayList<>();
        PageImage current;
        boolean closed;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            if (closed) throw new IllegalStateException("document is closed!");
            if (current != null) throw new IllegalStateException("current page not finished!");
            Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFFFFFFF);
            current = new PageImage(info.getPageWidth(), info.getPageHeight(), bitmap);
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(bitmap)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Unlike Android's, this does not check that the document is still open or that page is
         * the page that was started. It stores whatever page info it is given beside the current
         * image, so a different page's info would be paired with this drawing.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            if (current == null) throw new IllegalStateException("no page started");
            pages.add(page.getInfo());
            images.add(current);
            current = null;
        }

        @Implementation
        protected List<PdfDocument.PageInfo> getPages() {
            return new ArrayList<>(pages);
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            if (closed) throw new IllegalStateException("document is closed!");
            out.write(pdf(images));
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    static byte[] pdf(List<PageImage> pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        int count = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < count; i++) kids.append(3 + i * 3).append(" 0 R ");
        offsets.add(out.size());
        write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(out.size());
        write(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>\nendobj\n");
        for (int i = 0; i < count; i++) {
            PageImage page = pages.get(i);
            int pageObject = 3 + i * 3;
            byte[] pixels = rgb(page.bitmap);
            String content = "q " + page.width + " 0 0 " + page.height + " 0 0 cm /Im0 Do Q\n";
            offsets.add(out.size());
            write(out, pageObject + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " " + page.height
                    + "] /Resources << /XObject << /Im0 " + (pageObject + 2) + " 0 R >> >> /Contents " + (pageObject + 1) + " 0 R >>\nendobj\n");
            offsets.add(out.size());
            write(out, (pageObject + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "endstream\nendobj\n");
            offsets.add(out.size());
            write(out, (pageObject + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + page.bitmap.getWidth()
                    + " /Height " + page.bitmap.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length "
                    + pixels.length + " >>\nstream\n");
            out.write(pixels);
            write(out, "\nendstream\nendobj\n");
        }
        int xref = out.size();
        write(out, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) write(out, String.format("%010d 00000 n \n", offset));
        write(out, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** The bitmap's pixels as deflated RGB rows. */
    private static byte[] rgb(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] raw = new byte[argb.length * 3];
        for (int i = 0; i < argb.length; i++) {
            raw[i * 3] = (byte) (argb[i] >> 16);
            raw[i * 3 + 1] = (byte) (argb[i] >> 8);
            raw[i * 3 + 2] = (byte) argb[i];
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        return out.toByteArray();
    }

    static final Pattern PagePattern = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]");
    static final Pattern ImagePattern = Pattern.compile("/Width (\\d+) /Height (\\d+) [^>]*/Length (\\d+) >>\nstream\n");

    @Implements(PdfRenderer.class)
    public static class Renderer {
        List<int[]> sizes = new ArrayList<>();
        List<byte[]> images = new ArrayList<>();
        List<int[]> imageSizes = new ArrayList<>();

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            byte[] data;
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                data = in.readAllBytes();
            }
            String text = new String(data, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file");
            Matcher page = PagePattern.matcher(text);
            while (page.find()) sizes.add(new int[]{Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2))});
            Matcher image = ImagePattern.matcher(text);
            while (image.find()) {
                int length = Integer.parseInt(image.group(3));
                byte[] stream = new byte[length];
                System.arraycopy(data, image.end(), stream, 0, length);
                images.add(stream);
                imageSizes.add(new int[]{Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2))});
            }
        }

        @Implementation
        protected int getPageCount() {
            return sizes.size();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            if (index < 0 || index >= sizes.size()) throw new IllegalArgumentException("Invalid page index");
            PdfRenderer renderer = ReflectionHelpers.getField(this, "realRenderer");
            PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
            Page shadow = org.robolectric.shadow.api.Shadow.extract(page);
            shadow.size = sizes.get(index);
            if (index < images.size()) {
                shadow.image = images.get(index);
                shadow.imageSize = imageSizes.get(index);
            }
            return page;
        }

        @org.robolectric.annotation.RealObject
        PdfRenderer realRenderer;

        /**
         * Does nothing here, so the renderer stays usable. Android's closed renderer throws on
         * later calls.
         */
        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        int[] size = {0, 0};
        byte[] image;
        int[] imageSize;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        /** Draws the page's image over the whole destination. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(0xFFFFFFFF);
            if (image == null) return;
            try {
                Inflater inflater = new Inflater();
                inflater.setInput(image);
                byte[] raw = new byte[imageSize[0] * imageSize[1] * 3];
                int read = 0;
                while (read < raw.length && !inflater.finished()) read += inflater.inflate(raw, read, raw.length - read);
                inflater.end();
                int[] argb = new int[imageSize[0] * imageSize[1]];
                for (int i = 0; i < argb.length; i++) {
                    argb[i] = 0xFF000000 | (raw[i * 3] & 0xFF) << 16 | (raw[i * 3 + 1] & 0xFF) << 8 | (raw[i * 3 + 2] & 0xFF);
                }
                Bitmap pageBitmap = Bitmap.createBitmap(argb, imageSize[0], imageSize[1], Bitmap.Config.ARGB_8888);
                new Canvas(destination).drawBitmap(pageBitmap, null, new Rect(0, 0, destination.getWidth(), destination.getHeight()), null);
            } catch (DataFormatException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
