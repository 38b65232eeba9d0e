/*
 * Drives the program's real Swing windows against the test server. One program is started for the
 * whole class, and setup waits until its common lists and the order row with code CRMBSEURX have
 * loaded. Each test builds a window on the event thread through enEdt, sets its controls and
 * clicks a button. It then polls with esperar for the effect, which arrives later: a change in the
 * row's JSON data, in the stored label configuration, or a PDF printed into CARPETA_IMPRESOS. The
 * fila helper, used by setup and by the tests, finds rows in the panel named "pedidos". Two tests
 * work on the same CRMBSEURX row, so a change one of them makes stays visible to the other.
 */
package prilenia;

import prilenia.imprimir.pagina.PaginaA4;
import prilenia.imprimir.pagina.PaginaA5;
import prilenia.imprimir.pagina.PaginaManual;
import prilenia.otros.Configuracion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Local;
import prilenia.otros.OrientacionWrapper;
import prilenia.otros.Pais;
import prilenia.otros.Provincia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.CARPETA_IMPRESOS;
import static prilenia.EntornoPruebas.arrancar;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.todos;

/**
 * Detalle del pedido, local, tipos de etiqueta y posición de la etiqueta, con el programa contra
 * el servidor de pruebas (necesitan pantalla: DISPLAY, y la impresora "PDF").
 */
public class VentanasPedidoTest {
    /**
     * Assigned once in preparar and read by every test and by fila. It is static because JUnit
     * creates a new test instance for each test method.
     */
    private static PrileNia programa;

    @BeforeClass
    public static void preparar() throws Exception {
        programa = arrancar();
        // The wait ends only when there are exactly 4 carriers, 3 countries and 6 provinces and
        // the CRMBSEURX row is listed, so no test starts against a half-loaded listing.
        esperar("los datos comunes y los pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ComunesListadoPedidos comunes = programa.getComunes();
                return comunes.getTransportistas().size() == 4 && comunes.getPaises().size() == 3
                        && comunes.getProvincias().size() == 6 && fila("CRMBSEURX") != null;
            }
        });
    }

    @Test
    public void laDireccionGuardadaLlegaAlServidorYQuedaEnLosDatos() throws Exception {
        final FilaPedido fila = fila("CRMBSEURX");
        // One-element arrays and lists let the anonymous Runnable hand values to the test method,
        // which reads them after enEdt returns.
        final InfoPedido[] ventana = new InfoPedido[1];
        final List<String> provincias = new ArrayList<>();
        enEdt(new Runnable() {
            @Override
            public void run() {
                // The window gets the row itself as well as its data, and the later wait reads the
                // saved address back from that same row's getDatos().
                ventana[0] = new InfoPedido(null, fila.getDatos(), false, fila);
                // Al cambiar de país solo quedan sus provincias.
                ventana[0].comboPais.setSelectedItem(new Pais(15, "", ""));
                for (int i = 0; i < ventana[0].comboProvincia.getItemCount(); i++) {
                    provincias.add(ventana[0].comboProvincia.getItemAt(i).getNombre());
                }
                // The Pais and Provincia items are built with empty names; the province name is
                // checked later through what the server fills in, which is "Oporto" for province
                // 6.
                ventana[0].comboProvincia.setSelectedItem(new Provincia(6, "", 15));
                ventana[0].txtCiudad.setText("Oporto");
                ventana[0].btnGuardarDireccion.doClick();
            }
        });
        // Once country 15 is chosen, the province list holds exactly these two names, in this
        // order.
        assertEquals(Arrays.asList("Lisboa", "Oporto"), provincias);
        // El país y la provincia por nombre solo los pone el servidor.
        esperar("la dirección guardada en los datos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling continues until the server's reply has replaced the address in the row's
                // data with the country name filled in.
                return fila.getDatos().getJSONObject("direccion").getString("pais").equals("Portugal");
            }
        });
        JSONObject direccion = fila.getDatos().getJSONObject("direccion");
        // The city is the typed text, while the province name and the ISO country code can only
        // have come back from the server.
        assertEquals(Arrays.asList("Oporto", "Oporto", "PT"),
                Arrays.asList(direccion.getString("ciudad"), direccion.getString("provincia"), direccion.getString("isoPais")));
    }

    @Test
    public void elLocalSoloCambiaEnLaFilaSiElServidorLoAcepta() throws Exception {
        final FilaPedido fila = fila("CRMBSEURX");
        final LocalPedido[] ventana = new LocalPedido[1];
        enEdt(new Runnable() {
            @Override
            public void run() {
                // The window works on the shared row, so success is observed on fila itself.
                ventana[0] = new LocalPedido(fila);
                ventana[0].comboLocal.setSelectedItem(new Local(2, ""));
                ventana[0].btnAceptar.doClick();
            }
        });
        // The row's local only changes after the server replies, hence the wait instead of an
        // immediate assertion.
        esperar("el local 2 en la fila", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fila.getIdLocal() == 2;
            }
        });
        // Con otra contraseña el servidor lo rechaza y la fila no cambia.
        final FilaPedido rechazada = new FilaPedido(new JSONObject(fila.getDatos().toString()), programa.getComunes().getEstados(),
                programa.getComunes().getTransportistas(), fila.getUrl(), "otra", programa.getComunes().getLocales());
        // The rejected row is built from a parsed copy of the row's JSON, so this attempt cannot
        // touch the listed row. Its password "otra" is what makes the server refuse.
        enEdt(new Runnable() {
            @Override
            public void run() {
                ventana[0] = new LocalPedido(rechazada);
                ventana[0].comboLocal.setSelectedItem(new Local(1, ""));
                ventana[0].btnAceptar.doClick();
            }
        });
        esperar("la respuesta del servidor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The accept button becoming enabled again is taken as the sign that the reply has
                // been handled.
                return ventana[0].btnAceptar.isEnabled();
            }
        });
        // The copy was taken after the first change succeeded, so it still reads 2 after local 1
        // was refused.
        assertEquals(2, rechazada.getIdLocal());
    }

    @Test
    public void hayUnBotonParaLaEtiquetaPorDefectoYOtroPorCadaTipoDeLosTransportistas() throws Exception {
        final List<String> tipos = new ArrayList<>();
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Every component of panelEtiquetas is cast to JButton, so any other kind of
                // component there would fail the test with a ClassCastException.
                for (Component boton : new PosiblesEtiquetas().panelEtiquetas.getComponents()) {
                    tipos.add(((JButton) boton).getActionCommand());
                }
            }
        });
        // The default label's button comes first, followed by one button per carrier label type,
        // in this order.
        assertEquals(Arrays.asList("etiquetaDefecto", "correos", "dhl", "seur"), tipos);
    }

    @Test
    public void guardarGrabaLosValoresElegidos() throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                // Index 0 of the printer combo is the entry whose name is checked below.
                PosicionEtiqueta ventana = new PosicionEtiqueta(0, new ConfiguracionEtiqueta("dhl"), "dhl");
                ventana.comboImpresora.setSelectedIndex(0);
                ventana.comboPagina.setSelectedItem(new PaginaManual());
                ventana.spinnerAncho.setValue(100);
                ventana.spinnerAlto.setValue(150);
                ventana.spinnerDivisionesHorizontales.setValue(2);
                ventana.spinnerDivisionesVerticales.setValue(3);
                ventana.comboOrientacion.setSelectedItem(new OrientacionWrapper(OrientationRequested.LANDSCAPE));
                ventana.spinnerCopias.setValue(2);
                ventana.btnGuardar.doClick();
            }
        });
        // A fresh ConfiguracionEtiqueta for "dhl" reads back what btnGuardar stored, which shows
        // the values reached the configuration and did not just stay in the window.
        ConfiguracionEtiqueta guardada = new ConfiguracionEtiqueta("dhl");
        assertEquals("Solicitar pero no imprimir", guardada.getImpresora());
        assertTrue(guardada.getPagina(null) instanceof PaginaManual);
        assertEquals(new Dimension(100, 150), guardada.getPagina(null).getDimensionesPagina());
        // The horizontal divisions, vertical divisions and copies are compared together as one
        // list: 2, 3, 2.
        assertEquals(Arrays.asList(2, 3, 2), Arrays.asList(guardada.getDivisionesHorizontales(), guardada.getDivisionesVerticales(), guardada.getCopias()));
        assertEquals(OrientationRequested.LANDSCAPE, guardada.getOrientacion().getOrientacion());
    }

    @Test
    public void unaEtiquetaGuardadaSinDivisionesValidasTieneUnaYElA5EsElA5() throws Exception {
        // The stored label has no horizontal divisions and a non-numeric "dos" for the vertical
        // ones. The page is stored as the A5 class name.
        JSONObject etiqueta = new JSONObject().put("pagina", PaginaA5.class.getName()).put("divisionesVerticales", "dos")
                .put("impresora", "PDF").put("orientacion", new OrientacionWrapper(OrientationRequested.PORTRAIT).serializar());
        // The label is written straight into the configuration of server autoId 1 under the name
        // "seur", which is where ConfiguracionEtiqueta("seur") finds it.
        Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='1']", "etiqueta", etiqueta.toString(), false, "seur");
        final Object[] divisiones = new Object[2];
        enEdt(new Runnable() {
            @Override
            public void run() {
                PosicionEtiqueta ventana = new PosicionEtiqueta(0, new ConfiguracionEtiqueta("seur"), "seur");
                divisiones[0] = ventana.spinnerDivisionesHorizontales.getValue();
                divisiones[1] = ventana.spinnerDivisionesVerticales.getValue();
                ventana.dispose();
            }
        });
        // A missing division count and an unreadable one both show as 1 in their spinners.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(divisiones));
        // The stored class name comes back as a page whose media type is ISO A5.
        assertEquals(MediaSizeName.ISO_A5, new ConfiguracionEtiqueta("seur").getPagina(null).getTipoPagina());
    }

    @Test
    public void laEtiquetaSeImprimeEnElHuecoDeLaPosicionElegida() throws Exception {
        // Files already present are recorded so that only a PDF produced by this print counts.
        // list() returns null if the folder is missing or unreadable, and that case is treated as
        // an empty folder.
        final List<String> anteriores = Arrays.asList(CARPETA_IMPRESOS.list() == null ? new String[0] : CARPETA_IMPRESOS.list());
        final int[] posiciones = new int[1];
        enEdt(new Runnable() {
            @Override
            public void run() {
                // 1003 is the order number that later appears in the printed file's name.
                PosicionEtiqueta ventana = new PosicionEtiqueta(1003, new ConfiguracionEtiqueta("correos"), "correos");
                for (int i = 0; i < ventana.comboImpresora.getItemCount(); i++) {
                    if (ventana.comboImpresora.getItemAt(i).equals("PDF")) {
                        ventana.comboImpresora.setSelectedIndex(i);
                    }
                }
                ventana.comboPagina.setSelectedItem(new PaginaA4());
                ventana.spinnerDivisionesHorizontales.setValue(2);
                ventana.spinnerDivisionesVerticales.setValue(2);
                ventana.comboOrientacion.setSelectedItem(new OrientacionWrapper(OrientationRequested.PORTRAIT));
                ventana.spinnerCopias.setValue(1);
                // Read after the divisions are set: with 2 by 2 the position combo holds 4
                // entries.
                posiciones[0] = ventana.comboPosicion.getItemCount();
                ventana.comboPosicion.setSelectedItem(4);
                ventana.btnImprimir.doClick();
            }
        });
        assertEquals(4, posiciones[0]);
        final BufferedImage[] pagina = new BufferedImage[1];
        esperar("la etiqueta en la impresora PDF", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (File fichero : CARPETA_IMPRESOS.listFiles()) {
                    // Once a page has been rendered, pagina[0] is no longer null, so later files
                    // are skipped. Only new files whose name carries order 1003 are taken.
                    if (pagina[0] == null && fichero.getName().startsWith("Acmesoft_1003") && !anteriores.contains(fichero.getName())) {
                        // Falla mientras cups-pdf aún lo está escribiendo.
                        try (PDDocument documento = PDDocument.load(fichero)) {
                            // Page 0 is rendered in grey at 50 DPI, which is enough to locate the
                            // ink and keeps the pixel scan below small.
                            pagina[0] = new PDFRenderer(documento).renderImageWithDPI(0, 50, ImageType.GRAY);
                        }
                    }
                }
                return pagina[0] != null;
            }
        });
        // Con 2 por 2, la posición 4 es el cuarto inferior derecho de la hoja.
        int minimoX = pagina[0].getWidth();
        // The minima start at the width and height, so a page with no ink leaves minimoX equal to
        // the width, and the first assertion then fails.
        int minimoY = pagina[0].getHeight();
        for (int x = 0; x < pagina[0].getWidth(); x++) {
            for (int y = 0; y < pagina[0].getHeight(); y++) {
                // In the grey render the low byte of each pixel is its grey level; any level below
                // 160 counts as printed.
                if ((pagina[0].getRGB(x, y) & 0xFF) < 160) {
                    minimoX = Math.min(minimoX, x);
                    minimoY = Math.min(minimoY, y);
                }
            }
        }
        // The top-left corner of all the ink must lie past the middle in both directions. For
        // example, on a render 400 pixels wide, minimoX must be between 201 and 399.
        assertTrue(minimoX < pagina[0].getWidth() && minimoX > pagina[0].getWidth() / 2);
        assertTrue(minimoY > pagina[0].getHeight() / 2);
    }

    /**
     * La fila del listado con ese código, null si no está.
     */
    private static FilaPedido fila(String codigo) {
        // Returns the first matching row. It returns null both when the "pedidos" panel is absent
        // and when no row has the code, and preparar's wait relies on that null. A row whose data
        // lacks "codigo" makes getString throw.
        JPanel pedidos = buscar(programa, JPanel.class, "pedidos");
        if (pedidos != null) {
            for (FilaPedido fila : todos(pedidos, FilaPedido.class)) {
                if (fila.getDatos().getString("codigo").equals(codigo)) {
                    return fila;
                }
            }
        }
        return null;
    }
}
