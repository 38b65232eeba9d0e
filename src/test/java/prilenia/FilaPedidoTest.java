/*
 * Runs the program against the test shop server and drives one order row (FilaPedido) at a time:
 * it sets its combos, buttons and fields, answers any confirmation, then reads the order back from
 * the server with enTienda. preparar starts the program once for the whole class with a one-hour
 * refresh interval. It waits for the common data and the rows, then refreshes so the rows are
 * rebuilt with states, carriers and locales already loaded. Actions that open a modal question go
 * through invokeLater (elegir, pulsarLuego) so the test thread stays free to answer it with
 * responder. General properties a test changes are set back in finally blocks so later tests see
 * the defaults.
 */
package prilenia;

import prilenia.otros.EstadoPedido;
import prilenia.otros.Local;
import prilenia.otros.Transportista;
import prilenia.red.AccionRedObtenerInfoEtiqueta;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.PASS;
import static prilenia.EntornoPruebas.arrancar;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.paginas;
import static prilenia.EntornoPruebas.pulsar;
import static prilenia.EntornoPruebas.tienda;
import static prilenia.EntornoPruebas.todos;

/**
 * Los trabajos de la fila de un pedido, con el programa contra el servidor de pruebas (necesitan
 * pantalla: DISPLAY, y la impresora "PDF"). Cada prueba usa sus propios pedidos.
 */
public class FilaPedidoTest {
    /**
     * Button texts, HTML included, that pulsar matches to find the print buttons inside a row.
     */
    private static final String PEDIDO = "<html>Imprimir<br/> pedido</html>";
    private static final String FACTURA = "<html>Imprimir<br/> factura</html>";
    private static final String ETIQUETA = "<html>Imprimir etiqueta</html>";
    /**
     * Started once in preparar and shared by every test; each test works on different orders to
     * avoid clashes.
     */
    private static PrileNia programa;

    @BeforeClass
    public static void preparar() throws Exception {
        // Sin recargas periódicas del listado mientras una prueba usa sus filas.
        programa = arrancar("tiempoActualizacion", "3600");
        // The counts are those of the test shop's data: 8 states, 4 carriers, 2 locales, and the
        // row of order 1008 must already exist.
        esperar("los datos comunes y los pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ComunesListadoPedidos comunes = programa.getComunes();
                return comunes.getEstados().size() == 8 && comunes.getTransportistas().size() == 4 && comunes.getLocales().size() == 2
                        && fila(1008) != null;
            }
        });
        // Filas hechas de nuevo, ya con los estados, transportistas y locales cargados.
        final FilaPedido anterior = fila(1008);
        // The old row object is kept before refreshing so the wait below can tell when the list
        // has been rebuilt.
        pulsar(programa, "Refrescar");
        esperar("los pedidos nuevos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by identity: a different FilaPedido object for the same order means the
                // rows were created again.
                return fila(1008) != anterior;
            }
        });
    }

    @Test
    public void elEstadoCambiaTrasConfirmarEnElPedidoOEnTodosLosMarcados() throws Exception {
        // Kept in a variable because the wait below reads this same row's combo while the program
        // reacts.
        final FilaPedido fila = fila(1001);
        // Si se responde que no, el desplegable vuelve al estado que tenía.
        elegir(fila.listEstadoPedido, new EstadoPedido(4, "", Color.BLACK));
        // Declining must leave the server untouched and put the combo back; 2 is the state order
        // 1001 has before the change.
        responder("el estado del pedido", JOptionPane.NO_OPTION);
        esperar("el estado anterior", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EstadoPedido) fila.listEstadoPedido.getSelectedItem()).getId() == 2;
            }
        });
        // setSelectedItem only selects an entry of the list equal to this object, so a new
        // EstadoPedido carrying id 4 selects that state.
        elegir(fila.listEstadoPedido, new EstadoPedido(4, "", Color.BLACK));
        responder("el estado del pedido", JOptionPane.YES_OPTION);
        esperarEnTienda(1001, "estado", 4);
        // With rows 1002 and 1008 marked, changing 1002 asks a different question ("masivamente")
        // and applies the new state to every marked row.
        marcar(1002, 1008);
        elegir(fila(1002).listEstadoPedido, new EstadoPedido(6, "", Color.BLACK));
        responder("masivamente", JOptionPane.YES_OPTION);
        esperarEnTienda(1002, "estado", 6);
        esperarEnTienda(1008, "estado", 6);
        // Order 1003 is not marked, so it must keep state 3.
        assertEquals(3, enTienda(1003).getLong("estado"));
        // Clicking the same buttons again unmarks both rows so later tests start with nothing
        // marked.
        marcar(1002, 1008);
    }

    @Test
    public void elTransportistaCambiaEnElPedidoOEnTodosLosMarcados() throws Exception {
        elegir(fila(1003).listTransportista, new Transportista(1, ""));
        // Here only row 1003 is involved, so the question is the single-order one.
        responder("el transportista del pedido", JOptionPane.YES_OPTION);
        esperarEnTienda(1003, "referenciaTransportista", 1);
        // Same bulk path as for states: marking 1005 and 1006 makes the carrier change on 1005 ask
        // "masivamente" and reach both orders.
        marcar(1005, 1006);
        elegir(fila(1005).listTransportista, new Transportista(2, ""));
        responder("masivamente", JOptionPane.YES_OPTION);
        esperarEnTienda(1005, "referenciaTransportista", 2);
        esperarEnTienda(1006, "referenciaTransportista", 2);
        assertEquals(2, enTienda(1004).getLong("referenciaTransportista"));
        // Unmarks both rows again.
        marcar(1005, 1006);
    }

    @Test
    public void losBultosSeGuardanAlTeclearSalvoSiEstanBloqueados() throws Exception {
        // teclear fires a key release after setting the text, and that release is what sends the
        // new count to the server.
        teclear(fila(1001).txtNumBultos, "4");
        esperarEnTienda(1001, "bultos", 4);
        // Lo que no es un número se envía como 0.
        teclear(fila(1007).txtNumBultos, "x");
        esperarEnTienda(1007, "bultos", 0);
        // Row 1003's bundle field is disabled, so it cannot be typed into at all.
        assertFalse(fila(1003).txtNumBultos.isEnabled());
    }

    @Test
    public void cadaBotonImprimeSuDocumento() throws Exception {
        final FilaPedido fila = fila(1007);
        // Five buttons on three rows, one page each, hence the five pages expected below.
        pulsar(fila, PEDIDO);
        pulsar(fila, FACTURA);
        pulsar(fila, ETIQUETA);
        pulsar(fila(1006), "<html>Imprimir<br/> abono</html>");
        pulsar(fila(1004), "<html>Imprimir<br/>Spartoo</html>");
        assertEquals(5, paginas(5));
        JSONObject pedido = enTienda(1007);
        // Each print of order 1007 sets its own flag on the server: order, invoice and label.
        assertTrue(pedido.getBoolean("pedidoDescargado") && pedido.getBoolean("facturaDescargado") && pedido.getBoolean("etiquetaDescargado"));
        esperar("el icono de impreso", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The printed icon is set after printing, so it is waited for rather than asserted
                // at once.
                return fila.lblImpreso.getIcon() != null;
            }
        });
    }

    @Test
    public void laImpresionMasivaSoloSacaLosMarcadosYElPedidoPuedeSalirConSuEtiqueta() throws Exception {
        // Marking two rows makes the invoice button of one of them print the invoice of every
        // marked row: 2 pages.
        marcar(1001, 1002);
        pulsar(fila(1001), FACTURA);
        assertEquals(2, paginas(2));
        assertTrue(enTienda(1001).getBoolean("facturaDescargado") && enTienda(1002).getBoolean("facturaDescargado"));
        // Order 1008 was not marked, so its invoice flag stays false.
        assertFalse(enTienda(1008).getBoolean("facturaDescargado"));
        marcar(1001, 1002);
        // With this property at "1", printing an order also prints its label, so one click gives 2
        // pages.
        programa.setPropiedadGeneral("imprimirPedidosConEtiquetas", "1", false);
        try {
            pulsar(fila(1008), PEDIDO);
            assertEquals(2, paginas(2));
            assertTrue(enTienda(1008).getBoolean("pedidoDescargado") && enTienda(1008).getBoolean("etiquetaDescargado"));
        } finally {
            // Restored even if an assertion fails, so later tests print one page per button.
            programa.setPropiedadGeneral("imprimirPedidosConEtiquetas", "0", false);
        }
    }

    @Test
    public void losBotonesImpresosSeBloqueanOPreguntanUnaVezAntesDeReimprimir() throws Exception {
        try {
            // Mode "1" disables a print button once its document has printed.
            programa.setPropiedadGeneral("estadoBotonesImpresos", "1", false);
            final FilaPedido bloqueada = fila(1003);
            pulsar(bloqueada, PEDIDO);
            // Waits for the single page before checking the button.
            paginas(1);
            esperar("el botón bloqueado", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return bloqueada.lblImpreso.getIcon() != null && !bloqueada.btnImprimirPedido.isEnabled();
                }
            });
            // Mode "2" leaves the button enabled but asks before printing again.
            programa.setPropiedadGeneral("estadoBotonesImpresos", "2", false);
            final FilaPedido fila = fila(1005);
            pulsar(fila, FACTURA);
            paginas(1);
            // Cada reimpresión pregunta una sola vez, también la segunda.
            for (int i = 0; i < 2; i++) {
                esperar("el botón activo", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return fila.btnImprimirFactura.isEnabled();
                    }
                });
                // pulsarLuego because the question is modal and would block the event thread if
                // clicked through enEdt.
                pulsarLuego(fila.btnImprimirFactura);
                // Answering YES reprints once, so each loop pass expects exactly one page.
                responder("la factura?", JOptionPane.YES_OPTION);
                paginas(1);
            }
            // After two reprints no question may remain open, proving each click asked exactly
            // once.
            assertNull(pregunta("la factura?"));
        } finally {
            programa.setPropiedadGeneral("estadoBotonesImpresos", "0", false);
        }
    }

    @Test
    public void laReferenciaAbreElPedidoYSuDireccionSeGuardaEnElServidor() throws Exception {
        // The reference button opens the order window, which is found by the label showing its
        // title.
        pulsarLuego(fila(1005).btnReferencia);
        final InfoPedido ventana = (InfoPedido) ventana("Pedido FRDHLXQZA");
        enEdt(new Runnable() {
            @Override
            public void run() {
                ventana.txtCiudad.setText("Lyon");
                // The edit and the save click happen together on the event thread, so the save
                // sees the new city.
                ventana.btnGuardarDireccion.doClick();
            }
        });
        esperar("la dirección en el servidor", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The save is sent to the server in the background, so the city is polled there.
                return enTienda(1005).getJSONObject("direccion").getString("ciudad").equals("Lyon");
            }
        });
        // Closes the window so its label cannot match in later lookups.
        pulsar(ventana, "Cerrar");
    }

    @Test
    public void elBotonLocalAsignaElLocalElegido() throws Exception {
        final FilaPedido fila = fila(1001);
        // The locale window is opened later on the event thread and found by its title label.
        pulsarLuego(fila.btnLocal);
        final LocalPedido ventana = (LocalPedido) ventana("Local del pedido KXQWMPLTA");
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Selected by equality with a new Local carrying id 2, as with the states.
                ventana.comboLocal.setSelectedItem(new Local(2, ""));
                ventana.btnAceptar.doClick();
            }
        });
        esperar("el local en la fila", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row's button shows the chosen locale's name once the change is applied.
                return fila.btnLocal.getText().equals("<html>Tienda Centro</html>");
            }
        });
        // The server stores the locale id, 2.
        assertEquals(2, enTienda(1001).getLong("local"));
    }

    @Test
    public void elEnlaceAlPedidoSeMuestraSalvoQueSeDesactive() throws Exception {
        // By default the link label is visible and shows a hand cursor.
        assertEquals(Cursor.HAND_CURSOR, fila(1004).lblAbrirPedido.getCursor().getType());
        assertTrue(fila(1004).lblAbrirPedido.isVisible());
        // The property only affects rows built afterwards, hence the refresh.
        programa.setPropiedadGeneral("desactivarEnlacePedido", "1", false);
        try {
            pulsar(programa, "Refrescar");
            esperar("las filas nuevas sin enlace", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // fila is looked up on each poll because the refresh replaces the row objects.
                    return !fila(1004).lblAbrirPedido.isVisible();
                }
            });
        } finally {
            // Restored so rows created by later refreshes show the link again.
            programa.setPropiedadGeneral("desactivarEnlacePedido", "0", false);
        }
    }

    @Test
    public void conLaVentanaDeImpresionLaEtiquetaSaleEnLaPosicionElegida() throws Exception {
        // With "1" the label button opens a position window instead of printing straight away.
        programa.setPropiedadGeneral("ventanaImpresion", "1", false);
        try {
            pulsar(fila(1002), ETIQUETA);
            final PosicionEtiqueta ventana = (PosicionEtiqueta) ventana("Etiqueta del pedido 1002");
            enEdt(new Runnable() {
                @Override
                public void run() {
                    // Two vertical divisions and position 2 are chosen, then printed: one page.
                    ventana.spinnerDivisionesVerticales.setValue(2);
                    ventana.comboPosicion.setSelectedItem(2);
                    ventana.btnImprimir.doClick();
                }
            });
            assertEquals(1, paginas(1));
            assertTrue(enTienda(1002).getBoolean("etiquetaDescargado"));
            pulsar(ventana, "Cerrar");
        } finally {
            programa.setPropiedadGeneral("ventanaImpresion", "0", false);
        }
    }

    /**
     * La fila del pedido en el listado, null si no está.
     */
    private static FilaPedido fila(long id) {
        // Walks every FilaPedido inside the panel labelled "pedidos"; a refresh can replace these
        // objects, so callers look rows up again rather than keeping them.
        for (FilaPedido fila : todos(buscar(programa, JPanel.class, "pedidos"), FilaPedido.class)) {
            if (fila.getId() == id) {
                return fila;
            }
        }
        return null;
    }

    /**
     * El pedido tal como lo tiene ahora el servidor de pruebas (dameInfoEtiqueta).
     */
    private static JSONObject enTienda(long id) throws Exception {
        // Asks the shop directly, outside the program: the action's parameters are copied into a
        // new map, the remote password is added, and the answer is parsed into the order's JSON.
        AccionRedObtenerInfoEtiqueta accion = new AccionRedObtenerInfoEtiqueta(id);
        Map<String, String> parametros = new HashMap<>(accion.getParametros());
        parametros.put("passRemota", PASS);
        String respuesta = accion.getTransmisor(tienda.getUrl() + PrileNia.urlModulo, null, 0, null, null).transmitir(parametros);
        return (JSONObject) accion.parsearRespuesta(respuesta).getResultado();
    }

    private static void esperarEnTienda(final long id, final String clave, final Object valor) throws Exception {
        esperar("pedido " + id + ": " + clave + " " + valor, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both sides go through String.valueOf, so a numeric value read from the JSON and
                // an Integer expected value compare by text ("4" equals "4"), and a missing key
                // (opt gives null) reads as "null".
                return String.valueOf(enTienda(id).opt(clave)).equals(String.valueOf(valor));
            }
        });
    }

    private static void marcar(final long... ids) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                // All clicks run in one event-thread task, one button per id; calling marcar again
                // with the same ids unmarks them.
                for (long id : ids) {
                    fila(id).btnMasivo.doClick();
                }
            }
        });
    }

    /**
     * Elige en el desplegable sin esperar: la pregunta que abre bloquea el hilo de eventos.
     */
    private static void elegir(final JComboBox<?> combo, final Object elemento) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                combo.setSelectedItem(elemento);
            }
        });
    }

    private static void pulsarLuego(final AbstractButton boton) {
        // Returns at once so the test thread can answer any modal question the click opens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boton.doClick();
            }
        });
    }

    /**
     * Escribe el texto y suelta la última tecla, como al teclear.
     */
    private static void teclear(final JTextField campo, final String texto) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                campo.setText(texto);
                // The released key carries the text's last character; texto must not be empty,
                // since charAt(-1) would throw.
                campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, texto.charAt(texto.length() - 1)));
            }
        });
    }

    /**
     * Contesta la pregunta abierta cuyo mensaje contiene el texto.
     */
    private static void responder(final String texto, final int respuesta) throws Exception {
        // The question is opened on the event thread at some later point, so its presence is
        // waited for first.
        esperar("la pregunta " + texto, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pregunta(texto) != null;
            }
        });
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Setting the value of a JOptionPane shown as a dialog closes that dialog with the
                // given answer.
                pregunta(texto).setValue(respuesta);
            }
        });
    }

    /**
     * La pregunta abierta cuyo mensaje contiene el texto, null si no hay.
     */
    private static JOptionPane pregunta(String texto) {
        // Window.getWindows also lists hidden windows, so only showing ones count, and
        // String.valueOf copes with non-text or null messages.
        for (Window ventana : Window.getWindows()) {
            for (JOptionPane panel : todos(ventana, JOptionPane.class)) {
                if (ventana.isShowing() && String.valueOf(panel.getMessage()).contains(texto)) {
                    return panel;
                }
            }
        }
        return null;
    }

    /**
     * La ventana abierta que muestra ese título.
     */
    private static Window ventana(final String titulo) throws Exception {
        esperar("la ventana " + titulo, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(null, JLabel.class, titulo) != null;
            }
        });
        // The window is reached through its title label, the same component the wait looked for.
        return SwingUtilities.getWindowAncestor(buscar(null, JLabel.class, titulo));
    }
}
