/*
 * Checks the main window's keyboard shortcuts on the whole running program: typing "datos",
 * Ctrl+Alt+O and F1. One program is started for the class and shared by its tests, so a test that
 * changes a setting puts it back. Keys are queued on the event thread straight into the keyboard
 * focus manager. The dialogs they open are then answered from the test thread through the polling
 * helpers of EntornoPruebas.
 */
package prilenia;

import prilenia.otros.Configuracion;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.*;

/**
 * Los atajos de teclado de la ventana principal del programa entero: "datos", Ctrl+Alt+O y F1
 * (necesitan pantalla). Las teclas van al gestor del foco, como las del teclado.
 */
public class AtajosTest {
    private static PrileNia programa;

    @BeforeClass
    public static void arrancarPrograma() throws Exception {
        programa = arrancar();
        // The tests start only once the "configuracion" entry of getPassVarias is set, which
        // esperar polls every 200 ms for up to 30 seconds.
        esperar("la contraseña de configuración del servidor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return programa.getComunes().getPassVarias().get("configuracion") != null;
            }
        });
    }

    @Test
    public void datosPideLaContraseñaYMuestraLasCifrasDeHoy() throws Exception {
        // Solo los pedidos de estos códigos postales: el 1001 es de hoy y el 1005 de ayer.
        Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='1']", "codigosPostales", "28009\n75002", false);
        // The finally block sets codigosPostales back to empty even when an assertion fails, so
        // the filter does not reach later tests.
        try {
            // A wrong password goes first: the message window must show text containing "403".
            escribirDatos("x");
            esperar("el aviso de la contraseña incorrecta", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ventana(VentanaMensaje.class) != null && todos(ventana(VentanaMensaje.class), JTextArea.class).get(0).getText().contains("403");
                }
            });
            // Closing the message lets the second attempt type "datos" again from the start.
            pulsar(ventana(VentanaMensaje.class), "Aceptar");
            escribirDatos("economico");
            esperar("los datos económicos", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ventana(DatosEconomicos.class) != null;
                }
            });
            // Traced from the comment below: 45,90 / 1,21 = 37,93; 45,90 − 37,93 = 7,97; 4,90 /
            // 1,21 = 4,05; and "1" is the single order. Only membership is checked, so label order
            // does not matter.
            List<String> textos = new ArrayList<>();
            for (JLabel etiqueta : todos(ventana(DatosEconomicos.class), JLabel.class)) {
                textos.add(etiqueta.getText());
            }
            // Un pedido: 2 × 12,50 + 16,00 + 4,90 de portes = 45,90 con el 21 % de IVA incluido.
            assertTrue(textos.toString(), textos.containsAll(Arrays.asList("1", "37,93 €", "4,05 €", "7,97 €")));
            pulsar(ventana(DatosEconomicos.class), "Aceptar");
        } finally {
            Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='1']", "codigosPostales", "", false);
        }
    }

    @Test
    public void ctrlAltOConLaContraseñaRecorreLosNivelesDeConfiguracion() throws Exception {
        // Ctrl+Alt+O arrives as a KEY_RELEASED event with both modifier masks. After a wrong
        // password the level must stay at "1".
        teclas(new KeyEvent(programa, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, KeyEvent.VK_O, 'o'));
        responder("Introduce la contraseña", "x");
        responder("Contraseña incorrecta.", null);
        assertEquals("1", Configuracion.getInstance().getPropiedad("/configuracion/general/mostrarConfiguracion"));
        // 1 → 2 sin Configuración, → 3 sin ninguna de configuración, → 1 con todas.
        for (final String[] nivel : new String[][]{{"2", "impresoras", "conexion"}, {"3"}, {"1", "impresoras", "configuracion", "conexion"}}) {
            // Each row is a level followed by the configuration tabs it must show, in tab order.
            // Every press answered with "config" moves one level on, and the third press wraps
            // back to "1".
            teclas(new KeyEvent(programa, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, KeyEvent.VK_O, 'o'));
            responder("Introduce la contraseña", "config");
            esperar("el nivel " + nivel[0], new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Configuracion.getInstance().getPropiedad("/configuracion/general/mostrarConfiguracion").equals(nivel[0]);
                }
            });
            List<String> pestañas = new ArrayList<>();
            // Tabs are identified by their component's name, not by their title.
            JTabbedPane panel = todos(programa, JTabbedPane.class).get(0);
            for (int i = 0; i < panel.getTabCount(); i++) {
                pestañas.add(panel.getComponentAt(i).getName());
            }
            assertTrue(pestañas.toString(), pestañas.contains("pedidos"));
            // El servidor de prueba no da la licencia de Fast Printing: ningún nivel la muestra.
            assertFalse(pestañas.toString(), pestañas.contains("fastPrinting"));
            // retainAll keeps the tabs' own order, so the comparison checks both which
            // configuration tabs show and in what order. For level "3" the expected sublist is
            // empty.
            pestañas.retainAll(Arrays.asList("impresoras", "configuracion", "conexion"));
            assertEquals(Arrays.asList(nivel).subList(1, nivel.length), pestañas);
            // Solo el nivel 1 deja editar los servidores.
            assertEquals(nivel[0].equals("1"), buscar(programa, JButton.class, "Editar urls").isVisible());
        }
    }

    @Test
    public void f1MuestraElNumeroDeCompilacion() throws Exception {
        teclas(new KeyEvent(programa, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
        // 83 is the same version number that arrancar writes into the configuration before start.
        responder("Compilación número 83.", null);
    }

    /**
     * Envía las teclas al gestor del foco, que las pasa a los atajos del programa.
     */
    private static void teclas(final KeyEvent... eventos) {
        // The task is queued rather than waited for. A shortcut that opens a modal dialog keeps
        // its event task running until the dialog closes, and the test thread must stay free to
        // answer it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (KeyEvent evento : eventos) {
                    // Each event reaches the shortcuts whatever component has focus, and all
                    // events of one call go out in order within a single task.
                    DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(evento);
                }
            }
        });
    }

    /**
     * Teclea "datos" y luego la contraseña en la ventana que la pide (el programa ve también esas
     * teclas, que vacían lo tecleado) y acepta.
     */
    private static void escribirDatos(final String contraseña) throws Exception {
        teclas(programa, "datos");
        esperar("la petición de la contraseña", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ventana(PedirPass.class) != null;
            }
        });
        final JPasswordField campo = todos(ventana(PedirPass.class), JPasswordField.class).get(0);
        teclas(campo, contraseña);
        // Typing is queued, so the field is polled until it holds exactly the password. Pressing
        // Aceptar earlier could send only part of it.
        esperar("la contraseña escrita", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(campo.getPassword()).equals(contraseña);
            }
        });
        pulsar(ventana(PedirPass.class), "Aceptar");
    }

    /**
     * Builds one KEY_TYPED event per character, with VK_UNDEFINED as such events require; an empty
     * text sends none.
     */
    private static void teclas(Component destino, String texto) {
        List<KeyEvent> eventos = new ArrayList<>();
        for (char letra : texto.toCharArray()) {
            eventos.add(new KeyEvent(destino, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, letra));
        }
        teclas(eventos.toArray(new KeyEvent[0]));
    }

    /**
     * Returns the first showing window of that type in Window.getWindows order, or null; hidden
     * windows of the type are skipped.
     */
    private static <T extends Window> T ventana(Class<T> tipo) {
        for (Window ventana : Window.getWindows()) {
            if (tipo.isInstance(ventana) && ventana.isShowing()) {
                return tipo.cast(ventana);
            }
        }
        return null;
    }
}
