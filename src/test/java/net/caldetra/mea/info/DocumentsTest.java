/*
 * Opens a PDF from the documents list twice. The first open must fetch the file from the backend
 * and show one page. The back arrow returns to the list, and the second open must show the same
 * page with no further request, which proves the copy on the phone is used.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.documents.DocumentsFragment;

import org.junit.Test;

/**
 * D3: the documents list and a PDF: downloaded from the CMS on the first open, shown in the PDF
 * view (its native renderer is a device stand-in), and taken from the phone's cache the next time.
 */
public class DocumentsTest extends InfoTestBase {

    /**
     * Backend path of the PDF, used both to await the first fetch and to count all fetches at the
     * end.
     */
    private static final String FILE = "files/documents/fair-guide.pdf";

    @Test
    public void openAPdf() throws Exception {
        enterConventionAsGuest();
        openFromMenu("Documents");
        waitForText("Fair guide");
        assertTrue(visibleTexts().contains("CV clinic slides"));
        assertTrue(visibleTexts().contains("Caldera Works brochure"));

        clickText("Fair guide");
        waitForScreen(CachedPdfFragment.class);
        assertNotNull(sBackend.awaitRequest("GET", FILE, 5000));
        waitUntil("the PDF's page", () -> pdfView().getVisibility() == View.VISIBLE && pdfView().getPageCount() == 1);
        assertTrue(visibleTexts().contains("Fair guide"));

        tapBackArrow();
        waitForScreen(DocumentsFragment.class);
        clickText("Fair guide");
        waitForScreen(CachedPdfFragment.class);
        waitUntil("the PDF's page", () -> pdfView().getVisibility() == View.VISIBLE && pdfView().getPageCount() == 1);
        // Exactly one request in all: the second open was served without going to the backend.
        assertEquals(1, sBackend.requests("GET", FILE).size());
    }

    private PDFView pdfView() {
        return (PDFView) onScreen(R.id.pdfView);
    }
}
