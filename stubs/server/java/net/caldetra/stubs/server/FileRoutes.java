/*
 * Stand-in backend for the CMS file store (not the real server): images and documents.
 *
 *   GET /files/...                      (images the app loads from https://cms.example + path)
 *   GET /conference/api/files/...       (files FileDownloadController fetches, e.g. documents)
 *
 * A file exists when the data file mentions its path or full address (or a profile upload stored it). PNG images
 * are drawn on first request (a gradient in the colours and size the data file's "files" entry
 * gives, else derived from the path), PDFs are written with the document's name as text.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.MockResponse;

public final class FileRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("files/**", this::file);
    }

    private MockResponse file(Call call) {
        String path = "/files/" + call.param("**");
        synchronized (mStore) {
            Store.FileEntry entry = mStore.file(path);
            if (entry == null) {
                throw Reply.notFound("no file " + path);
            }
            if (entry.bytes == null) {
                if (path.endsWith(".pdf")) {
                    entry.contentType = "application/pdf";
                    entry.bytes = pdf(Store.str(entry.spec, "text", title(path)));
                } else {
                    entry.contentType = "image/png";
                    entry.bytes = png(entry.spec, path);
                }
            }
            return Reply.bytes(entry.contentType, entry.bytes);
        }
    }

    private static String title(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.substring(0, name.lastIndexOf('.')).replace('-', ' ');
    }

    // ---------------------------------------------------------------------------------- PNG

    static byte[] png(JsonObject spec, String path) {
        int width = (int) Store.num(spec, "width", 240);
        int height = (int) Store.num(spec, "height", 240);
        int hash = path.hashCode();
        int top = color(Store.str(spec, "top", null), 0x203040 ^ (hash & 0x7f7f7f));
        int bottom = color(Store.str(spec, "bottom", null), darker(top));
        return gradientPng(width, height, top, bottom);
    }

    private static int color(String hex, int fallback) {
        if (hex == null || !hex.matches("^#[0-9A-Fa-f]{6}$")) {
            return fallback;
        }
        return Integer.parseInt(hex.substring(1), 16);
    }

    private static int darker(int rgb) {
        int r = (rgb >> 16 & 0xff) * 3 / 5;
        int g = (rgb >> 8 & 0xff) * 3 / 5;
        int b = (rgb & 0xff) * 3 / 5;
        return r << 16 | g << 8 | b;
    }

    /** An RGB PNG: a vertical gradient from top to bottom with a lighter diagonal band. */
    static byte[] gradientPng(int width, int height, int top, int bottom) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            float t = height == 1 ? 0f : (float) y / (height - 1);
            for (int x = 0; x < width; x++) {
                boolean band = Math.abs((x + y) % (width + height) - (width + height) / 3) < Math.max(4, width / 12);
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = top >> shift & 0xff;
                    int b = bottom >> shift & 0xff;
                    int v = Math.round(a + (b - a) * t);
                    if (band) {
                        v = v + (255 - v) / 4;
                    }
                    raw[i++] = (byte) v;
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13);
        header.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            compressed.write(buffer, 0, n);
        }
        deflater.end();
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------------------------- PDF

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String safe = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 24 Tf 72 760 Td (" + safe + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int n = 0; n < objects.length; n++) {
            offsets[n] = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            pdf.append(n + 1).append(" 0 obj\n").append(objects[n]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
