/*
 * Runs in the background on one BookOpenAsyncData: it reads the page file as UTF-8, decrypts its
 * inline segments when the open book is encrypted, takes the page size from the viewport meta tag,
 * and stores the page text with a BASE_PATH marker and folder appended. onPostExecute then passes
 * the same object to its page listener on the main thread.
 */
package app.epub;

import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import com.rentalio.epubreader.Utility.GlobalDataHolder;

import app.crypto.FileCipher;

/**
 * Reads one page file of a fixed-layout EPUB off the main thread: its content (with the encrypted
 * parts of an encrypted book's page decrypted), followed by "BASE_PATH" and the folder the page's
 * relative links start from, and the page size its viewport declares. The result goes to the page
 * listener.
 */
public class PageLoadTask extends AsyncTask<BookOpenAsyncData, Void, BookOpenAsyncData> {

    private static final Pattern VIEWPORT = Pattern.compile(
            "<meta[^>]*name\\s*=\\s*[\"']viewport[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * WIDTH and HEIGHT take the first number after the name, so for content="width=1200,
     * height=1600" the page is 1200 by 1600; decimals such as 768.5 are kept.
     */
    private static final Pattern WIDTH = Pattern.compile("width\\s*=\\s*([0-9.]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT = Pattern.compile("height\\s*=\\s*([0-9.]+)", Pattern.CASE_INSENSITIVE);

    @Override
    protected BookOpenAsyncData doInBackground(BookOpenAsyncData... params) {
        BookOpenAsyncData data = params[0];
        try {
            File pageFile = new File(data.getFilePath());
            String content = FileUtils.readFileToString(pageFile, StandardCharsets.UTF_8);
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                content = FileCipher.decryptInlineSegments(content, pageFile.getName());
            }
            Matcher viewport = VIEWPORT.matcher(content);
            if (viewport.find()) {
                String meta = viewport.group();
                // Searching from the content attribute keeps a width or height in an earlier
                // attribute from being read; a tag with no content attribute is searched whole.
                int contentAt = meta.toLowerCase().indexOf("content");
                String values = contentAt >= 0 ? meta.substring(contentAt) : meta;
                Matcher width = WIDTH.matcher(values);
                Matcher height = HEIGHT.matcher(values);
                if (width.find()) {
                    data.setPageWidth(Float.parseFloat(width.group(1)));
                }
                if (height.find()) {
                    data.setPageHeight(Float.parseFloat(height.group(1)));
                }
            }
            // When either side is missing or not positive, both come from the web view, at least 1
            // each, so a view not yet laid out gives a 1 by 1 page.
            if (data.getPageWidth() <= 0 || data.getPageHeight() <= 0) {
                data.setPageWidth(Math.max(1, data.getWebView().getWidth()));
                data.setPageHeight(Math.max(1, data.getWebView().getHeight()));
            }
            data.setHtmlContent(content + "BASE_PATH" + pageFile.getParentFile().getAbsolutePath() + "/");
        } catch (Exception e) {
            e.printStackTrace();
            // Empty text marks failure, and onPostExecute then skips the listener, so an
            // unreadable page never reaches it.
            data.setHtmlContent("");
        }
        return data;
    }

    @Override
    protected void onPostExecute(BookOpenAsyncData data) {
        if (!isCancelled() && !data.getHtmlContent().isEmpty()) {
            data.getPageListener().onBookOpenData(data);
        }
    }
}
