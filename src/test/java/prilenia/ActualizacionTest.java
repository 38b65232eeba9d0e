package prilenia;

import prilenia.imprimir.pagina.PaginaA4;
import prilenia.otros.Configuracion;
import prilenia.otros.ConfiguracionEtiqueta;
import tienda.ServidorTienda;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.carpetaPrograma;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;

/**
 * El programa arrancado, como lo hace main, sobre la configuración de una versión anterior (la
 * 52), y vuelto a arrancar (necesita pantalla: DISPLAY).
 */
public class ActualizacionTest {
    private static ServidorTienda tienda;

    @BeforeClass
    public static void arrancar() throws Exception {
        tienda = new ServidorTienda(0, new File("stubs/tienda.json"));
        tienda.iniciar();
        // Antes de la 53 la impresora y las copias de pedidos eran propiedades del servidor.
        String pass = Base64.getEncoder().encodeToString(("pass" + EntornoPruebas.PASS).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(carpetaPrograma(), "configuracion.xml").toPath(), Arrays.asList(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>",
                "<configuracion><general><titulo>Acme Imprime Pedidos</titulo><version>52</version>",
                "<campoOrdenacion>1</campoOrdenacion></general><servidores>",
                "<servidor autoId=\"1\"><alias>Tienda</alias><url>" + tienda.getUrl() + "</url><pass ofuscada=\"1\">" + pass + "</pass>",
                "<impresoraPrincipal>PDF</impresoraPrincipal><copiasPedidos>2</copiasPedidos></servidor>",
                "</servidores></configuracion>"), StandardCharsets.UTF_8);
        PrileNia.main(new String[0]);
        // Con los pedidos ya mostrados, el segundo arranque no crea su ventana mientras las
        // comunicaciones del primero crean las filas fuera del hilo de eventos.
        esperar("la ventana con sus pedidos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrileNia.getInstancia() != null && PrileNia.getInstancia().isShowing()
                        && buscar(PrileNia.getInstancia(), JLabel.class, "Pedidos: 8") != null;
            }
        });
    }

    @Test
    public void laConfiguracionDeLaVersion52SePoneAlDia() throws Exception {
        Configuracion configuracion = Configuracion.getInstance();
        assertEquals("83", configuracion.getPropiedad("/configuracion/general/version"));
        // La 44 ya estaba aplicada: la ordenación elegida se queda.
        assertEquals("1", configuracion.getPropiedad("/configuracion/general/campoOrdenacion"));
        // La 53 copia la impresora principal a la de facturas y a la de pedidos.
        assertEquals("PDF", configuracion.getPropiedad("/configuracion/servidores/servidor[@autoId='1']/impresoraFacturas"));
        assertEquals("PDF", configuracion.getPropiedad("/configuracion/servidores/servidor[@autoId='1']/impresoraPedidos"));
        // La 78 hace con ellas y con las copias la configuración de impresión de pedido y factura.
        for (String tipo : new String[]{"pedido", "factura"}) {
            ConfiguracionEtiqueta etiqueta = new ConfiguracionEtiqueta(tipo, 1);
            assertEquals(Arrays.<Object>asList("PDF", tipo.equals("pedido") ? 2 : 1, 1, 1, PaginaA4.class),
                    Arrays.<Object>asList(etiqueta.getImpresora(), etiqueta.getCopias(), etiqueta.getDivisionesHorizontales(),
                            etiqueta.getDivisionesVerticales(), etiqueta.getPagina(null).getClass()));
        }
        assertEquals("PDF", PrileNia.getInstancia().getNombreImpresoraPedidos());
    }

    @Test
    public void laVentanaVuelveConElTamanhoYElSitioConQueSeCerro() throws Exception {
        final PrileNia anterior = PrileNia.getInstancia();
        final Rectangle ajuste = new Rectangle(130, 90, 1000, 700);
        enEdt(new Runnable() {
            @Override
            public void run() {
                anterior.setBounds(ajuste);
                // Como al cerrarla, sin el System.exit de EXIT_ON_CLOSE.
                WindowEvent cierre = new WindowEvent(anterior, WindowEvent.WINDOW_CLOSING);
                for (WindowListener oyente : anterior.getWindowListeners()) {
                    oyente.windowClosing(cierre);
                }
                anterior.dispose();
            }
        });
        final PrileNia[] nueva = new PrileNia[1];
        enEdt(new Runnable() {
            @Override
            public void run() {
                nueva[0] = new PrileNia();
                nueva[0].setVisible(true);
            }
        });
        esperar("la ventana en su sitio", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nueva[0].getBounds().equals(ajuste) && nueva[0].getLocationOnScreen().equals(ajuste.getLocation());
            }
        });
    }
}
