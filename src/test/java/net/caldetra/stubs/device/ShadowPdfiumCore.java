// Stand-in for pdfium's native renderer (a device part: the pdfium-android library renders through
// native code built for phones, which Robolectric can't load). Not pdfium: the Java side of the
// library and the PDF view run unchanged; the native calls answer from the PDF's own structure
// (page objects, their /MediaBox) and paint every page plain white. No text or images are drawn.
// Installed by the test base (AppTestBase's @Config).
package net.caldetra.stubs.device;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each method replaces a native method of PdfiumCore. Documents and pages are long handles into
 * the two static maps below.
 */
@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {

    /**
     * Matches "/Type /Page" with any spacing, but not "/Pages", because no letter may follow.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * Captures the four MediaBox numbers x1 y1 x2 y2, which may be negative or decimal.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    /** A4 in points, the size of a page without its own /MediaBox. */
    private static final int[] DEFAULT_SIZE = {595, 842};

    /**
     * Open documents by handle, each holding its page sizes as [width, height] in points.
     */
    private static final Map<Long, List<int[]>> sDocuments = new HashMap<>();
    /**
     * Loaded pages by handle, each holding the size array of its page.
     */
    private static final Map<Long, int[]> sPages = new HashMap<>();
    /**
     * One counter serves both document and page handles, so no handle names both. The first handle
     * is 1.
     */
    private static long sNextHandle = 1;

    /** Opens the bytes of a PDF: its pages in file order, each with its size in points. */
    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) {
        // ISO-8859-1 maps each byte to one char, so any bytes decode and string offsets equal byte
        // offsets.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        // Only the header is checked; the password is not used.
        if (!text.startsWith("%PDF-")) {
            throw new IllegalArgumentException("file not in PDF format or corrupted");
        }
        List<int[]> pages = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            // The page's object is taken as the text from the last " obj" before the match to the
            // next "endobj". With no "endobj" it runs to the end of the file.
            int objectEnd = text.indexOf("endobj", page.end());
            int objectStart = text.lastIndexOf(" obj", page.start());
            String object = text.substring(Math.max(0, objectStart), objectEnd < 0 ? text.length() : objectEnd);
            Matcher box = MEDIA_BOX.matcher(object);
            // A page with no MediaBox of its own takes the first MediaBox anywhere in the file,
            // such as one set on the page tree.
            if (!box.find()) {
                box = MEDIA_BOX.matcher(text);
            }
            // find(0) resets the matcher and searches from the start. It finds the same box again
            // in the page object, or the first one in the file.
            if (box.find(0)) {
                // Width is x2 − x1 and height is y2 − y1, rounded: [0 0 612 792] gives 612 × 792,
                // and [10 10 605.5 852] gives 596 × 842.
                pages.add(new int[] {
                        Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                        Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))});
            } else {
                // With no MediaBox in the whole file the page gets the default size; all such
                // pages share the one array.
                pages.add(DEFAULT_SIZE);
            }
        }
        // A text with no page objects still gets a handle, with zero pages.
        synchronized (sDocuments) {
            long handle = sNextHandle++;
            sDocuments.put(handle, pages);
            return handle;
        }
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return pages(docPtr).size();
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        // An index outside the document's pages throws IndexOutOfBoundsException. The new page
        // handle points to the same size array.
        int[] size = pages(docPtr).get(pageIndex);
        synchronized (sDocuments) {
            long handle = sNextHandle++;
            sPages.put(handle, size);
            return handle;
        }
    }

    @Implementation
    protected long[] nativeLoadPages(long docPtr, int fromIndex, int toIndex) {
        // toIndex is inclusive, so loading from 2 to 4 gives three handles.
        long[] handles = new long[toIndex - fromIndex + 1];
        for (int i = fromIndex; i <= toIndex; i++) {
            handles[i - fromIndex] = nativeLoadPage(docPtr, i);
        }
        return handles;
    }

    /** The page's size in pixels at the given dpi (points are 1/72 inch). */
    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        int[] size = pages(docPtr).get(pageIndex);
        // Integer arithmetic truncates: 595 points at 96 dpi give 595*96/72 = 793 pixels, and at
        // 72 dpi the pixels equal the points.
        return new Size(size[0] * dpi / 72, size[1] * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long pagePtr, int dpi) {
        return page(pagePtr)[0] * dpi / 72;
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long pagePtr, int dpi) {
        return page(pagePtr)[1] * dpi / 72;
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long pagePtr) {
        return page(pagePtr)[0];
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long pagePtr) {
        return page(pagePtr)[1];
    }

    /** The page drawn as blank paper. */
    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        // Called only so that an unknown or closed page handle fails; the position, draw size and
        // dpi are ignored.
        page(pagePtr);
        // The whole bitmap is painted white, not just the draw area.
        bitmap.eraseColor(Color.WHITE);
    }

    /** No document information (title, author, ...) is read. */
    @Implementation
    protected String nativeGetDocumentMetaText(long docPtr, String tag) {
        // Returns the same empty text for every tag.
        return "";
    }

    /** No outline. */
    @Implementation
    protected Long nativeGetFirstChildBookmark(long docPtr, Long bookmarkPtr) {
        // null is the answer for "no first bookmark".
        return null;
    }

    /** No links. */
    @Implementation
    protected long[] nativeGetPageLinks(long pagePtr) {
        return new long[0];
    }

    /**
     * The lock on sDocuments also guards sPages, as in nativeLoadPage.
     */
    @Implementation
    protected void nativeClosePage(long pagePtr) {
        synchronized (sDocuments) {
            sPages.remove(pagePtr);
        }
    }

    @Implementation
    protected void nativeClosePages(long[] pagesPtr) {
        for (long pagePtr : pagesPtr) {
            nativeClosePage(pagePtr);
        }
    }

    /**
     * Removes only the document; its pages keep their handles until they are closed themselves.
     */
    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        synchronized (sDocuments) {
            sDocuments.remove(docPtr);
        }
    }

    /**
     * An unknown or closed document handle throws IllegalStateException.
     */
    private static List<int[]> pages(long docPtr) {
        synchronized (sDocuments) {
            List<int[]> pages = sDocuments.get(docPtr);
            if (pages == null) {
                throw new IllegalStateException("no open document " + docPtr);
            }
            return pages;
        }
    }

    /**
     * An unknown or closed page handle throws IllegalStateException.
     */
    private static int[] page(long pagePtr) {
        synchronized (sDocuments) {
            int[] size = sPages.get(pagePtr);
            if (size == null) {
                throw new IllegalStateException("no open page " + pagePtr);
            }
            return size;
        }
    }
}
