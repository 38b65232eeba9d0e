/*
 * Common contract for combining several source files into one destination file: add the sources,
 * set the destination name, then merge.
 */
package prilenia.imprimir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileMerger {
    
    void addSource(File source) throws FileNotFoundException;
    void setDestinationFileName(String destino);
    void mergeDocuments() throws IOException;
}
