/*
 * Adapts PDFBox's PDFMergerUtility to FileMerger by forwarding each call to the instance supplied
 * by the caller. That instance accumulates the sources and destination until mergeDocuments
 * combines them.
 */
package prilenia.imprimir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class FileMergerPdf implements FileMerger {
    
    private final PDFMergerUtility pdfMerger;
    
    public FileMergerPdf(PDFMergerUtility pdfMerger) {
        this.pdfMerger = pdfMerger;
    }

    @Override
    public void addSource(File source) throws FileNotFoundException {
        pdfMerger.addSource(source);
    }

    @Override
    public void setDestinationFileName(String destino) {
        pdfMerger.setDestinationFileName(destino);
    }

    @Override
    public void mergeDocuments() throws IOException{
        // Passes null to PDFBox's mergeDocuments overload instead of a specific setting.
        pdfMerger.mergeDocuments(null);
    }
}
