/*
 * Tests that start the program through main with no configuration file, against a ServidorTienda
 * stub fed from stubs/tienda.json, and then drive the window like a user. The setup records the
 * file, title, tab names and server count left by that first start. It then adds a server called
 * "Tienda" through the "Editar urls" dialogs and waits for its orders. All tests share the same
 * window, stub and configuration, so any server a test adds stays visible to the other tests
 * unless that test deletes it. Swing state is read and changed inside enEdt runnables, and results
 * that arrive later are awaited with esperar conditions.
 */
package prilenia;

import prilenia.otros.Configuracion;
import prilenia.otros.Servidor;
import tienda.ServidorTienda;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static prilenia.EntornoPruebas.abierta;
import static prilenia.EntornoPruebas.buscar;
import static prilenia.EntornoPruebas.carpetaPrograma;
import static prilenia.EntornoPruebas.enEdt;
import static prilenia.EntornoPruebas.esperar;
import static prilenia.EntornoPruebas.pulsar;
import static prilenia.EntornoPruebas.pulsarSinEsperar;
import static prilenia.EntornoPruebas.responder;
import static prilenia.EntornoPruebas.todos;

/**
 * El primer arranque, como lo hace main sin configuración, y los servidores que el usuario añade,
 * cambia y borra desde "Editar urls" (necesita pantalla: DISPLAY, con bandeja del sistema).
 */
public class ArranqueTest {
    /**
     * Expected window title before any client is chosen; the tests expect the client and employee
     * names to be appended after it, each preceded by " - ".
     */
    private static final String TITULO = "Acme Imprime Pedidos - V83";
    private static ServidorTienda tienda;
    private static PrileNia ventana;
    /**
     * The primer* fields are filled once in arrancar, before any server exists, so the first test
     * can check the untouched first-start state.
     */
    private static String primerFichero;
    private static String primerTitulo;
    private static List<String> primerasPestanas;
    private static int primerosServidores;

    @BeforeClass
    public static void arrancar() throws Exception {
        // Every server the tests add uses tienda.getUrl() as its address, so the stub's URL is
        // never written out by hand.
        tienda = new ServidorTienda(0, new File("stubs/tienda.json"));
        tienda.iniciar();
        File fichero = new File(carpetaPrograma(), "configuracion.xml");
        // Deleting the file makes main take the first-start path; the boolean result is ignored,
        // so a file that is already missing is fine.
        fichero.delete();
        PrileNia.main(new String[0]);
        // The window is not expected to exist when main returns, so the setup waits until
        // getInstancia is non-null and showing.
        esperar("la ventana", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrileNia.getInstancia() != null && PrileNia.getInstancia().isShowing();
            }
        });
        ventana = PrileNia.getInstancia();
        // Lo que deja el primer arranque, antes de que el usuario añada su servidor.
        primerFichero = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
        enEdt(new Runnable() {
            @Override
            public void run() {
                primerTitulo = ventana.getTitle();
                primerasPestanas = pestanas();
                primerosServidores = ventana.getComboServidores().getItemCount();
            }
        });
        // Adding "Tienda" and waiting for its rows here means every test starts with one server
        // that has already loaded.
        anhadirServidor("Tienda", EntornoPruebas.PASS);
        esperarCargado("Tienda");
    }

    @Test
    public void elPrimerArranqueEscribeLaConfiguracionYElTituloLlevaClienteYEmpleado() throws Exception {
        assertTrue(primerFichero.contains("<titulo>Acme Imprime Pedidos</titulo>"));
        // The value is compared exactly as stored, in its ofuscada="1" form.
        assertTrue(primerFichero.contains("<mostrarConfiguracion ofuscada=\"1\">bW9zdHJhckNvbmZpZ3VyYWNpb24x</mostrarConfiguracion>"));
        assertTrue(primerFichero.contains("<version>83</version>"));
        assertFalse(primerFichero.contains("<servidor "));
        assertEquals(TITULO, primerTitulo);
        // Nivel de configuración 1: las tres pestañas de configuración, sin servidor.
        assertEquals(Arrays.asList("impresoras", "configuracion", "conexion"), primerasPestanas);
        assertEquals(0, primerosServidores);

        // Con su servidor, la pestaña de pedidos va delante; el empleado y la cuenta de cliente
        // se eligen en la pestaña de conexión.
        seleccionar("Tienda");
        // The tabs change only after the selection is processed, so the test waits for them
        // instead of asserting at once.
        esperarPestanas("pedidos", "impresoras", "configuracion", "conexion");
        guardarCliente("Tienda", 2);
        esperarTitulo(TITULO + " - Marta Ruiz - Empleado: Luis Pérez");
    }

    @Test
    public void elIconoDeLaBandejaLlevaElTituloYSalir() throws Exception {
        TrayIcon[] iconos = SystemTray.getSystemTray().getTrayIcons();
        // Exactly one icon is expected, so a second icon added by another window instance would
        // fail this test.
        assertEquals(1, iconos.length);
        assertTrue(iconos[0].getToolTip().startsWith(TITULO));
        PopupMenu menu = iconos[0].getPopupMenu();
        assertEquals(1, menu.getItemCount());
        MenuItem salir = menu.getItem(0);
        assertEquals("Salir", salir.getLabel());
        assertEquals(1, salir.getActionListeners().length);
    }

    @Test
    public void unServidorSeAnhadeEditaSeleccionaYBorra() throws Exception {
        final ByteArrayOutputStream avisos = new ByteArrayOutputStream();
        // StreamHandler buffers what it writes, so the condition below calls flush before it
        // searches the captured text.
        final StreamHandler captura = new StreamHandler(avisos, new SimpleFormatter());
        Logger.getGlobal().addHandler(captura);
        // Una contraseña equivocada: el servidor la rechaza.
        final int id = anhadirServidor("Segunda", "mala");
        // XPath to this server's node, keyed by the autoId that anhadirServidor returned.
        String nodo = "/configuracion/servidores/servidor[@autoId='" + id + "']";
        // The wrong password is saved exactly as typed; the server rejects it only later, through
        // the logged message.
        assertEquals(Arrays.asList("Segunda", tienda.getUrl(), "mala"), Arrays.asList(Configuracion.getInstance().getPropiedad(nodo + "/alias"),
                Configuracion.getInstance().getPropiedad(nodo + "/url"), Configuracion.getInstance().getPropiedad(nodo + "/pass")));
        esperar("el rechazo de la contraseña", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                captura.flush();
                return avisos.toString().contains("passRemota incorrecta");
            }
        });
        Logger.getGlobal().removeHandler(captura);

        // Se corrige: sus comunicaciones arrancan de nuevo con la contraseña buena.
        final ConfiguracionLista lista = abrirLista();
        elegir(lista, "Segunda");
        // The form opened by "Editar" is then found with abierta and filled in on the event
        // thread.
        pulsarSinEsperar(lista, "Editar");
        final prilenia.Configuracion formulario = abierta(prilenia.Configuracion.class);
        enEdt(new Runnable() {
            @Override
            public void run() {
                // The text fields are, in order, alias, URL and password, as the assertion on the
                // next line shows.
                List<JTextField> campos = todos(formulario.getContentPane(), JTextField.class);
                assertEquals(Arrays.asList("Segunda", tienda.getUrl(), "mala"),
                        Arrays.asList(campos.get(0).getText(), campos.get(1).getText(), campos.get(2).getText()));
                campos.get(0).setText("Segunda bis");
                campos.get(2).setText(EntornoPruebas.PASS);
                buscar(formulario.getContentPane(), AbstractButton.class, "Guardar").doClick();
            }
        });
        esperar("los pedidos de la segunda", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Eight rows in this server's listing show that its communications restarted with
                // the corrected password.
                return todos(ventana.getComunicaciones().get(id).getListado(), FilaPedido.class).size() == 8;
            }
        });
        // Los desplegables muestran ya los datos nuevos.
        assertEquals("Segunda bis", ((Servidor) todos(lista.getContentPane(), JComboBox.class).get(0).getSelectedItem()).getAlias());
        assertEquals("Segunda bis", servidor(ventana.getComboServidores(), "Segunda bis").getAlias());
        assertEquals("Segunda bis", Configuracion.getInstance().getPropiedad(nodo + "/alias"));
        assertEquals(EntornoPruebas.PASS, Configuracion.getInstance().getPropiedad(nodo + "/pass"));

        // Seleccionar la pone en la ventana principal.
        elegir(lista, "Segunda bis");
        pulsar(lista, "Seleccionar");
        assertEquals(id, ((Servidor) ventana.getComboServidores().getSelectedItem()).getId());
        // Choosing the server also stores its id under servidorSeleccionado in the configuration.
        assertEquals(String.valueOf(id), Configuracion.getInstance().getPropiedad("/configuracion/general/servidorSeleccionado"));
        esperarPestanas("pedidos", "impresoras", "configuracion", "conexion");
        // assertSame checks that the first tab holds this server's own listing instance, not an
        // equal copy.
        assertSame(ventana.getComunicaciones().get(id).getListado(), todos(ventana, JTabbedPane.class).get(0).getComponentAt(0));

        // Borrar la quita de los dos desplegables y de la configuración.
        final ConfiguracionLista otraLista = abrirLista();
        elegir(otraLista, "Segunda bis");
        pulsar(otraLista, "Borrar");
        pulsar(otraLista, "Cerrar");
        assertNull(servidor(ventana.getComboServidores(), "Segunda bis"));
        // Deleting the server also removes its whole node from the configuration.
        assertFalse(Configuracion.getInstance().existsNode(nodo));
    }

    @Test
    public void alCambiarDeServidorSeGuardaLaEleccionYSeVenSusPestanasYAjustes() throws Exception {
        // Both servers get the correct password, so both load their orders and their listings
        // start.
        final int norte = anhadirServidor("Norte", EntornoPruebas.PASS);
        final int sur = anhadirServidor("Sur", EntornoPruebas.PASS);
        esperarCargado("Norte");
        esperarCargado("Sur");
        // Norte con la cuenta de cliente y el proveedor 2, puestos como los pone el usuario.
        seleccionar("Norte");
        final JPanel conexion = buscar(ventana, JPanel.class, "conexion");
        enEdt(new Runnable() {
            @Override
            public void run() {
                // The second text field of the connection panel is the provider field, set here to
                // 2.
                todos(conexion, JTextField.class).get(1).setText("2");
            }
        });
        guardarCliente("Norte", 0);
        esperarTitulo(TITULO + " - Marta Ruiz");

        // En Sur: su listado, sus ajustes y sin cliente en el título.
        seleccionar("Sur");
        assertEquals(String.valueOf(sur), Configuracion.getInstance().getPropiedad("/configuracion/general/servidorSeleccionado"));
        esperarTitulo(TITULO);
        assertSame(listado("Sur"), todos(ventana, JTabbedPane.class).get(0).getComponentAt(0));
        // Sur has never had a client or provider saved, so both fields are empty: these settings
        // are kept per server.
        assertEquals(Arrays.asList("", ""), Arrays.asList(todos(conexion, JTextField.class).get(0).getText(), todos(conexion, JTextField.class).get(1).getText()));
        // El listado de Norte, que sigue en segundo plano, no cambia el título de Sur.
        ventana.getComunicaciones().get(norte).getListado().getComunicaciones().getComunicadorListado().ejecutarAccion();
        // The fixed pause gives Norte's background listing time to finish, so a title change it
        // made would show up before the check.
        Thread.sleep(2000);
        esperarTitulo(TITULO);

        seleccionar("Norte");
        assertEquals(String.valueOf(norte), Configuracion.getInstance().getPropiedad("/configuracion/general/servidorSeleccionado"));
        esperarTitulo(TITULO + " - Marta Ruiz");
        assertSame(listado("Norte"), todos(ventana, JTabbedPane.class).get(0).getComponentAt(0));
        // Back on Norte, the client account and provider saved earlier are loaded back into the
        // same fields.
        assertEquals(Arrays.asList("marta@example.com", "2"), Arrays.asList(todos(conexion, JTextField.class).get(0).getText(), todos(conexion, JTextField.class).get(1).getText()));
    }

    @Test
    public void losDatosComunesLleganYRellenanDesplegablesYEstadosImprimibles() throws Exception {
        seleccionar("Tienda");
        final int id = ((Servidor) ventana.getComboServidores().getSelectedItem()).getId();
        // Los estados imprimibles guardados salen marcados al recargar los datos comunes.
        ventana.setPropiedadEspecifica("estadosImprimibles", "2,10", false, id);
        final ComunesListadoPedidos comunes = ventana.getComunicaciones().get(id).getComunes();
        comunes.refrescar();
        // The check box is looked up by its label and appears only after the refreshed common data
        // arrive.
        esperar("los estados imprimibles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JCheckBox espera = buscar(ventana, JCheckBox.class, "En espera de transferencia");
                return espera != null && espera.isSelected();
            }
        });
        // Sizes of each list in the common data, in the order of the getters, as served by the
        // stub.
        assertEquals(Arrays.asList(8, 4, 4, 3, 6, 2, 2, 2, 3), Arrays.asList(comunes.getEstados().size(), comunes.getTransportistas().size(),
                comunes.getFormasPago().size(), comunes.getPaises().size(), comunes.getProvincias().size(), comunes.getTiendas().size(),
                comunes.getLocales().size(), comunes.getEmpleados().size(), comunes.getPlantillas().size()));
        // The fast-printing states come back as Long values, so the expected list uses 2L, 3L and
        // 12L.
        assertEquals(Arrays.asList(2L, 3L, 12L), comunes.getEstadosFastPrinting());
        assertEquals("config", comunes.getPassVarias().get("configuracion"));
        assertTrue(comunes.getLicencias().isEmpty());
        enEdt(new Runnable() {
            @Override
            public void run() {
                JPanel conexion = buscar(ventana, JPanel.class, "conexion");
                assertEquals("[- Todos -, Ana López, Luis Pérez]", elementos(todos(conexion, JComboBox.class).get(0)));
                assertEquals("[- Todos -, Almacén central, Tienda Centro]", elementos(todos(conexion, JComboBox.class).get(1)));
                assertTrue(todos(conexion, JComboBox.class).get(1).isVisible());
                assertEquals("[- Por defecto -, estandar, almacen, regalo]",
                        elementos(todos(buscar(ventana, JPanel.class, "impresoras"), JComboBox.class).get(0)));
                // Only named check boxes count; their names are state ids, so the selected ones
                // should equal the saved "2,10".
                List<String> marcados = new ArrayList<>();
                for (JCheckBox estado : todos(ventana, JCheckBox.class)) {
                    if (estado.getName() != null && estado.isSelected()) {
                        marcados.add(estado.getName());
                    }
                }
                assertEquals(Arrays.asList("2", "10"), marcados);
            }
        });
    }

    /**
     * Añade un servidor del servidor de pruebas como el usuario: "Editar urls", "Nuevo", el
     * formulario y "Guardar"; devuelve su id.
     */
    private static int anhadirServidor(final String alias, final String pass) throws Exception {
        // The server is found by alias once it appears in the main combo; an alias used twice
        // returns the id of the first match.
        ConfiguracionLista lista = abrirLista();
        pulsarSinEsperar(lista, "Nuevo");
        final prilenia.Configuracion formulario = abierta(prilenia.Configuracion.class);
        enEdt(new Runnable() {
            @Override
            public void run() {
                List<JTextField> campos = todos(formulario.getContentPane(), JTextField.class);
                campos.get(0).setText(alias);
                campos.get(1).setText(tienda.getUrl());
                campos.get(2).setText(pass);
                buscar(formulario.getContentPane(), AbstractButton.class, "Guardar").doClick();
            }
        });
        esperar("el servidor " + alias, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return servidor(ventana.getComboServidores(), alias) != null;
            }
        });
        // The list window is closed only after the new server shows up, and its id is then read
        // from the main combo.
        pulsar(lista, "Cerrar");
        return servidor(ventana.getComboServidores(), alias).getId();
    }

    private static ConfiguracionLista abrirLista() throws Exception {
        pulsarSinEsperar(ventana, "Editar urls");
        return abierta(ConfiguracionLista.class);
    }

    /**
     * Elige en la pestaña de conexión el empleado (su posición en el desplegable) y la cuenta de
     * cliente, guarda y refresca el listado del servidor.
     */
    private static void guardarCliente(String alias, final int empleado) throws Exception {
        final JPanel conexion = buscar(ventana, JPanel.class, "conexion");
        enEdt(new Runnable() {
            @Override
            public void run() {
                todos(conexion, JComboBox.class).get(0).setSelectedIndex(empleado);
                todos(conexion, JTextField.class).get(0).setText("marta@example.com");
                todos(conexion, JPasswordField.class).get(0).setText("cliente");
            }
        });
        // Saving brings up a message, which responder answers with its exact text before the
        // listing is refreshed.
        pulsarSinEsperar(conexion, "Guardar");
        responder("La configuración se ha actualizado con éxito.", null);
        // The refresh loads the list again with the saved client, and the title change the callers
        // wait for depends on it.
        pulsar(listado(alias), "Refrescar");
    }

    /**
     * Elige el servidor en el desplegable de la ventana de servidores.
     */
    @SuppressWarnings("unchecked")
    private static void elegir(final ConfiguracionLista lista, final String alias) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                JComboBox<Servidor> combo = todos(lista.getContentPane(), JComboBox.class).get(0);
                combo.setSelectedItem(servidor(combo, alias));
            }
        });
    }

    /**
     * Elige el servidor en el desplegable de la ventana principal.
     */
    private static void seleccionar(final String alias) throws Exception {
        enEdt(new Runnable() {
            @Override
            public void run() {
                ventana.getComboServidores().setSelectedItem(servidor(ventana.getComboServidores(), alias));
            }
        });
    }

    /**
     * Linear search by alias that returns the first match, or null when no item has that alias.
     */
    private static Servidor servidor(JComboBox<Servidor> combo, String alias) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).getAlias().equals(alias)) {
                return combo.getItemAt(i);
            }
        }
        return null;
    }

    private static ListadoPedidos listado(String alias) {
        // The listing is found through the server id taken from the main combo, so the alias must
        // already be there.
        return ventana.getComunicaciones().get(servidor(ventana.getComboServidores(), alias).getId()).getListado();
    }

    /**
     * Espera a que el servidor tenga sus datos comunes: solo entonces arranca su listado.
     */
    private static void esperarCargado(final String alias) throws Exception {
        esperar("los datos de " + alias, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows show up only once the common data have arrived and the listing has run.
                return !todos(listado(alias), FilaPedido.class).isEmpty();
            }
        });
    }

    private static List<String> pestanas() {
        JTabbedPane tabs = todos(ventana, JTabbedPane.class).get(0);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            nombres.add(tabs.getComponentAt(i).getName());
        }
        return nombres;
    }

    private static void esperarPestanas(final String... nombres) throws Exception {
        esperar("las pestañas " + Arrays.toString(nombres), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pestanas().equals(Arrays.asList(nombres));
            }
        });
    }

    private static void esperarTitulo(final String titulo) throws Exception {
        esperar("el título " + titulo, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ventana.getTitle().equals(titulo);
            }
        });
    }

    private static String elementos(JComboBox<?> combo) {
        List<Object> elementos = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            elementos.add(combo.getItemAt(i));
        }
        return elementos.toString();
    }
}
