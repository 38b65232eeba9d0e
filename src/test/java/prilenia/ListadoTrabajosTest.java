package prilenia;

import prilenia.red.AccionRedModificarEstado;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.abierta;
import static prilenia.EntornoPruebas.PASS;
import static prilenia.EntornoPruebas.arrancar;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.paginas;
import static prilenia.EntornoPruebas.pulsar;
import static prilenia.EntornoPruebas.pulsarSinEsperar;
import static prilenia.EntornoPruebas.responder;
import static prilenia.EntornoPruebas.tienda;
import static prilenia.EntornoPruebas.todos;

/**
 * La pestaña de pedidos y lo que abre: paginación, búsqueda, recargas, filtros, ajustes de
 * impresión y los botones del día (necesitan pantalla: DISPLAY, y la impresora "PDF"). Cada prueba
 * pone su propia búsqueda antes de usar las filas.
 */
public class ListadoTrabajosTest {
    private static PrileNia programa;
    private static ListadoPedidos listado;

    @BeforeClass
    public static void preparar() throws Exception {
        // Tres pedidos por página: los ocho de la tienda ocupan tres páginas. Sin recargas
        // periódicas salvo donde se prueban.
        programa = arrancar("cantidadPagina", "3", "tiempoActualizacion", "3600");
        listado = (ListadoPedidos) buscar(programa, JPanel.class, "pedidos");
        esperar("los pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(listado, JLabel.class, "Pedidos: 8") != null;
            }
        });
    }

    @Test
    public void elListadoPaginaBuscaSeRefrescaYSeRecargaSolo() throws Exception {
        buscarPedidos("");
        esperarFilas(1008L, 1007L, 1006L);
        muestra("Página 1 de 3", "Pedidos: 8");
        pulsar(listado, ">");
        esperarFilas(1005L, 1004L, 1003L);
        pulsar(listado, ">");
        esperarFilas(1002L, 1001L);
        muestra("Página 3 de 3");
        // Se busca por el nombre del cliente desde la primera página; sin resultados, sin filas.
        buscarPedidos("Ruiz");
        esperarFilas(1006L, 1003L);
        muestra("Página 1 de 1", "Pedidos: 2");
        buscarPedidos("zzz");
        esperarFilas();
        muestra("Pedidos: 0");
        // Lo que otro cambia en la tienda llega al refrescar y, con un intervalo corto, solo.
        buscarPedidos("1003");
        esperarFilas(1003L);
        cambiarEstadoEnTienda(1003, 5);
        pulsar(listado, "Refrescar");
        esperarEstado(1003, 5);
        guardarIntervalo("3600", "2");
        try {
            cambiarEstadoEnTienda(1003, 6);
            esperarEstado(1003, 6);
        } finally {
            guardarIntervalo("2", "3600");
        }
    }

    @Test
    public void losFiltrosReducenElListadoSeGuardanEImprimenLoFiltrado() throws Exception {
        buscarPedidos("");
        esperarFilas(1008L, 1007L, 1006L);
        final Container filtros = abrirFiltros();
        // Los pedidos de Correos están pagados: salen digan lo que digan los no pagados.
        elegir(filtros, "Correos Paq 48");
        final List<JFormattedTextField> fechas = todos(filtros, JFormattedTextField.class);
        // Una fecha que no existe se marca y no se guarda nada.
        enEdt(new Runnable() {
            @Override
            public void run() {
                fechas.get(0).setText("31/02/2026");
            }
        });
        pulsar(filtros, "Filtrar");
        assertEquals(Color.RED, fechas.get(0).getBackground());
        assertEquals("", programa.getPropiedad("filtroMensajeria", 1));
        enEdt(new Runnable() {
            @Override
            public void run() {
                fechas.get(0).setText("01/01/2000");
                fechas.get(1).setText("09:30");
            }
        });
        pulsar(filtros, "Filtrar");
        esperarFilas(1006L, 1003L);
        muestra("Pedidos: 2");
        pulsar(filtros, "<html>Imprimir pedidos<br/>usando filtros</html>");
        assertEquals(2, paginas(2));
        pulsar(filtros, "Cerrar");
        // Al volver a abrir están los filtros guardados del servidor, la hora también.
        Container otraVez = abrirFiltros();
        assertNotNull(buscar(otraVez, JFormattedTextField.class, "09:30"));
        List<String> elegidos = new ArrayList<>();
        for (JComboBox<?> combo : todos(otraVez, JComboBox.class)) {
            elegidos.add(combo.getSelectedItem().toString());
        }
        assertTrue(elegidos.toString(), elegidos.contains("Correos Paq 48"));
        pulsar(otraVez, "Limpiar filtros");
        pulsar(otraVez, "Filtrar");
        esperar("todos los pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(listado, JLabel.class, "Pedidos: 8") != null;
            }
        });
        pulsar(otraVez, "Cerrar");
    }

    @Test
    public void losAjustesDeFacturaYDeCadaEtiquetaSeGuardanYSeObedecen() throws Exception {
        // Copias de la factura y de la etiqueta de Seur; las demás pruebas no imprimen ninguna.
        pulsar(programa, "Configurar factura");
        PosicionEtiqueta factura = abierta(PosicionEtiqueta.class);
        copias(factura, 2);
        pulsar(programa, "Configurar etiquetas");
        Window tipos = abierta(PosiblesEtiquetas.class);
        pulsar(tipos, "seur");
        PosicionEtiqueta seur = abierta(PosicionEtiqueta.class);
        assertEquals("Configuración de seur", seur.lblTitulo.getText());
        copias(seur, 3);
        tipos.dispose();
        buscarPedidos("1001");
        FilaPedido fila = esperarFilas(1001L).get(0);
        pulsar(fila, "<html>Imprimir<br/> factura</html>");
        assertEquals(2, paginas(2));
        pulsar(fila, "<html>Imprimir etiqueta</html>");
        assertEquals(3, paginas(3));
    }

    @Test
    public void elManifestDeSeurDelDiaSeImprime() throws Exception {
        // La tienda tiene un transportista de Seur: el botón se muestra.
        assertTrue(buscar(listado, JButton.class, "<html>Manifest<br/>Seur</html>").isVisible());
        pulsar(listado, "<html>Manifest<br/>Seur</html>");
        assertEquals(1, paginas(1));
    }

    @Test
    public void elCierreDeDhlSeGeneraSeListaYSeReimprime() throws Exception {
        // Detrás de la licencia "cierreDiaDhl": el botón se muestra como lo haría ella.
        enEdt(new Runnable() {
            @Override
            public void run() {
                listado.visibleCierreDhl();
            }
        });
        pulsar(listado, "<html>Cierre<br/>DHL</html>");
        final Window cierres = abierta(CierreDhl.class);
        pulsar(cierres, "Generar");
        // Cada cierre sale en dos copias; después aparece en la lista de los de hoy.
        assertEquals(2, paginas(2));
        esperar("el cierre en la lista", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buscar(cierres, JButton.class, "Imprimir") != null;
            }
        });
        pulsar(cierres, "Imprimir");
        assertEquals(2, paginas(2));
        cierres.dispose();
    }

    @Test
    public void elResumenDeLosPedidosImpresosDeLaPdaSeImprime() throws Exception {
        // Detrás de la licencia "imaximprimepedidosservidorpda": el botón se muestra como ella.
        enEdt(new Runnable() {
            @Override
            public void run() {
                listado.setVisibleResumenPdas(true);
            }
        });
        pulsar(listado, "<html>Resumen<br/>PDA</html>");
        assertEquals(1, paginas(1));
    }

    private static void buscarPedidos(final String texto) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                // El buscador es el primer campo de la pestaña; los de las filas van detrás.
                JTextField buscador = todos(listado, JTextField.class).get(0);
                buscador.setText(texto);
                buscador.postActionEvent();
            }
        });
    }

    /**
     * Espera a que el listado muestre esos pedidos y devuelve sus filas.
     */
    private static List<FilaPedido> esperarFilas(final Long... ids) throws Exception {
        final List<FilaPedido> filas = new ArrayList<>();
        esperar("las filas " + Arrays.toString(ids), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                filas.clear();
                List<Long> mostrados = new ArrayList<>();
                for (FilaPedido fila : todos(listado, FilaPedido.class)) {
                    filas.add(fila);
                    mostrados.add(fila.getId());
                }
                return mostrados.equals(Arrays.asList(ids));
            }
        });
        return filas;
    }

    private static void esperarEstado(final long id, final long estado) throws Exception {
        esperar("el pedido " + id + " en el estado " + estado, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return todos(listado, FilaPedido.class).get(0).getIdEstado() == estado;
            }
        });
    }

    private static void muestra(String... textos) {
        for (String texto : textos) {
            assertNotNull(texto, buscar(listado, JLabel.class, texto));
        }
    }

    /**
     * Cambia el estado en la tienda como lo haría otro puesto.
     */
    private static void cambiarEstadoEnTienda(long id, long estado) throws Exception {
        AccionRedModificarEstado accion = new AccionRedModificarEstado(id, estado);
        Map<String, String> parametros = new HashMap<>(accion.getParametros());
        parametros.put("passRemota", PASS);
        accion.getTransmisor(tienda.getUrl() + PrileNia.urlModulo, null, 0, null, null).transmitir(parametros);
    }

    /**
     * Escribe el tiempo de actualización en la configuración y la guarda.
     */
    private static void guardarIntervalo(final String anterior, final String nuevo) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                buscar(programa, JTextField.class, anterior).setText(nuevo);
            }
        });
        pulsarSinEsperar(programa, "Guardar");
        responder("La configuración se ha actualizado con éxito.", null);
    }

    private static Container abrirFiltros() throws Exception {
        pulsar(listado, "Filtros");
        return abierta(FiltrosListado.class).getContentPane();
    }

    /**
     * Elige en el desplegable que lo tiene el elemento con ese texto.
     */
    private static void elegir(final Container contenedor, final String texto) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                for (JComboBox<?> combo : todos(contenedor, JComboBox.class)) {
                    for (int i = 0; i < combo.getItemCount(); i++) {
                        if (combo.getItemAt(i).toString().equals(texto)) {
                            combo.setSelectedIndex(i);
                        }
                    }
                }
            }
        });
    }

    private static void copias(final PosicionEtiqueta ventana, final int copias) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                ventana.spinnerCopias.setValue(copias);
                ventana.btnGuardar.doClick();
                ventana.btnCerrar.doClick();
            }
        });
    }
}
