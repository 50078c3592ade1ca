/*
 * Checks PdfBitmapTask against a real encrypted PDF: makeBookPdf writes a two-page document
 * protected by a given key into a temporary book folder, and render runs the task with a key and
 * page numbers and collects what its listener receives. The task runs on the calling thread and
 * the main looper is drained so the listener has been called before any assertion. The tests cover
 * page order, per-page bitmap size, pixel content, a wrong key yielding no pages, and the listener
 * hearing a failure as a single null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fixed-page book's password-protected PDF (made here with PDFBox, as assets/pdf/chapter0/ebook.pdf)
 * rendered page by page into bitmaps the way the reader asks for them: 1-based page numbers, each
 * bitmap the page's size in points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PdfBitmapTaskTest {

    /**
     * Gives each test its own folder, deleted after the test, so the PDFs do not leak between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File makeBookPdf(String password) throws Exception {
        // Builds the book's path assets/pdf/chapter0/ebook.pdf under the temporary root.
        File pdf = new File(tmp.newFolder("assets", "pdf", "chapter0"), "ebook.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Page 1 is 200 by 300 points and page 2 is 400 by 250, different sizes so each bitmap
            // can be matched to its page.
            doc.addPage(new PDPage(new PDRectangle(200, 300)));
            PDPage second = new PDPage(new PDRectangle(400, 250));
            doc.addPage(second);
            try (PDPageContentStream content = new PDPageContentStream(doc, second)) {
                // a black block in the top left quarter of page 2 (PDF y runs upwards)
                content.setNonStrokingColor(0f, 0f, 0f);
                // The rectangle spans x 0 to 200 and y 125 to 250; since PDF y grows upward and
                // the page is 250 high, that is the top-left quarter, bitmap pixels x 0 to 199 and
                // y 0 to 124.
                content.addRect(0, 125, 200, 125);
                content.fill();
            }
            // The given key is the user password and "owner-" plus it the owner password, so only
            // the matching key opens the file.
            doc.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            doc.save(pdf);
        }
        return pdf;
    }

    private List<Bitmap> render(File pdf, String key, String... folios) {
        Context context = ApplicationProvider.getApplicationContext();
        final List<Bitmap> result = new ArrayList<>();
        // A null list is not added, so a failure shows up as an empty result here.
        PdfBitmapTask task = new PdfBitmapTask(context, bitmaps -> {
            if (bitmaps != null) {
                result.addAll(bitmaps);
            }
        }, key, pdf, new ArrayList<>(Arrays.asList(folios)));
        // Running the executor's work inline does the rendering on this thread; idling the main
        // looper then delivers the result the task posts there.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void rendersTheRequestedPagesWithTheBookKey() throws Exception {
        File pdf = makeBookPdf("Qm9va0NvZGVUaXRsZQ==");

        // Pages are asked for as "2" then "1", so the result must follow the request's order:
        // index 0 is page 2.
        List<Bitmap> pages = render(pdf, "Qm9va0NvZGVUaXRsZQ==", "2", "1");

        assertEquals(2, pages.size());
        assertEquals(400, pages.get(0).getWidth());
        assertEquals(250, pages.get(0).getHeight());
        assertEquals(200, pages.get(1).getWidth());
        assertEquals(300, pages.get(1).getHeight());
        // OR-ing in 0xFF000000 forces full alpha so only the colour is compared; (50, 50) lies in
        // the black block and (350, 200) outside it.
        assertEquals(Color.BLACK, pages.get(0).getPixel(50, 50) | 0xFF000000);
        assertEquals(Color.WHITE, pages.get(0).getPixel(350, 200) | 0xFF000000);
        assertEquals(Color.WHITE, pages.get(1).getPixel(100, 150) | 0xFF000000);
    }

    @Test
    public void aWrongKeyOpensNothing() throws Exception {
        File pdf = makeBookPdf("Qm9va0NvZGVUaXRsZQ==");

        // With the wrong key no page is rendered, so render returns an empty list.
        assertTrue(render(pdf, "wrong", "1").isEmpty());
    }

    /** A book that cannot be opened (a wrong key) is told to the listener as a failure, not as a book of no pages. */
    @Test
    public void aBookThatCannotBeOpenedIsToldAsAFailure() throws Exception {
        File pdf = makeBookPdf("Qm9va0NvZGVUaXRsZQ==");
        final List<List<Bitmap>> told = new ArrayList<>();
        PdfBitmapTask task = new PdfBitmapTask(ApplicationProvider.getApplicationContext(), told::add, "wrong", pdf,
                new ArrayList<>(Arrays.asList("1")));
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // The listener must be called exactly once, and with null rather than an empty list.
        assertEquals("the listener is told once", 1, told.size());
        assertNull("and told of the failure", told.get(0));
    }
}
