/*
 * Part of the stand-in for the app's backend (see StubServer): the sample data the replacement starts with.
 * Two institutes, a few users (password "secret1"), categories with sub-categories, small sample books whose
 * packages are built here (a tiny reflowable EPUB, a tiny fixed-layout EPUB and an audio book), and a class of each
 * institute they are taught in.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SampleData {

    private SampleData() {
    }

    static void fill(ServerData d) {
        d.institutes.put(1L, new ServerData.Institute(1L, "North Valley School"));
        d.institutes.put(2L, new ServerData.Institute(2L, "River College"));

        d.categories.put(10L, new ServerData.Category(10L, "Literature", 0));
        d.categories.put(11L, new ServerData.Category(11L, "Science", 0));
        d.categories.put(12L, new ServerData.Category(12L, "Poetry", 10L));

        addBook(d, 101L, "The Quiet Garden", "Ann Field", "9780000000101", 10L, false);
        addBook(d, 102L, "Rivers and Stones", "Bo Lind", "9780000000102", 11L, false);
        addBook(d, 103L, "Small Verses", "Cy Moor", "9780000000103", 12L, true);
        addAudioBook(d, 104L, "Wind at Night", "Dee Owl", "9780000000104", 10L);

        addUser(d, 1L, "reader@example.com", "secret1", "1234", "Ann", "Reader", 1L, "LEARNER", "1");
        addUser(d, 2L, "teacher@example.com", "secret1", "4321", "Tom", "Teacher", 1L, "INSTRUCTOR", "2");
        addUser(d, 3L, "other@example.com", "secret1", "1111", "Olga", "Other", 2L, "LEARNER", "1");

        // the sample books are taught in a class of each institute (the shelf opens a book with its first class)
        JsonArray classInfo = new JsonArray();
        classInfo.add(schoolClass("501", "Class 7B", d.users.get(1L), d.users.get(2L)));
        classInfo.add(schoolClass("502", "Year 1", d.users.get(3L), null));
        for (long book : new long[] {101L, 102L, 103L}) {
            JsonObject classes = new JsonObject();
            classes.add("classInfo", classInfo.deepCopy());
            d.store("bookClasses").put(String.valueOf(book), classes);
        }
    }

    static ServerData.User addUser(ServerData d, long id, String name, String password, String pin,
                                   String first, String last, long clientId, String roleName, String roleId) {
        ServerData.User u = new ServerData.User();
        u.id = id;
        u.userName = name;
        u.email = name;
        u.password = password;
        u.pin = pin;
        u.firstName = first;
        u.lastName = last;
        u.clientId = clientId;
        u.roleName = roleName;
        u.roleId = roleId;
        d.users.put(id, u);
        List<Long> shelf = new ArrayList<>(d.books.keySet());
        d.shelves.put(id, shelf);
        return u;
    }

    /** A class in the form the "bookClasses" store keeps (see SyncRoutes' fetchBookClasses): its members' user records. */
    private static JsonObject schoolClass(String id, String name, ServerData.User learner, ServerData.User instructor) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        for (String role : new String[] {"learners", "instructors"}) {
            ServerData.User u = role.equals("learners") ? learner : instructor;
            JsonArray members = new JsonArray();
            if (u != null) {
                JsonObject user = new JsonObject();
                user.addProperty("id", u.id);
                user.addProperty("userName", u.userName);
                user.addProperty("firstName", u.firstName);
                user.addProperty("lastName", u.lastName);
                user.addProperty("profilePicURL", u.profilePicUrl);
                JsonObject member = new JsonObject();
                member.add("user", user);
                members.add(member);
            }
            c.add(role, members);
        }
        return c;
    }

    static void addBook(ServerData d, long id, String title, String author, String isbn, long categoryId, boolean fixed) {
        ServerData.Book b = new ServerData.Book();
        b.id = id;
        b.title = title;
        b.author = author;
        b.isbn = isbn;
        b.description = "A short sample book: " + title + ".";
        b.categoryId = categoryId;
        b.format = fixed ? "FIXED" : "REFLOWABLE";
        b.pageCount = 3;
        b.createdTime = 1_600_000_000_000L + id * 1000L;
        b.packageBytes = epub(title, author, isbn, fixed, b.pageCount);
        d.books.put(id, b);
    }

    /**
     * An audio book (asset type AUDIO): its package holds toc.json (three chapters, each starting at the second
     * after "#t=" in its url), time-index.json (the narration's file) and the narration, a minute of a tone as WAV.
     */
    static void addAudioBook(ServerData d, long id, String title, String author, String isbn, long categoryId) {
        addBook(d, id, title, author, isbn, categoryId, false);
        ServerData.Book b = d.books.get(id);
        b.type = "AUDIO";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                put(zip, "toc.json", "{\"isbn\":\"" + isbn + "\",\"title\":\"" + title + "\",\"toc\":["
                        + "{\"name\":\"The Owl\",\"url\":\"audio/night.wav#t=0\"},"
                        + "{\"name\":\"The Fox\",\"url\":\"audio/night.wav#t=20\"},"
                        + "{\"name\":\"The Moon\",\"url\":\"audio/night.wav#t=40\"}]}");
                put(zip, "time-index.json", "[{\"audio\":\"audio/night.wav\",\"chapterTitle\":\"The Owl\"}]");
                zip.putNextEntry(new ZipEntry("audio/night.wav"));
                zip.write(wav(60));
                zip.closeEntry();
            }
            b.packageBytes = bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tone of 500 Hz, 8 kHz mono 8-bit PCM, as a WAV file of the given seconds. */
    static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * i / 16)));
        }
        return b.array();
    }

    /** A minimal valid EPUB 3 package: mimetype (stored), container, OPF, nav and a few XHTML pages. */
    static byte[] epub(String title, String author, String isbn, boolean fixed, int pages) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry m = new ZipEntry("mimetype");
                m.setMethod(ZipEntry.STORED);
                m.setSize(mime.length);
                CRC32 crc = new CRC32();
                crc.update(mime);
                m.setCrc(crc.getValue());
                zip.putNextEntry(m);
                zip.write(mime);
                zip.closeEntry();
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                        + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
                        + "</container>\n");
                StringBuilder manifest = new StringBuilder();
                StringBuilder spine = new StringBuilder();
                StringBuilder nav = new StringBuilder();
                for (int i = 1; i <= pages; i++) {
                    String file = "page" + i + ".xhtml";
                    manifest.append("<item id=\"p").append(i).append("\" href=\"").append(file)
                            .append("\" media-type=\"application/xhtml+xml\"/>\n");
                    spine.append("<itemref idref=\"p").append(i).append("\"/>\n");
                    nav.append("<li><a href=\"").append(file).append("\">Chapter ").append(i).append("</a></li>\n");
                    String viewport = fixed ? "<meta name=\"viewport\" content=\"width=600, height=800\"/>" : "";
                    put(zip, "OEBPS/" + file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + " " + i + "</title>"
                            + viewport + "</head><body><h1>Chapter " + i + "</h1><p>This is page " + i + " of " + title
                            + " by " + author + ". The garden was quiet and the river ran on.</p></body></html>\n");
                }
                put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                        + "<head><title>Contents</title></head><body><nav epub:type=\"toc\"><ol>\n" + nav
                        + "</ol></nav></body></html>\n");
                put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">\n"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                        + "<dc:identifier id=\"bookid\">urn:isbn:" + isbn + "</dc:identifier>\n"
                        + "<dc:title>" + title + "</dc:title>\n<dc:creator>" + author + "</dc:creator>\n"
                        + "<dc:language>en</dc:language>\n"
                        + "<meta property=\"dcterms:modified\">2020-01-01T00:00:00Z</meta>\n"
                        + (fixed ? "<meta property=\"rendition:layout\">pre-paginated</meta>\n" : "")
                        + "</metadata>\n<manifest>\n"
                        + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n"
                        + manifest + "</manifest>\n<spine>\n" + spine + "</spine>\n</package>\n");
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
