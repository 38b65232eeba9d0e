/*
 * ImageIcon that first shows a placeholder and swaps in an image downloaded from a URL.
 * cargarImagen starts a daemon thread running run, which fetches the file with
 * TransmisorHTTPFichero into a temporary file or reuses one from a cache shared by all instances.
 * It then tells the listener, sets the image, scaled when a size was given, and revalidates and
 * repaints the container. On an IOException it stores a failure marker in the cache and shows a
 * transparent blank image.
 */
package prilenia.otros;

import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;
import prilenia.red.TransmisorHTTPFichero;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImageIconAsync extends ImageIcon implements Runnable {
    private final URL url;
    private final JComponent contenedor;
    private int ancho = 0;
    private int alto = 0;
    /**
     * Maps each URL to its downloaded file, with null marking a failed download; every download is
     * recorded, but the map is only read when usarCache is true.
     */
    private static final Map<URL, File> cache = Collections.synchronizedMap(new HashMap<>());
    private boolean usarCache = false;
    private EventoRedListener listener;
    
    public ImageIconAsync(URL localizacion, String descripcion, Image imagenCarga, JComponent contenedor, int ancho, int alto) {
        // The placeholder is scaled here, and the size is stored after delegating so run scales
        // the downloaded image to the same size.
        this(localizacion, descripcion, imagenCarga.getScaledInstance(ancho, alto, Image.SCALE_DEFAULT), contenedor);
        this.ancho = ancho;
        this.alto = alto;
    }
    
    public ImageIconAsync(URL localizacion, String descripcion, Image imagenCarga, JComponent contenedor) {
        super(imagenCarga, descripcion);
        setImageObserver(contenedor);
        this.url = localizacion;
        this.contenedor = contenedor;
    }
    
    public ImageIconAsync(URL localizacion, Image imagenCarga, JComponent contenedor) {
        this(localizacion, null, imagenCarga, contenedor);
    }
    
    public EventoRedListener getListener() {
        return listener;
    }

    public void setListener(EventoRedListener listener) {
        this.listener = listener;
    }
    
    public void cargarImagen() {
        cargarImagen(false);
    }
    
    /**
     * The flag is kept in a field read by the new thread; each call starts another thread and
     * downloads again unless the cache applies.
     */
    public void cargarImagen(boolean usarCache) {
        this.usarCache = usarCache;
        Thread hilo = new Thread(this);
        hilo.setDaemon(true);
        hilo.start();
    }

    @Override
    public void run() {
        try {
            File imagenTemp;
            // containsKey with a null value tells a recorded failure apart from a URL never seen,
            // so with the cache on a failed URL is not retried.
            if (usarCache && cache.containsKey(url) && cache.get(url) == null)
                throw new IOException("Se almacenó en la caché un error de descarga.");
            
            // A cached file is reused only while it is still a regular file; otherwise the URL is
            // downloaded again.
            if (usarCache && cache.get(url) != null && cache.get(url).isFile()) {
                imagenTemp = cache.get(url);
            } else {
                imagenTemp = java.io.File.createTempFile("Imax_", null);
                // Cache entries point to these temporary files, deleted when the JVM exits, so the
                // cache lasts one run.
                imagenTemp.deleteOnExit();
                
                TransmisorHTTPFichero transmisor = new TransmisorHTTPFichero(url.toExternalForm(), imagenTemp);
                transmisor.transmitir(new HashMap<>());
                
                //Se almacena la imagen en caché para no volver a descargarla.
                cache.put(url, imagenTemp);
            }
            
            // The listener receives the file before the icon's image changes.
            if (listener != null) listener.comunicacionCompletada(new EventoRed(this, true, imagenTemp, null));
            
            if (ancho > 0 && alto > 0) {
                setImage(new ImageIcon(imagenTemp.getAbsolutePath()).getImage().getScaledInstance(ancho, alto, Image.SCALE_DEFAULT));
            } else {
                setImage(new ImageIcon(imagenTemp.getAbsolutePath()).getImage());
            }
            contenedor.validate();
            contenedor.repaint();
        } catch (IOException ex) {
            System.out.println(ex);
            cache.put(url, null);

            // A transparent image of the requested size keeps the layout unchanged; without a size
            // a 1x1 image is used.
            if (ancho > 0 && alto > 0) {
                setImage(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_ARGB));
            } else {
                setImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
            }
            if (listener != null) listener.comunicacionCompletada(new EventoRed(this, false, null, null));
            contenedor.validate();
            contenedor.repaint();
        }
    }
}
