/*
 * Tests the orders tab and the server form without a reachable server. preparar creates the
 * program on the event thread and turns off VentanaHandler log handlers so failed requests open no
 * windows. It then loads a temporary configuration whose server points to a closed port and
 * creates that server's listing. It keeps the listing's network action, so the tests check the
 * request parameters it would send, and the widget state, instead of data.
 */
package prilenia;

import prilenia.otros.Servidor;
import prilenia.otros.VentanaHandler;
import prilenia.red.AccionRedObtenerListado;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;

/**
 * La pestaña de pedidos y el formulario del servidor (necesitan pantalla: DISPLAY).
 */
public class ListadoPedidosTest {
    /**
     * The folder and the configuration file written in it are deleted after the class runs.
     */
    @ClassRule
    public static TemporaryFolder carpeta = new TemporaryFolder();
    private static ListadoPedidos listado;
    private static AccionRedObtenerListado accion;

    @BeforeClass
    public static void preparar() throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Built on the event thread like any Swing frame; the object is not kept here.
                new PrileNia();
            }
        });
        // Las peticiones a un puerto cerrado fallan; sus avisos no abren ventanas.
        for (Handler handler : Logger.getGlobal().getHandlers()) {
            if (handler instanceof VentanaHandler) {
                handler.setLevel(Level.OFF);
            }
        }
        // Una configuración propia con el servidor 1, sin tocar la del programa.
        File fichero = carpeta.newFile("configuracion.xml");
        Files.write(fichero.toPath(), Arrays.asList("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>",
                "<configuracion><general><titulo>Pruebas</titulo></general><servidores>",
                "<servidor autoId=\"1\"><alias>Tienda</alias><url>http://127.0.0.1:1</url></servidor>",
                "</servidores></configuracion>"), StandardCharsets.UTF_8);
        // Fully qualified because this package's own Configuracion is the server form used in the
        // last test.
        prilenia.otros.Configuracion.cargar(fichero);
        listado = CentralizaServidor.nuevoServidor("http://127.0.0.1:1", "clave", 600, 600, 1).getListado();
        // The same action object is reused for each request, so reading its parameters after a
        // click shows what was last requested.
        accion = (AccionRedObtenerListado) listado.getComunicaciones().getComunicadorListado().getAccion();
    }

    @Test
    public void laPaginaYLaBusquedaLleganALaPeticion() throws Exception {
        // Tres páginas; la segunda y la tercera se piden como 1 y 2 (el servidor cuenta desde 0).
        listado.actualizarListado(new ArrayList<FilaPedido>(), listado.getComunicaciones().getPagina().getCantidadPorPagina() * 3 - 1);
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Two clicks reach page index 2, the third page.
                buscar(listado, AbstractButton.class, ">").doClick();
                buscar(listado, AbstractButton.class, ">").doClick();
            }
        });
        assertEquals("2", accion.getParametros().get("pagina"));
        assertNotNull(buscar(listado, JLabel.class, "Página 3 de 3"));
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Going back one page requests index 1.
                buscar(listado, AbstractButton.class, "<").doClick();
            }
        });
        assertEquals("1", accion.getParametros().get("pagina"));

        // Buscar vuelve a la primera página.
        enEdt(new Runnable() {
            @Override
            public void run() {
                JTextField buscador = buscar(listado, JTextField.class, "");
                buscador.setText("Ana López");
                // postActionEvent acts like pressing Enter in the field, which starts the search.
                buscador.postActionEvent();
            }
        });
        Map<String, String> parametros = accion.getParametros();
        assertEquals("Ana López", parametros.get("textoBuscado"));
        // A new search resets the page to index 0.
        assertEquals("0", parametros.get("pagina"));
    }

    @Test
    public void elBotonFiltrosSeMarcaMientrasUnFiltroGuardadoReduceElListado() throws Exception {
        final AbstractButton filtros = buscar(listado, AbstractButton.class, "Filtros");
        enEdt(new Runnable() {
            @Override
            public void run() {
                // The button is coloured first so its no-filter background can be recorded.
                listado.colorearBoton();
            }
        });
        final java.awt.Color sinFiltro = filtros.getBackground();
        PrileNia.getInstancia().setPropiedadEspecifica("filtroEstado", "5", false, 1);
        enEdt(new Runnable() {
            @Override
            public void run() {
                listado.filtrarLista();
            }
        });
        // The saved filter reaches the request as idEstado and the button background changes.
        assertEquals("5", accion.getParametros().get("idEstado"));
        assertNotEquals(sinFiltro, filtros.getBackground());
        // "0" es cualquiera.
        PrileNia.getInstancia().setPropiedadEspecifica("filtroEstado", "0", false, 1);
        enEdt(new Runnable() {
            @Override
            public void run() {
                listado.filtrarLista();
            }
        });
        // With "0" the filter no longer narrows the list, so the button returns to its first
        // colour.
        assertEquals(sinFiltro, filtros.getBackground());
    }

    @Test
    public void elFormularioDelServidorDevuelveElServidorEditadoOCancela() throws Exception {
        // Two identical forms: the first is saved and the second cancelled after the same edits.
        final Configuracion[] formularios = new Configuracion[2];
        enEdt(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    formularios[i] = new Configuracion(null, new Servidor("Tienda", "http://127.0.0.1:8089", "clave", 4));
                    // Fields are found by the text they start with, the alias and the password.
                    buscar(formularios[i].getContentPane(), JTextField.class, "Tienda").setText("Tienda nueva");
                    buscar(formularios[i].getContentPane(), JTextField.class, "clave").setText("otra");
                }
                buscar(formularios[0].getContentPane(), AbstractButton.class, "Guardar").doClick();
                buscar(formularios[1].getContentPane(), AbstractButton.class, "Cancelar").doClick();
            }
        });
        assertEquals(JOptionPane.OK_OPTION, formularios[0].getResultado());
        Servidor servidor = formularios[0].getServidor();
        // The saved server carries the edited alias and password, while URL and id 4 stay as
        // given.
        assertEquals(Arrays.asList("Tienda nueva", "http://127.0.0.1:8089", "otra", 4),
                Arrays.<Object>asList(servidor.getAlias(), servidor.getUrl(), servidor.getPass(), servidor.getId()));
        // Cancel reports CANCEL_OPTION despite the edits.
        assertEquals(JOptionPane.CANCEL_OPTION, formularios[1].getResultado());
    }
}
