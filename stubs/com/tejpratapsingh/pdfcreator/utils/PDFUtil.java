// Stand-in for the pdfcreator library: writes a one-page PDF holding the HTML's text in Helvetica.
package com.tejpratapsingh.pdfcreator.utils;

import android.content.Context;
import android.print.PDFPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDFUtil {
    public static void generatePDFFromHTML(Context context, File file, String html, PDFPrint.OnPDFPrintListener listener) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf(lines(html)));
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(file);
    }

    private static List<String> lines(String html) {
        String text = html.replaceAll("(?is)<(style|script|head)\\b.*?</\\1\\s*>", " ")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|tr|li|table|h\\d)\\s*>", "\n")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.replaceAll("\\s+", " ").trim();
            for (int i = 0; i < line.length(); i += 95) lines.add(line.substring(i, Math.min(line.length(), i + 95)));
        }
        return lines;
    }

    private static byte[] pdf(List<String> lines) throws IOException {
        int height = Math.max(842, 12 * lines.size() + 80);
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 12 TL 40 " + (height - 40) + " Td\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        byte[] stream = content.append("ET\n").toString().getBytes("windows-1252");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 " + height + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + stream.length + " >>\nstream\n"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            out.write(((i + 1) + " 0 obj\n" + objects[i]).getBytes(StandardCharsets.US_ASCII));
            if (i == 4) {
                out.write(stream);
                out.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
            }
            out.write("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int start = out.size();
        xref.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        out.write(xref.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
