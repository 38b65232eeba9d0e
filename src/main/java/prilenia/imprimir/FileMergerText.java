/*
 * Concatenates text files byte by byte into one destination and drops a leading byte order mark
 * from each source. Sources are checked when added and kept in the order they were added;
 * mergeDocuments then writes them one after another.
 */
package prilenia.imprimir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.input.BOMInputStream;

public class FileMergerText implements FileMerger {
        
    private final List<File> archivos = new ArrayList<>();
    private String destino;
    
    @Override
    public void addSource(File source) throws FileNotFoundException {
        // Only existing regular files are accepted, so a directory or missing path throws here
        // rather than during the merge.
        if(source.isFile()) {
            archivos.add(source);
        } else {
            throw new FileNotFoundException("El fichero "+source.getAbsolutePath()+" no existe o no es un fichero válido.");
        }
    }

    @Override
    public void setDestinationFileName(String destino) {
        this.destino = destino;
    }

    @Override
    public void mergeDocuments() throws IOException {
        OutputStream os;
        // The destination is created or overwritten. setDestinationFileName must be called first,
        // since new File(null) throws NullPointerException.
        os = new FileOutputStream(new File(destino));
        try {
            for(File archivo : archivos) {
                BOMInputStream input = new BOMInputStream(new FileInputStream(archivo));
                try {
                    // The buffer is sized to the file and filled in a single read call. An empty
                    // file yields leidos of 0 or -1, and the check then skips writing.
                    byte[] data = new byte[(int) archivo.length()];
                    // Sin el BOM se leen menos bytes que el tamaño del fichero
                    int leidos = input.read(data);
                    if(leidos > 0) {
                        os.write(data, 0, leidos);
                    }
                } finally {
                    input.close();
                }
            }
        } finally {
            os.close();
        }
    }
}
