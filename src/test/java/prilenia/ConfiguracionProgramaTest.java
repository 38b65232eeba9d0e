/*
 * Exercises the Impresoras, Configuración and Filtros conexión tabs of the whole running program.
 * One program is started for the class. The helpers reach its private controls by reflection
 * through campo, change them in waited event-thread tasks, and read them back for comparison.
 * Saving goes through guardar, which clicks without waiting and then accepts the success dialog,
 * so a test that saves blocks until that message is accepted. Printed output is read from the PDF
 * folder through impresos.
 */
package prilenia;

import prilenia.otros.Configuracion;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.*;

/**
 * Las pestañas Impresoras, Configuración y Filtros conexión del programa entero: guardar y
 * restablecer, imprimir un rango de ids, el auto inicio y las advertencias (necesitan pantalla).
 */
public class ConfiguracionProgramaTest {
    /**
     * A fresh folder for each test, used as the fake home folder in the auto start test.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    private static PrileNia programa;

    @BeforeClass
    public static void arrancarPrograma() throws Exception {
        // Setup waits until both server-filled combos hold more than one item and the state
        // checkbox "6" exists, because fijar and valores use them.
        programa = arrancar();
        // Los desplegables del servidor y los estados imprimibles se llenan al llegar sus datos.
        esperar("los datos del servidor", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((JComboBox<?>) campo("comboLocales")).getItemCount() > 1 && ((JComboBox<?>) campo("comboPlantillaPedidos")).getItemCount() > 1
                        && buscar(programa, JCheckBox.class, "6") != null;
            }
        });
    }

    @Test
    public void guardarGuardaCadaAjusteYRestablecerLoDevuelve() throws Exception {
        // fijar(true, "5") produces the saved values checked below. "28005" is "2800" + "5";
        // "almacen" and checkbox "6" come from the same set; and the list has index 2 selected.
        fijar(true, "5");
        List<String> guardados = valores();
        guardar();
        assertEquals("1", programa.getPropiedad("imprimirNoPagados"));
        assertEquals("1", programa.getPropiedad("activarSonido"));
        assertEquals("2", programa.getPropiedad("imprimirAuto"));
        assertEquals("5", programa.getPropiedad("cantidadPagina"));
        assertEquals("28005", programa.getPropiedad("codigosPostales"));
        assertEquals("almacen", programa.getPropiedad("plantillaPedidos"));
        assertEquals("6", programa.getPropiedad("estadosImprimibles"));
        assertEquals("5", programa.getPropiedad("idProveedor"));
        assertTrue(Configuracion.getInstance().existsNode("/configuracion/servidores/servidor[@autoId='1']/idProveedor[@ofuscada='1']"));
        // The second set differs in every control and is not saved. Restablecer must bring back
        // exactly the snapshot taken before saving, compared as one list of strings.
        fijar(false, "7");
        assertNotEquals(guardados, valores());
        pulsar(programa, "Restablecer");
        assertEquals(guardados, valores());
    }

    @Test
    public void imprimeLosPedidosOLasFacturasDelRangoDeIds() throws Exception {
        final AbstractButton imprimir = campo("btnImprimir");
        // Sin id de inicio no se imprime desde el 0: ambos deben ser números.
        final JTextComponent inicio = campo("txtIdInicio");
        final JTextComponent fin = campo("txtIdFin");
        // The empty start id and the end id are both set in one waited task before the click is
        // queued.
        enEdt(new Runnable() {
            @Override
            public void run() {
                inicio.setText("");
                fin.setText("3");
            }
        });
        // The click is queued because it opens a modal message, which responder accepts from the
        // test thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                imprimir.doClick();
            }
        });
        responder("Ambos ids deben ser números válidos.", null);
        // Un rango al revés no imprime nada ni bloquea el botón.
        rango("1003", "1001", 0);
        // rango returns only after the click's handler has run, so the button state can be read at
        // once.
        assertTrue(imprimir.isEnabled());
        rango("1001", "1003", 0);
        // The next range is sent only once the button is enabled again after the valid range
        // 1001–1003.
        esperar("el botón de imprimir de nuevo activo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imprimir.isEnabled();
            }
        });
        rango("1004", "1005", 1);
        // impresos(2) waits for at least two PDFs not yet returned. Sorting their page counts
        // makes the check independent of the folder's listing order.
        List<Integer> paginas = impresos(2);
        Collections.sort(paginas);
        assertEquals(Arrays.asList(2, 3), paginas);
    }

    @Test
    public void autoInicioEscribeYBorraElGuionDeArranqueDeWindows() throws Exception {
        // The real os.name and user.home are kept so the finally block can restore them. Meanwhile
        // the program sees Windows 10 and a home inside the temporary folder, whose startup folder
        // is created beforehand. The script is named after the program folder's parent plus
        // "_prileNia.bat".
        String sistema = System.getProperty("os.name");
        String usuario = System.getProperty("user.home");
        File inicio = new File(carpeta.getRoot(), "AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup");
        inicio.mkdirs();
        File guion = new File(inicio, carpetaPrograma().getParentFile().getName() + "_prileNia.bat");
        System.setProperty("os.name", "Windows 10");
        System.setProperty("user.home", carpeta.getRoot().getPath());
        try {
            marcar("Auto inicio", true);
            guardar();
            String texto = new String(Files.readAllBytes(guion.toPath()), StandardCharsets.UTF_8);
            // The script must run the jar by its absolute path in quotes, taken from the folder
            // that carpetaPrograma returns.
            assertTrue(texto, texto.contains("-jar \"" + new File(carpetaPrograma(), "prileNia.jar").getAbsolutePath() + "\""));
            marcar("Auto inicio", false);
            guardar();
            // Unchecking the option and saving again must delete the script.
            assertFalse(guion.exists());
        } finally {
            System.setProperty("os.name", sistema);
            System.setProperty("user.home", usuario);
        }
    }

    @Test
    public void lasAdvertenciasSeMuestranSalvoQueSeDesactiven() throws Exception {
        // A warning on the global logger must open a VentanaMensaje that shows exactly its text.
        Logger.getGlobal().warning("Primer aviso");
        esperar("la ventana del aviso", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aviso("Primer aviso") != null;
            }
        });
        pulsar(aviso("Primer aviso"), "Aceptar");
        // Warnings are switched off through the checkbox and saved before the second warning is
        // logged.
        marcar("Desactivar advertencias", true);
        guardar();
        // La ventana se abriría durante el aviso mismo.
        Logger.getGlobal().warning("Segundo aviso");
        assertNull(aviso("Segundo aviso"));
    }

    /**
     * Reads a private field of PrileNia from the shared program by reflection. The cast to the
     * caller's type is unchecked, so a wrong type fails only where the value is used; an unknown
     * name throws NoSuchFieldException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T campo(String nombre) throws Exception {
        Field campo = PrileNia.class.getDeclaredField(nombre);
        campo.setAccessible(true);
        return (T) campo.get(programa);
    }

    /**
     * Pone los controles de las tres pestañas en uno de dos juegos de valores distintos.
     */
    private static void fijar(final boolean primero, final String numero) throws Exception {
        // The two sets differ as follows. true checks the four checkboxes and picks list index 2,
        // order 1, locale 1 and "almacen". false clears them and picks 3, 0, 0 and "regalo". Every
        // text field gets the number, with "2800" put before it for the postal codes.
        final JComboBox<?> orden = campo("comboOrden");
        final JComboBox<?> locales = campo("comboLocales");
        final JComboBox<?> plantillas = campo("comboPlantillaPedidos");
        final JList<?> documentos = campo("listImprimirAuto");
        final JTextComponent entradas = campo("textEntradas");
        final JTextComponent postales = campo("textCodigosPostales");
        final JTextComponent proveedor = campo("textIdProveedor");
        enEdt(new Runnable() {
            @Override
            public void run() {
                for (String texto : new String[]{"Imprimir no pagados", "Activar sonidos", "Desactivar cambio masivo", "6"}) {
                    buscar(programa, JCheckBox.class, texto).setSelected(primero);
                }
                documentos.setSelectedIndex(primero ? 2 : 3);
                orden.setSelectedIndex(primero ? 1 : 0);
                locales.setSelectedIndex(primero ? 1 : 0);
                plantillas.setSelectedItem(primero ? "almacen" : "regalo");
                entradas.setText(numero);
                postales.setText("2800" + numero);
                proveedor.setText(numero);
            }
        });
    }

    /**
     * Takes a snapshot of the controls that fijar sets, each turned into a string in a fixed
     * order, so two snapshots can be compared with equals. The list selection appears as, for
     * example, "[2]".
     */
    private static List<String> valores() throws Exception {
        List<String> valores = new ArrayList<>();
        for (String texto : new String[]{"Imprimir no pagados", "Activar sonidos", "Desactivar cambio masivo", "6"}) {
            valores.add(String.valueOf(buscar(programa, JCheckBox.class, texto).isSelected()));
        }
        valores.add(Arrays.toString(((JList<?>) campo("listImprimirAuto")).getSelectedIndices()));
        for (String nombre : new String[]{"comboOrden", "comboLocales", "comboPlantillaPedidos"}) {
            valores.add(String.valueOf(((JComboBox<?>) campo(nombre)).getSelectedItem()));
        }
        for (String nombre : new String[]{"textEntradas", "textCodigosPostales", "textIdProveedor"}) {
            valores.add(((JTextComponent) campo(nombre)).getText());
        }
        return valores;
    }

    private static void marcar(final String texto, final boolean marcada) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                buscar(programa, JCheckBox.class, texto).setSelected(marcada);
            }
        });
    }

    /**
     * The click does not wait because the success message is a modal dialog. guardar returns only
     * once that message has been found and accepted.
     */
    private static void guardar() throws Exception {
        pulsarSinEsperar(programa, "Guardar");
        responder("La configuración se ha actualizado con éxito.", null);
    }

    /**
     * Fills both ids, picks the document type by index and clicks, all in one waited task. The
     * click therefore sees the new values, and its handler has run by the time rango returns.
     */
    private static void rango(final String desde, final String hasta, final int tipo) throws Exception {
        final JTextComponent inicio = campo("txtIdInicio");
        final JTextComponent fin = campo("txtIdFin");
        final JComboBox<?> documento = campo("comboTipoImpresion");
        final AbstractButton imprimir = campo("btnImprimir");
        enEdt(new Runnable() {
            @Override
            public void run() {
                inicio.setText(desde);
                fin.setText(hasta);
                documento.setSelectedIndex(tipo);
                imprimir.doClick();
            }
        });
    }

    /**
     * La ventana de mensaje abierta con ese texto, o null.
     */
    private static VentanaMensaje aviso(String texto) {
        // Matches only a showing message window whose first text area equals the text exactly, and
        // returns the first one found in Window.getWindows order.
        for (Window ventana : Window.getWindows()) {
            if (ventana instanceof VentanaMensaje && ventana.isShowing() && todos(ventana, JTextArea.class).get(0).getText().equals(texto)) {
                return (VentanaMensaje) ventana;
            }
        }
        return null;
    }
}
