package prilenia;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static prilenia.EntornoPruebas.arrancar;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.paginas;
import static prilenia.EntornoPruebas.pulsar;
import static prilenia.EntornoPruebas.pulsarSinEsperar;
import static prilenia.EntornoPruebas.responder;

/**
 * Lo que el programa imprime solo (necesita pantalla: DISPLAY, y la impresora "PDF"): en su propia
 * clase, porque imprime en cualquier momento. Cada pedido se entrega una sola vez para imprimirlo
 * solo, así que la prueba va en dos tandas: la del arranque con el filtro de Seur y la que sigue al
 * quitarlo.
 */
public class ImpresionAutomaticaTest {
    private static final String SONIDO = "Falta el archivo de sonido.";

    @Test
    public void losPedidosNuevosYLasEtiquetasDeLaPdaSeImprimenSolos() throws Exception {
        // Pedido y factura de los pedidos en estado 2, 3 o 10 (10 tras uno menor) que estén
        // pagados; sin sonido. Las etiquetas de la PDA, solo las del empleado 2.
        final PrileNia programa = arrancar("imprimirAuto", "1,2", "estadosImprimibles", "2,3,10", "imprimirNoPagados", "0",
                "filtroMensajeria", "2", "tiempoActualizacion", "2", "noImprimirEtiquetasPDA", "0", "empleado", "2");
        // La etiqueta de 1007 (la de 1001 es del empleado 1) y, de los de Seur, 1001 y 1004 (1008
        // está en el estado 3 pero sin pagar).
        assertEquals(5, paginas(5));
        assertNull(buscar(null, JTextArea.class, SONIDO));
        // Sin filtro, con los no pagados y el sonido: 1002 (estado 10, sin pagar) y 1003 (estado 3).
        // 1005 está en el 12, y 1007 pasó a Enviado al imprimirse su etiqueta.
        final ListadoPedidos listado = (ListadoPedidos) buscar(programa, JPanel.class, "pedidos");
        pulsar(listado, "Filtros");
        esperar("los filtros", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(null, JLabel.class, "Filtros de la lista de pedidos") != null;
            }
        });
        Window filtros = SwingUtilities.getWindowAncestor(buscar(null, JLabel.class, "Filtros de la lista de pedidos"));
        pulsar(filtros, "Limpiar filtros");
        pulsar(filtros, "Filtrar");
        pulsar(filtros, "Cerrar");
        enEdt(new Runnable() {
            @Override
            public void run() {
                buscar(programa, JCheckBox.class, "Imprimir no pagados").setSelected(true);
                buscar(programa, JCheckBox.class, "Activar sonidos").setSelected(true);
            }
        });
        pulsarSinEsperar(programa, "Guardar");
        responder("La configuración se ha actualizado con éxito.", null);
        assertEquals(4, paginas(4));
        // Sin altavoz ni fichero de sonido, pedirlo deja el aviso de que falta.
        esperar("el aviso del sonido", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(null, JTextArea.class, SONIDO) != null;
            }
        });
    }
}
