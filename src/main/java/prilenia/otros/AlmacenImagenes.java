package prilenia.otros;

import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Obtiene las imágenes remotas mostrando la imagen de carga mientras se descargan con
 * ImageIconAsync. Cada imagen descargada se guarda en la carpeta de caché con un nombre sacado de
 * su url, y las que ya están en ella se muestran sin descargarlas de nuevo.
 */
public class AlmacenImagenes {
    private final Image imagenCarga;
    private final File carpetaCache;
    
    public AlmacenImagenes(Image imagenCarga, File carpetaCache) {
        this.imagenCarga = imagenCarga;
        this.carpetaCache = carpetaCache;
    }
    
    /**
     * La imagen, tanto la de carga como la descargada, se escala al tamaño indicado.
     */
    public ImageIcon obtenerImagen(URL url, String descripcion, JComponent contenedor, int ancho, int alto) {
        File fichero = ficheroCache(url);
        if (fichero.isFile()) {
            return new ImageIcon(new ImageIcon(fichero.getAbsolutePath()).getImage().getScaledInstance(ancho, alto, Image.SCALE_DEFAULT), descripcion);
        }
        ImageIconAsync icono = new ImageIconAsync(url, descripcion, imagenCarga, contenedor, ancho, alto);
        icono.setListener(guardarEnCache(fichero, null));
        icono.cargarImagen(true);
        return icono;
    }
    
    /**
     * La imagen se muestra a su tamaño. alTerminar se llama una sola vez, se haya cargado la
     * imagen o no; si está en la caché, antes de devolverla.
     */
    public ImageIcon obtenerImagen(URL url, String descripcion, JComponent contenedor, ActionListener alTerminar) {
        File fichero = ficheroCache(url);
        if (fichero.isFile()) {
            ImageIcon icono = new ImageIcon(fichero.getAbsolutePath(), descripcion);
            alTerminar.actionPerformed(new ActionEvent(icono, ActionEvent.ACTION_PERFORMED, "cargada"));
            return icono;
        }
        ImageIconAsync icono = new ImageIconAsync(url, descripcion, imagenCarga, contenedor);
        icono.setListener(guardarEnCache(fichero, alTerminar));
        icono.cargarImagen(true);
        return icono;
    }
    
    /**
     * Fichero de la caché para la url: servidor, puerto, ruta y consulta con los caracteres no
     * válidos en un nombre de fichero cambiados por "_".
     */
    private File ficheroCache(URL url) {
        return new File(carpetaCache, (url.getAuthority() + url.getFile()).replaceAll("[^A-Za-z0-9.-]", "_"));
    }
    
    /**
     * Copia a la caché el fichero descargado y después avisa a alTerminar, si lo hay. Un fallo al
     * copiar solo se registra; la imagen se muestra igualmente.
     */
    private EventoRedListener guardarEnCache(final File fichero, final ActionListener alTerminar) {
        return new EventoRedListener() {
            @Override
            public void comunicacionCompletada(EventoRed evento) {
                if (evento.isCorrecto()) {
                    try {
                        Files.copy(((File) evento.getResultado()).toPath(), fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException ex) {
                        Logger.getGlobal().log(Level.INFO, "No se ha podido guardar la imagen en la caché.", ex);
                    }
                }
                if (alTerminar != null) {
                    alTerminar.actionPerformed(new ActionEvent(evento.getSource(), ActionEvent.ACTION_PERFORMED, evento.isCorrecto() ? "cargada" : "error"));
                }
            }
        };
    }
}
