/*
 * Provides the shared reply handling for the PDF actions. Subclasses supply getParametros, and
 * this class decodes the Base64 "datos" field of the JSON reply into a temporary file. That file
 * is handed back in an EventoRed along with its byte count.
 */
package prilenia.red;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accion base para obtener documentos PDF (factura, abono, etiqueta o pedido).
 */
public abstract class AccionRedObtenerPdf implements AccionRed {
    /**
     * A reply that is not valid JSON or has no "datos" is logged and yields correcto false, a null
     * file and 0 bytes. Invalid Base64 (IllegalArgumentException) and file errors (IOException)
     * are not caught and reach the caller.
     */
    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        File resultado = null;
        int bytes = 0;
        try {
            JSONObject datos = new JSONObject(respuesta);
            byte[] datosArchivo = Base64.getDecoder().decode(datos.getString("datos"));
            bytes = datosArchivo.length;
            
            // With a null suffix, File.createTempFile uses ".tmp"; deleteOnExit removes the file
            // when the JVM exits, so callers needing it longer must copy it.
            resultado = File.createTempFile("imax_", null);
            resultado.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(resultado);
            try {
                fos.write(datosArchivo);
            } finally {
                fos.close();
            }
            
            // An empty payload still writes and returns an empty file, but correcto stays false.
            if(bytes > 0) {
                correcto = true;
            }
        } catch(JSONException ex) {
            Logger.getGlobal().log(Level.SEVERE, "Error en el pdf", ex);
        }
        
        return new EventoRed(this, correcto, resultado, bytes);
    }
    
    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
