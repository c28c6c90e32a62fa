// Stand-in for the pdfcreator library: the listener of a PDF job.
package android.print;

import java.io.File;

public class PDFPrint {
    public interface OnPDFPrintListener {
        void onSuccess(File file);

        void onError(Exception exception);
    }
}
