/*
 * File subclass with helpers that read a whole file into a byte array and write a byte array over
 * a file, creating missing folders first.
 */
package prilenia.otros;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Fichero extends File {
    public Fichero(String parent, String child) {
        super(parent, child);
    }
    
    public Fichero(String pathname) {
        super(pathname);
    }
    
    public byte[] leerFichero() throws IOException {
        byte[] resultado = null;
        try {
            try (BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(this))) {
                // The array is sized from available() and filled by a single read; the stream is
                // closed by try-with-resources and any IOException reaches the caller.
                byte[] datos = new byte[bufferedInput.available()];
                bufferedInput.read(datos);
                resultado = datos;
            }
        } catch (IOException ex) {
            throw ex;
        }

        return resultado;
    }
    
    public boolean grabarFichero(byte[] datos) throws IOException {
        boolean resultado = false;
        try {
            // Missing parent folders are created and the file is created if absent; existing
            // content is overwritten, not appended.
            if (getParentFile() != null && !getParentFile().exists()) getParentFile().mkdirs();
            createNewFile();
            // Returns false without writing when the file is not writable, and true once all bytes
            // were written.
            if (canWrite()) {
                try (BufferedOutputStream bufferedOutput = new BufferedOutputStream(new FileOutputStream(this))) {
                    bufferedOutput.write(datos);
                    resultado = true;
                } catch (IOException ex) {
                    throw ex;
                }
            }
        } catch (IOException ex) {
            throw ex;
        }

        return resultado;
    }
}
