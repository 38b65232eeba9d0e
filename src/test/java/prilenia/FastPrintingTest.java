/*
 * Checks the Fast Printing panel of the whole running program by scanning order ids into its text
 * field. Setup waits for the order list, then adds the panel's tab through the program's private
 * RecolocaTabs. The single test then reads the panel's labels and the PDF folder. Each scan is set
 * and fired in one waited event task, and results that arrive later are polled for by label text.
 */
package prilenia;

import prilenia.otros.Configuracion;
import prilenia.otros.RecolocaTabs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static prilenia.EntornoPruebas.abierta;
import static prilenia.EntornoPruebas.arrancar;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.paginas;
import static prilenia.EntornoPruebas.pulsar;
import static prilenia.EntornoPruebas.pulsarSinEsperar;
import static prilenia.EntornoPruebas.todos;

/**
 * La pestaña "Fast Printing" (necesita pantalla: DISPLAY, y la impresora "PDF"). La tienda de
 * pruebas no da la licencia "imaximprimepedidosservidorfastprinting": la prueba empieza detrás de
 * ella, con la pestaña puesta como la pondría la licencia.
 */
public class FastPrintingTest {
    private static PrileNia programa;
    /**
     * Found by its name after the tab is inserted; every helper here searches only inside this
     * panel.
     */
    private static JPanel fastPrinting;

    @BeforeClass
    public static void preparar() throws Exception {
        // The general property tiempoActualizacion is set to 3600 before the program starts.
        programa = arrancar("tiempoActualizacion", "3600");
        esperar("los pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(programa, JLabel.class, "Pedidos: 8") != null;
            }
        });
        // The tabs are rearranged on the event thread through the private recoloca field.
        // "pedidos" is removed, then inserted again together with "fastPrinting", and recolocar
        // lays them out.
        final Field recoloca = PrileNia.class.getDeclaredField("recoloca");
        recoloca.setAccessible(true);
        enEdt(new Runnable() {
            @Override
            public void run() {
                try {
                    RecolocaTabs tabs = (RecolocaTabs) recoloca.get(programa);
                    tabs.eliminarTabs(new String[]{"pedidos"});
                    tabs.insertarTabs(new String[]{"pedidos", "fastPrinting"});
                    tabs.recolocar();
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        fastPrinting = buscar(programa, JPanel.class, "fastPrinting");
    }

    @Test
    public void elPedidoEscaneadoImprimeLoElegidoYMuestraSuDireccionEditable() throws Exception {
        // Pedido and Factura are pressed to choose what a scan prints.
        pulsar(fastPrinting, "Pedido");
        pulsar(fastPrinting, "Factura");
        escanear("abc");
        esperarTexto("Id de pedido incorrecto.");
        // 5 (Entregado) no está entre los estados de fast printing de la tienda.
        escanear("1006");
        esperarTexto("El pedido indicado no tiene un estado imprimible.");
        // For a valid order, the confirmation and the customer's name must appear and exactly two
        // pages must come out; paginas returns the total over the jobs it read.
        escanear("1001");
        esperarTexto("Se ha solicitado la impresión.");
        esperarTexto("Juan García Sánchez");
        assertEquals(2, paginas(2));
        // Las imágenes de sus dos productos, cada una a su tamaño cuando llega.
        esperar("las imágenes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A product image counts only once both its icon and the label itself are 80
                // pixels wide.
                List<JLabel> imagenes = new ArrayList<>();
                for (JLabel etiqueta : todos(fastPrinting, JLabel.class)) {
                    if (etiqueta.getIcon() != null && etiqueta.getIcon().getIconWidth() == 80 && etiqueta.getWidth() == 80) {
                        imagenes.add(etiqueta);
                    }
                }
                return imagenes.size() == 2;
            }
        });
        // Editar is clicked without waiting, as for a modal window, and abierta returns the last
        // InfoPedido showing. After saving, the panel must show the new first address line.
        pulsarSinEsperar(fastPrinting, "Editar");
        final InfoPedido info = abierta(InfoPedido.class);
        enEdt(new Runnable() {
            @Override
            public void run() {
                info.txtDireccion1.setText("Calle de Alcalá 200");
                info.btnGuardarDireccion.doClick();
            }
        });
        esperarTexto("Calle de Alcalá 200 3º B");
        pulsar(info, "Cerrar");
        // El enlace de seguimiento es solo el del último pedido escaneado, y sin él no queda enlace.
        pulsar(fastPrinting, "Factura");
        // Scanning the same order twice must still leave only one mouse listener on the tracking
        // label.
        escanear("1005");
        escanear("1005");
        assertEquals(1, buscar(fastPrinting, JLabel.class, "<HTML>Seguimiento: <U>JD014600003SE</U></HTML>").getMouseListeners().length);
        escanear("1001");
        assertEquals(0, buscar(fastPrinting, JLabel.class, "Seguimiento: ").getMouseListeners().length);
        // Sin la impresora de su tipo de etiqueta se avisa, aunque el pedido salga.
        Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='1']", "etiqueta", "{\"impresora\": \"Ninguna\"}", false, "seur");
        // The printer for the "seur" label type was just set to "Ninguna". The scan must warn, and
        // paginas then waits until the new pages total four.
        pulsar(fastPrinting, "Etiqueta");
        escanear("1001");
        esperarTexto("No hay ninguna impresora seleccionada.");
        assertEquals(4, paginas(4));
    }

    /**
     * Sets the code and fires the field's action listeners as Enter would. Because the task is
     * waited for, the handler has run when escanear returns.
     */
    private static void escanear(final String codigo) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                JTextField campo = todos(fastPrinting, JTextField.class).get(0);
                campo.setText(codigo);
                campo.postActionEvent();
            }
        });
    }

    /**
     * Polls the panel for a label whose text or name equals the given text.
     */
    private static void esperarTexto(final String texto) throws Exception {
        esperar(texto, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(fastPrinting, JLabel.class, texto) != null;
            }
        });
    }
}
