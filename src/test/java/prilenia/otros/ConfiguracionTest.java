/*
 * Checks Configuracion against a temporary configuracion.xml that is written before each test with
 * the program's default content. The file is loaded with Configuracion.cargar, so getInstance
 * returns a store backed by it. The tests read values by XPath, create numbered child nodes, write
 * plain values, hidden values and named etiqueta entries, then reload the file to prove each
 * change was written to disk. Since cargar replaces the shared instance, the instance has to be
 * fetched again after each reload.
 */
package prilenia.otros;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reglas del almacén de configuración sobre un configuracion.xml temporal.
 */
public class ConfiguracionTest {
    /**
     * The second server created in cadaCambioQuedaEnElFichero. The node only exists after that
     * test's second crearPropiedad.
     */
    private static final String SERVIDOR = "/configuracion/servidores/servidor[@autoId='2']";
    
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    private File fichero;
    
    /**
     * El mismo fichero por defecto, y escrito de la misma forma, que el bloque estático de
     * PrileNia en el primer arranque.
     */
    @Before
    public void crearFicheroPorDefecto() throws IOException {
        // TemporaryFolder gives every test a new folder, so each one starts from the default file.
        fichero = carpeta.newFile("configuracion.xml");
        Files.write(fichero.toPath(), Arrays.asList(new String[]{
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>",
            "<configuracion>",
            "<general>",
            "<titulo>Acme Imprime Pedidos</titulo>",
            "<mostrarConfiguracion ofuscada=\"1\">bW9zdHJhckNvbmZpZ3VyYWNpb24x</mostrarConfiguracion>",
            "</general>",
            "<servidores>",
            "</servidores>",
            "</configuracion>"
        }), Charset.forName("UTF-8"));
        Configuracion.cargar(fichero);
    }
    
    private String contenidoFichero() throws IOException {
        return new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
    }
    
    @Test
    public void leeElFicheroPorDefectoYOfuscaIgualQuePrileNia() throws IOException {
        Configuracion configuracion = Configuracion.getInstance();
        // The element's stored text differs from the value, yet getPropiedad returns "1".
        assertEquals("1", configuracion.getPropiedad("/configuracion/general/mostrarConfiguracion"));
        // Paths that match nothing give an empty string rather than null, including the url of a
        // server when none exists.
        assertEquals("", configuracion.getPropiedad("/configuracion/general/noExiste"));
        assertEquals("", configuracion.getPropiedad("/configuracion/servidores/servidor/url"));
        
        // Volver a guardar el mismo valor ofuscado da el mismo texto que PrileNia escribe a mano.
        configuracion.setPropiedad("/configuracion/general", "mostrarConfiguracion", "1", true);
        assertTrue(contenidoFichero().contains("bW9zdHJhckNvbmZpZ3VyYWNpb24x"));
    }
    
    @Test
    public void cadaCambioQuedaEnElFichero() throws IOException {
        Configuracion configuracion = Configuracion.getInstance();
        // crearPropiedad returns the new node's autoId, counting from 1 under its parent.
        assertEquals(1, configuracion.crearPropiedad("/configuracion/servidores", "servidor"));
        assertEquals(2, configuracion.crearPropiedad("/configuracion/servidores", "servidor"));
        configuracion.eliminarPropiedad("/configuracion/servidores/servidor[@autoId='1']");
        // El siguiente libre es el posterior al mayor, no el hueco del eliminado.
        assertEquals(3, configuracion.crearPropiedad("/configuracion/servidores", "servidor"));
        // It returns 0 when the parent path does not exist.
        assertEquals(0, configuracion.crearPropiedad("/configuracion/noExiste", "servidor"));
        
        // With true, the value is kept out of the file as plain text, as the assertFalse below
        // checks. The ñ checks that UTF-8 survives the round trip.
        configuracion.setPropiedad(SERVIDOR, "pass", "clave secreta ñ", true);
        // The last argument becomes the entry's nombre attribute. A second write with the same
        // name replaces that entry instead of adding one, so "pedido" ends with copias 3.
        configuracion.setPropiedad(SERVIDOR, "etiqueta", "{\"copias\":1}", false, "pedido");
        configuracion.setPropiedad(SERVIDOR, "etiqueta", "{\"copias\":2}", false, "factura");
        configuracion.setPropiedad(SERVIDOR, "etiqueta", "{\"copias\":3}", false, "pedido");
        // Sin padre no se crea nada.
        configuracion.setPropiedad("/configuracion/noExiste", "url", "x", false);
        
        assertFalse(contenidoFichero().contains("clave secreta"));
        // Reloading from disk proves that every change was saved and not only held in memory.
        Configuracion.cargar(fichero);
        configuracion = Configuracion.getInstance();
        assertEquals("clave secreta ñ", configuracion.getPropiedad(SERVIDOR + "/pass"));
        assertEquals("{\"copias\":3}", configuracion.getPropiedad(SERVIDOR + "/etiqueta[@nombre='pedido']"));
        assertEquals("{\"copias\":2}", configuracion.getPropiedad(SERVIDOR + "/etiqueta[@nombre='factura']"));
        assertFalse(configuracion.existsNode("/configuracion/noExiste"));
        
        // Each map holds a node's attributes and children by name, with hidden values returned in
        // plain form. Servers 2 and 3 come back in order after 1 was removed.
        List<Map<String, String>> servidores = configuracion.getPropiedadesComplejas("/configuracion/servidores/servidor");
        assertEquals(2, servidores.size());
        assertEquals("2", servidores.get(0).get("autoId"));
        assertEquals("clave secreta ñ", servidores.get(0).get("pass"));
        assertEquals("3", servidores.get(1).get("autoId"));
    }
}
