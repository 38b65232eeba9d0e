/*
 * Keeps the print settings of one label type for one server as a JSON object stored in the shared
 * Configuracion tree. The constructor picks the server id, moves any value found by the older
 * property lookup into an "etiqueta" node named after the label type, reads that node back and
 * parses it with deserializar. When that node cannot be parsed, deserializar falls back to the
 * server's "etiquetaDefecto" node and then to a built-in A4 default. Getters and setters only
 * touch the in-memory JSON; changes reach the store when grabar writes the whole object back to
 * the node the constructor reads.
 */
package prilenia.otros;

import prilenia.PrileNia;
import prilenia.imprimir.Imprimir;
import prilenia.imprimir.pagina.Pagina;
import prilenia.imprimir.pagina.PaginaA4;
import prilenia.imprimir.pagina.PaginaManual;
import prilenia.imprimir.pagina.PaginaPersonalizada;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.OrientationRequested;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracionEtiqueta {
    /**
     * Never null after construction, because deserializar always ends with at least the built-in
     * object.
     */
    private final JSONObject configuracion;
    private final String tipoEtiqueta;
    private final int autoId;
    
    public ConfiguracionEtiqueta(String tipoEtiqueta) {
        this(tipoEtiqueta, 0);
    }
    
    public ConfiguracionEtiqueta(String tipoEtiqueta, int autoId) {
        // An id of 0 means no id was given, so the server selected in the main window's combo is
        // used; with no selection the id stays 0.
        if (autoId == 0) {
            Servidor servidor = (Servidor)PrileNia.getInstancia().getComboServidores().getSelectedItem();
            if (servidor != null) autoId = servidor.getId();
        }
        this.tipoEtiqueta = tipoEtiqueta;
        this.autoId = autoId;
        //Recuperar la configuración guardada hasta ahora en la versión vieja.
        String configuracionSerializada = PrileNia.getInstancia().getPropiedad(tipoEtiqueta, autoId);
        //Si se ha recuperado alguna configuración, se transfiere a la nueva con el formato nuevo.
        if (!configuracionSerializada.isEmpty()) {
            // The old serialized text is written as an etiqueta node whose nombre is the label
            // type, then the old child path under the server is passed to eliminarPropiedad.
            Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='"+autoId+"']", "etiqueta", configuracionSerializada, false, tipoEtiqueta);
            Configuracion.getInstance().eliminarPropiedad("/configuracion/servidores/servidor[@autoId='"+autoId+"']/"+tipoEtiqueta);
        }
        // Read through the new path in every case, so a value migrated just above and one saved
        // earlier by grabar load the same way.
        configuracionSerializada = Configuracion.getInstance().getPropiedad("/configuracion/servidores/servidor[@autoId='"+autoId+"']/etiqueta[@nombre='"+tipoEtiqueta+"']");
        configuracion = deserializar(configuracionSerializada);
    }
    
    public Pagina getPagina(PrintService impresora) {
        Pagina pagina;
        try {
            // The "pagina" value is a fully qualified class name, as written by setPagina,
            // instantiated through its no-argument constructor; the two special page types then
            // take their media or their millimetre size from this same configuration.
            pagina = (Pagina)Class.forName(configuracion.getString("pagina")).getDeclaredConstructor().newInstance();
            if (pagina.getClass().equals(PaginaPersonalizada.class)) {
                pagina.setFormato(getFormatoPersonalizado(impresora));
            } else if (pagina.getClass().equals(PaginaManual.class)) {
                pagina.setDimensionesPagina(getDimensionesManuales());
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            Logger.getGlobal().log(Level.INFO, "Error al cargar la página desde la configuración.", ex);
            // Any of the reflection failures listed above, such as a class name that no longer
            // exists, gives an A4 page.
            pagina = new PaginaA4();
        }
        return pagina;
    }
    
    public void setPagina(Pagina pagina) {
        configuracion.put("pagina", pagina.getClass().getName());
    }
    
    /**
     * Compares the stored media name, ignoring case, with each format the printer can print, and
     * returns the first match or null when none matches.
     */
    public Media getFormatoPersonalizado(PrintService impresora) {
        Media formatoGuardado = null;
        String formato = configuracion.optString("formatoPersonalizado");
        if (formato != null) {
            for (Media media : Imprimir.obtenerFormatosImprimibles(impresora)) {
                if (media.toString().equalsIgnoreCase(formato)) {
                    formatoGuardado = media;
                    break;
                }
            }
        }
        return formatoGuardado;
    }
    
    public void setFormatoPersonalizado(Media formato) {
        // A null format leaves the previously stored name in place.
        if (formato != null) configuracion.put("formatoPersonalizado", formato.toString());
    }
    
    public Dimension getDimensionesManuales() {
        int ancho = configuracion.optInt("anchoEtiqueta", 210); //210 A4: Ancho de etiqueta en milímetros por defecto.
        int alto = configuracion.optInt("altoEtiqueta", 297); //297 A4: Alto de etiqueta en milímetros por defecto.
        return new Dimension(ancho, alto);
    }
    
    public void setDimensionesManuales(int ancho, int alto) {
        configuracion.put("anchoEtiqueta", ancho);
        configuracion.put("altoEtiqueta", alto);
    }
    
    /**
     * Falls back to 1, with a log entry, when the stored value is missing or cannot be read as a
     * number. The built-in default stores "1" as text, which getInt also accepts.
     */
    public int getDivisionesHorizontales() {
        int divisionesHorizontales = 1;
        try {
            divisionesHorizontales = configuracion.getInt("divisionesHorizontales");
        } catch (NumberFormatException | JSONException ex) {
            Logger.getGlobal().log(Level.INFO, "Error al cargar las divisiones horizontales desde la configuración.", ex);
        }
        return divisionesHorizontales;
    }
    
    public void setDivisionesHorizontales(int divisiones) {
        configuracion.put("divisionesHorizontales", divisiones);
    }
    
    /**
     * Same fallback as the horizontal divisions: a missing or unreadable value gives 1 and a log
     * entry.
     */
    public int getDivisionesVerticales() {
        int divisionesVerticales = 1;
        try {
            divisionesVerticales = configuracion.getInt("divisionesVerticales");
        } catch (NumberFormatException | JSONException ex) {
            Logger.getGlobal().log(Level.INFO, "Error al cargar las divisiones verticales desde la configuración.", ex);
        }
        return divisionesVerticales;
    }
    
    public void setDivisionesVerticales(int divisiones) {
        configuracion.put("divisionesVerticales", divisiones);
    }
    
    public OrientacionWrapper getOrientacion() {
        // The stored text is the lower-case attribute name written by setOrientacion, such as
        // "landscape".
        OrientacionWrapper orientacion = OrientacionWrapper.deserializar(configuracion.getString("orientacion"));
        if (orientacion == null) orientacion = new OrientacionWrapper(OrientationRequested.PORTRAIT);
        return orientacion;
    }
    
    public void setOrientacion(OrientationRequested orientacion) {
        configuracion.put("orientacion", new OrientacionWrapper(orientacion).serializar());
    }
    
    public String getImpresora() {
        // getString throws a JSONException when the key is absent; the built-in default stores an
        // empty printer name.
        return configuracion.getString("impresora");
    }
    
    public void setImpresora(String impresora) {
        configuracion.put("impresora", impresora);
    }
    
    public int getCopias() {
        // Read as text so that both the number written by setCopias and a textual value go through
        // Utiles.parsearInt, which receives 1 as its second argument.
        return Utiles.parsearInt(configuracion.optString("numCopias"), 1);
    }
    
    public void setCopias(int numCopias) {
        configuracion.put("numCopias", numCopias);
    }
    
    public void grabar() {
        // Same target as the migration in the constructor, so the next ConfiguracionEtiqueta for
        // this label type and server reads what is saved here.
        Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='"+autoId+"']", "etiqueta", configuracion.toString(), false, tipoEtiqueta);
    }
    
    /**
     * Tries the given text, then the server's "etiquetaDefecto" node, then builds a minimal
     * object, logging each failed step; null or empty text counts as a failure just like malformed
     * JSON.
     */
    private JSONObject deserializar(String texto) {
        JSONObject parse = null;
        //Primero intentamos recuperar la configuración como JSON.
        try {
            if (texto != null && !texto.isEmpty()) parse = new JSONObject(texto);
            else Logger.getGlobal().log(Level.INFO, "No se ha podido cargar la configuración solicitada.");
        } catch (JSONException ex) {
            Logger.getGlobal().log(Level.INFO, "No se ha podido cargar la configuración solicitada.", ex);
        }
        //Cargamos la configuración por defecto si no existe.
        if (parse == null) {
            try {
                texto = Configuracion.getInstance().getPropiedad("/configuracion/servidores/servidor[@autoId='"+autoId+"']/etiqueta[@nombre='etiquetaDefecto']");
                if (texto != null && !texto.isEmpty()) parse = new JSONObject(texto);
                else Logger.getGlobal().log(Level.INFO, "No se ha podido cargar la configuración por defecto.");
            } catch (JSONException ex) {
                Logger.getGlobal().log(Level.INFO, "No se ha podido cargar la configuración por defecto.", ex);
            }
        }
        //A falta de configuración por defecto, se crea una básica directamente.
        if (parse == null) {
            // Built-in default: A4 page, one division each way stored as text, portrait
            // orientation and an empty printer name; it is not saved until grabar is called.
            parse = new JSONObject();
            parse.put("pagina", PaginaA4.class.getName());
            parse.put("divisionesHorizontales", "1");
            parse.put("divisionesVerticales", "1");
            parse.put("orientacion", new OrientacionWrapper(OrientationRequested.PORTRAIT).serializar());
            parse.put("impresora", "");
        }
        
        return parse;
    }
}
