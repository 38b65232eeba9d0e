/*
 * Main window of a desktop tool that keeps order listings from one or more shop servers up to date
 * and prints orders, invoices and labels for them. A static block finds the JAR folder, writes a
 * default configuration file on the first start and loads it. The constructor then builds one
 * CentralizaServidor per configured server, keyed by its autoId in comunicaciones, starts them
 * staggered, and shows the selected one's listing in the tab pane. Every setting is read through
 * getPropiedad, which looks in the selected or given server's section and then in the general one,
 * and written back through setPropiedadGeneral or setPropiedadEspecifica. The settings tabs are
 * filled by btnRestablecerActionPerformed and stored by btnGuardarActionPerformed, and changing
 * the server combo saves the choice, swaps the listing tab and reloads those controls. The fast
 * printing tab takes a scanned order id, checks that its state is printable and queues the chosen
 * documents through CentralizadorImpresion.
 */
package prilenia;

import prilenia.actualizaciones.Actualizador;
import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.imprimir.pagina.Pagina;
import prilenia.imprimir.pagina.PaginaA4;
import prilenia.otros.AlmacenImagenes;
import prilenia.otros.Configuracion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Empleado;
import prilenia.otros.EstadoPedido;
import prilenia.otros.Fichero;
import prilenia.otros.Local;
import prilenia.otros.RecolocaTabs;
import prilenia.otros.Servidor;
import prilenia.otros.SincroSimple;
import prilenia.otros.Transportista;
import prilenia.otros.Utiles;
import prilenia.otros.VentanaHandler;
import prilenia.red.AccionRedObtenerDatosEconomicos;
import prilenia.red.AccionRedObtenerEtiquetasImprimibles;
import prilenia.red.AccionRedObtenerInfoEtiqueta;
import prilenia.red.AccionRedObtenerListado;
import prilenia.red.AccionRedObtenerListadoImprimible;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;
import prilenia.sonido.Audio;
import prilenia.sonido.Sonido;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SplashScreen;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase principal con el JFrame que arranca la aplicación.
 *
 */
public class PrileNia extends javax.swing.JFrame {

    /**
     * Used by btnRestablecerActionPerformed to fill the entries field when no cantidadPagina value
     * is stored; it is written to the configuration only if the user then saves.
     */
    public static final int cantidadPorPagina = 10; //Cantidad de pedidos por página por defecto.
    /**
     * Fallback interval in seconds for both getTiempoActualizacion and getTiempoImpresion: it is
     * passed as parsearInt's second argument there and also replaces a parsed 0, so neither timer
     * is handed 0 seconds.
     */
    public static final int intervaloActualizacion = 120; //Cada cuantos segundos se actualizan los pedidos.
    /**
     * Unit increment of the vertical scroll bar around the printable-states list, applied each
     * time actualizarEstadosImprimibles rebuilds that list.
     */
    public static final int velocidadDesplazamientoVertical = 10; //Velocidad con la que se desplazan los scroll verticales.
    /**
     * Start delay step for every server other than the selected one: the n-th such server starts
     * after n times this value, so three unselected servers start after 500, 1000 and 1500 ms
     * while the selected one starts at 0.
     */
    public static final long esperaInicial = 500; //Milisegundos entre el arranque de cada hilo de servidor.
    /**
     * Word that, typed anywhere outside the order search box, opens the economic data request; the
     * key post-processor compares the running buffer teclasPulsadas against it letter by letter.
     */
    public static final String pulsaciones = "datos"; //Palabra para pedir al pulsar teclas.
    public static final Pagina paginaImpresion = new PaginaA4(); //Tamaño de página para imprimir textos.
    //URL a donde enviar las peticiones en el servidor. (Debe empezar por '/' y terminar sin ella)
    public static final String urlModulo = "/modules/imaximprimepedidosservidor/imaximprimepedidosservidor_remoto.php";

    /**
     * Folder holding the running JAR, set once in the static block; icons, log, configuration,
     * image cache and splash image are all resolved against it, while the sound file is looked up
     * in its parent.
     */
    private static File rutaAbsoluta; //Ruta donde se guarda el JAR.
    private static ImageIcon icono; //Icono del JFrame.
    private static ImageIcon iconoPeque; //Icono pequeño para la barra de tareas.
    /**
     * Created in the constructor; mostrarMensajeTareas writes through it, so tray messages need
     * the constructor to have added the icon first.
     */
    private static TrayIcon iconoTareas; //Icono que se muestra en la barra de tareas.

    /**
     * Holds the typed characters that still form a prefix of pulsaciones; it is emptied as soon as
     * a character breaks the prefix.
     */
    private final StringBuilder teclasPulsadas = new StringBuilder(); //Teclas que se van pulsando con el teclado.
    /**
     * Compared in the constructor with the version stored in the configuration to decide whether
     * Actualizador runs, and shown in the window title after a "V".
     */
    private final String version = "83"; //Número de versión del programa.
    //Pestañas que se mostrarán dependiendo del nivel de configuración.
    private static final String[] tabs_completas = {"pedidos", "fastPrinting", "impresoras", "configuracion", "conexion"};
    /**
     * tabs_inicial and tabs_config hold the same three tab names; the first is assigned for mode 1
     * at startup, the second is the set removed when the keyboard shortcut moves to mode 3.
     */
    private static final String[] tabs_inicial = {"impresoras", "configuracion", "conexion"};
    private static final String[] tabs_config = {"impresoras", "configuracion", "conexion"};
    /**
     * Mode 2 set: printers and connection tabs, without the configuration tab.
     */
    private static final String[] tabs_mini_config = {"impresoras", "conexion"};

    /**
     * Null when no sound file exists; reproducirSonido then fails inside its try block and only
     * logs a warning.
     */
    private final Sonido sonido;

    /**
     * Adds and removes tabs of panelTabs by component name; the constructor registers the four
     * fixed panels, and mostrarServidor puts the current server's listing under "pedidos".
     */
    private final RecolocaTabs recoloca;
    /**
     * The frame built by main; set first thing in the constructor so anything reaching it through
     * getInstancia during construction gets this frame.
     */
    private static PrileNia instancia;
    /**
     * Shared image store created in the static block with the loading gif and the cache folder;
     * procesarFastPrinting fetches product images through it.
     */
    private static AlmacenImagenes almacenImagenes;
    /**
     * One CentralizaServidor per configured server, keyed by the server autoId from the
     * configuration; the selected Servidor's getId is the lookup key throughout this class, and
     * renovarServidor replaces entries in place.
     */
    private Map<Integer, CentralizaServidor> comunicaciones = new HashMap<>();
    //Datos temporales del fast printing.
    private JSONObject datosFastPrinting;

    private String nombreEmpleado = "";
    private String nombreCliente = "";

    static {
        // Runs when the class is initialised, before main's body and before any instance, so the
        // folder, the image store and the loaded configuration exist when the constructor reads
        // properties. A failure skips the remaining steps of this block and is only printed.
        try {
            // The code source location is the JAR file itself; going through a URI decodes escaped
            // characters such as spaces, and the parent of that file is the install folder.
            rutaAbsoluta = new File(PrileNia.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile();
            //Cargo el gif de cargando.
            almacenImagenes = new AlmacenImagenes(new ImageIcon(PrileNia.class.getResource("imagenes/loading.gif")).getImage(), new File(getRutaAbsoluta(), "cache"));

            //Si es la primera vez que se arranca esta configuración genero el fichero con unos datos por defecto.
            File config = new File(getRutaAbsoluta(), "configuracion.xml");
            // createNewFile returns true only when the file did not exist and was created now, so
            // the defaults below are written on the first start only and never overwrite an
            // existing configuration.
            if (config.createNewFile()) {
                Files.write(config.toPath(), Arrays.asList(new String[]{
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>",
                    "<configuracion>",
                    "<general>",
                    "<titulo>Acme Imprime Pedidos</titulo>",
                    "<mostrarConfiguracion ofuscada=\"1\">bW9zdHJhckNvbmZpZ3VyYWNpb24x</mostrarConfiguracion>",
                    "</general>",
                    "<servidores>",
                    "</servidores>",
                    "</configuracion>"
                }), Charset.forName("UTF-8"));
            }
            //Cargo la configuración.
            Configuracion.cargar(config);

            // Folder for downloaded images, created when absent.
            File cache = new File(getRutaAbsoluta(), "cache");
            if (!cache.exists()) {
                cache.mkdir();
            }
        } catch (IOException | NumberFormatException | URISyntaxException ex) {
            // Errors here go to standard error only; main still builds the frame afterwards.
            ex.printStackTrace();
        }
    }

    /**
     * Creates new form PrileNia
     */
    public PrileNia() {
        // Set before initComponents and before any property read, so helpers that call
        // PrileNia.getInstancia while the frame is being built already get this frame.
        instancia = PrileNia.this;
        // Creates every control; all the Swing fields used below are null until this returns.
        initComponents();

        //Oculto los desplegables de locales y empleados hasta comprobar que se pueden mostrar.
        lblLocales.setVisible(false);
        comboLocales.setVisible(false);
        // These four controls are made visible only by actualizarComboLocales and
        // actualizarEmpleados, once the selected server reports at least one local or employee.
        lblEmpleados.setVisible(false);
        comboEmpleados.setVisible(false);

        //Compruebo la versión del programa.
        // Both sides are parsed as integers, so an empty stored version counts as whatever
        // parsearInt returns for it.
        int versionActual = Utiles.parsearInt(getPropiedad("version"));
        // Both versions are compared as integers, so a stored "82" against the internal value 83
        // runs the update step.
        int versionInterna = Utiles.parsearInt(version);
        // Actualizador gets both numbers; the stored version is raised only when it reports
        // success, so a failed update is attempted again on the next start.
        if (versionActual != versionInterna) {
            if (Actualizador.actualizar(versionActual, versionInterna)) {
                setPropiedadGeneral("version", version, false);
            }
        }

        //Título de la ventana con el usuario y la versión.
        this.setTitle(getTituloCompleto());

        //Genero el fichero donde para escribir los errores cuando el programa arranca desatendido con el autostart.
        try {
            // Log file next to the JAR, appended to across starts instead of being recreated.
            FileHandler handler = new FileHandler(new File(rutaAbsoluta, "log.txt").getAbsolutePath(),
                    //Cuando ocurra el error máximo de 2MB, cambiará al siguiente fichero y
                    //como máximo 2 ficheros, si se rebasa el límite se sobrescribe el primero.
                    2000000, 2, true);
            // Only WARNING and SEVERE records reach the file; the INFO records logged further down
            // for icon or tray problems do not.
            handler.setLevel(Level.WARNING);
            //Activo las advertencias en el log de error "global".
            Logger.getGlobal().addHandler(handler);
            //Activo el visualizador de errores por pantalla, cargo lo configurado o activo por defecto.
            Level nivel = getPropiedad("desactivarAdvertencias").equals("1") ? Level.OFF : Level.WARNING;
            // Records are also shown in a window; btnGuardarActionPerformed later changes this
            // handler's level when the warnings check box is saved.
            VentanaHandler ventanaHandler = new VentanaHandler();
            ventanaHandler.setLevel(nivel);
            Logger.getGlobal().addHandler(ventanaHandler);
        } catch (IOException | SecurityException ex) {
            // Without the handlers the program still runs; only the console gets the reason.
            System.out.println(ex.toString());
        }

        //Si el servidor devuelve mensajes de advertencia se mostrarán en esta etiqueta.
        lblMensajeFastPrinting.setText("");

        //El panel con la información de los pedidos se inicia oculto hasta que se obtienen datos.
        panelDireccion.setVisible(false);

        //Inicializo el recolocador de pestañas.
        recoloca = new RecolocaTabs(panelTabs, new JPanel[]{panelConexion, panelConfiguracion, panelFastPrinting, panelImpresoras});
        //Dependiendo del valor de configuración me muestra unas pestañas u otras.
        switch (getPropiedad("mostrarConfiguracion")) {
            // The stored value is compared as text: "1" and "2" pick a mode, and any other value,
            // including "3" or an empty one, falls into the default branch that shows no
            // configuration tabs.
            case "1":
                //Impresoras, configuración y conexión.
                recoloca.asignar(tabs_inicial);
                break;
            case "2":
                //Impresoras y conexión, sin la de configuración.
                recoloca.asignar(tabs_mini_config);
                // Editing the server list is offered only in mode 1.
                btnEditarServidores.setVisible(false);
                break;
            default:
                //Sin pestañas de configuración.
                recoloca.recolocar();
                btnEditarServidores.setVisible(false);
                break;
        }

        //Añado al desplegable de url los datos.
        for (Map<String, String> datosUrl : Configuracion.getInstance().getPropiedadesComplejas("/configuracion/servidores/servidor")) {
            // One combo item per servidor element; its autoId attribute becomes the id that keys
            // comunicaciones and every per-server property path.
            comboServidores.addItem(new Servidor(
                    datosUrl.get("alias"),
                    datosUrl.get("url"),
                    datosUrl.get("pass"),
                    Utiles.parsearInt(datosUrl.get("autoId"))));
        }
        //Seleccionar la url correcta al inicio.
        int idServidor = 0;
        // With no servers configured the combo stays empty, idServidor stays 0 and no server is
        // shown.
        if (comboServidores.getItemCount() > 0) {
            idServidor = Utiles.parsearInt(getPropiedad("servidorSeleccionado"));
            if (idServidor != 0) {
                // JComboBox selects the model item equal to this placeholder that carries only the
                // stored id; when none is equal, the non-editable combo keeps its current
                // selection, which after the first addItem is the first server.
                comboServidores.setSelectedItem(new Servidor("", "", "", idServidor));
            } else {
                // Without a stored choice the first server is shown.
                comboServidores.setSelectedIndex(0);
            }
        }

        // Counts only servers that are not shown first, so their delays grow 500, 1000, 1500 ms in
        // configuration order.
        int numeroHilo = 1;
        for (Map<String, String> datosUrl : Configuracion.getInstance().getPropiedadesComplejas("/configuracion/servidores/servidor")) {
            // Both intervals are resolved with this server's autoId, so a server without its own
            // tiempoActualizacion gets the general value or intervaloActualizacion.
            CentralizaServidor centralizador = CentralizaServidor.nuevoServidor(
                    datosUrl.get("url"),
                    datosUrl.get("pass"),
                    getTiempoActualizacion(Utiles.parsearInt(datosUrl.get("autoId"))),
                    getTiempoImpresion(Utiles.parsearInt(datosUrl.get("autoId"))),
                    Utiles.parsearInt(datosUrl.get("autoId")));
            //Cargo los permisos de modificación.
            centralizador.getListado().getComunicaciones().setEstadoCambioMasivo(!getPropiedad("desactivarCambioMasivo").equals("1"));
            // Each desactivar flag is inverted into an enabled flag; they are read without an
            // autoId and btnGuardar stores them in the general section, so every server's listing
            // gets the same permissions.
            centralizador.getListado().getComunicaciones().setEstadoComboCambioMensajero(!getPropiedad("desactivarComboMensajero").equals("1"));
            centralizador.getListado().getComunicaciones().setEstadoComboCambioEstado(!getPropiedad("desactivarComboEstado").equals("1"));
            centralizador.getListado().getComunicaciones().setEstadoBtnImprimirFactura(!getPropiedad("desactivarImprimirFactura").equals("1"));
            centralizador.getListado().getComunicaciones().setEstadoBtnImprimirPedido(!getPropiedad("desactivarImprimirPedido").equals("1"));
            centralizador.getListado().getComunicaciones().setEstadoBtnImprimirEtiqueta(!getPropiedad("desactivarImprimirEtiqueta").equals("1"));
            centralizador.getListado().getComunicaciones().setEstadoBtnLocal(!getPropiedad("desactivarBotonLocal").equals("1"));
            //Guardo el centralizador del servidor.
            comunicaciones.put(Utiles.parsearInt(datosUrl.get("autoId")), centralizador);
            //Inicio el hilo con un margen si ya está en el combo para que se carguen todos uno a uno.
            long espera;
            // The selected server is shown and started at once; matching by id rather than combo
            // position keeps this right whatever the order of the servers.
            if (comboServidores.getSelectedItem() != null && ((Servidor) comboServidores.getSelectedItem()).getId() == Utiles.parsearInt(datosUrl.get("autoId"))) {
                mostrarServidor(centralizador);
                espera = 0;
            } else {
                // Later servers wait longer, spreading their first requests over time.
                espera = esperaInicial * numeroHilo;
                numeroHilo++;
            }
            // iniciar gets the delay in milliseconds computed above.
            centralizador.iniciar(espera);
        }
        //Listener para cambiar de servidor.
        comboServidores.addActionListener(new ActionListener() {
            // Registered only after the combo was filled and its item selected, so the startup
            // selection does not run comboServidoresActionPerformed with its save and reload.
            @Override
            public void actionPerformed(ActionEvent e) {
                comboServidoresActionPerformed(e);
            }
        });

        //Listener para que se enfoque siempre el código de barras cuando selecciono esta pestaña.
        panelTabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Tabs are found by component name, set in initComponents; the count and index
                // checks stop the lookup before getComponentAt when there are no tabs or none is
                // selected.
                if (panelTabs.getComponentCount() > 0 && panelTabs.getSelectedIndex() != -1 && panelTabs.getComponentAt(panelTabs.getSelectedIndex()).getName().equals("fastPrinting")) {
                    txtCodigoImprimir.requestFocusInWindow();
                }
            }
        });

        //Listener para los atajos de teclado.
        KeyEventPostProcessor atajosTeclado = new KeyEventPostProcessor() {
            @Override
            public boolean postProcessKeyEvent(KeyEvent e) {
                //CTRL+ALT+O = Solicitar la contraseña del administrador para cambiar las pestañas de configuración.
                if (e.isControlDown() && e.isAltDown() && e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_O) {
                    // Matched on KEY_RELEASED only, so each release of the combination opens one
                    // dialog; cancelling yields a null input, which equals never accepts.
                    String input = JOptionPane.showInputDialog(PrileNia.this, "Introduce la contraseña", "Verificar acceso", JOptionPane.QUESTION_MESSAGE);
                    // The password comes from the selected server's shared data, and the
                    // empty-check below makes the shortcut reject every input when that password
                    // is empty.
                    String pass = getComunes().getPassVarias().get("configuracion");
                    if (!pass.isEmpty() && pass.equals(input)) {
                        //Incremento la configuración.
                        int config = Utiles.parsearInt(getPropiedad("mostrarConfiguracion"), 3);
                        // Modes cycle 3, then 1, then 2, then 3 again; a stored 2 becomes 3 here.
                        if (config == 3) {
                            config = 1;
                        } else {
                            config++;
                        }
                        switch (config) {
                            case 1:
                                //Todas las pestañas; la de fastPrinting solo con su licencia.
                                recoloca.asignar(tabs_completas);
                                // Mode 1 follows mode 3, so the full set is assigned afresh
                                // instead of adding to what is shown; the license check then takes
                                // the fast printing tab away again.
                                if (!getComunes().getLicencias().contains("imaximprimepedidosservidorfastprinting")) {
                                    recoloca.eliminarTabs(new String[]{"fastPrinting"});
                                    recoloca.recolocar();
                                }
                                btnEditarServidores.setVisible(true);
                                break;
                            case 2:
                                //Todas, excepto la de configuración.
                                recoloca.eliminarTabs(new String[]{"configuracion"});
                                recoloca.recolocar();
                                btnEditarServidores.setVisible(false);
                                break;
                            case 3:
                                //Sin pestañas de configuración.
                                recoloca.eliminarTabs(tabs_config);
                                recoloca.recolocar();
                                btnEditarServidores.setVisible(false);
                                break;
                        }
                        setPropiedadGeneral("mostrarConfiguracion", String.valueOf(config), true);
                    } else {
                        JOptionPane.showMessageDialog(PrileNia.this, "Contraseña incorrecta.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
                //Dejo de escuchar las teclas si no hay pestañas o estoy en el buscador de los pedidos.
                if (panelTabs.getComponentCount() > 0 && (!(panelTabs.getComponentAt(0) instanceof ListadoPedidos) || !((ListadoPedidos) panelTabs.getComponentAt(0)).tieneFocoTextBuscador())) {
                    //Compruebo si empiezo a solicitar los datos económicos.
                    if (e.getID() == KeyEvent.KEY_TYPED) {
                        // Only KEY_TYPED events count; pressed and released events of the same
                        // keys are ignored here.
                        teclasPulsadas.append(e.getKeyChar());
                        // Example: "d", "da", "dat", "dato" stay prefixes and "datos" fires the
                        // request; typing "dx" empties the buffer, and the breaking character is
                        // dropped with it, so a new attempt starts with the next key.
                        if (pulsaciones.startsWith(teclasPulsadas.toString())) {
                            // After a match the buffer is kept; the next typed character makes it
                            // longer than the word, so it is emptied then.
                            if (teclasPulsadas.toString().equals(pulsaciones)) {
                                //Envío la solicitud al servidor con todos los datos de conexión e información que necesito.
                                pedirDatosEconomicos();
                            }
                        } else {
                            // setLength(0) clears the buffer without creating a new StringBuilder.
                            teclasPulsadas.setLength(0);
                        }
                    }
                }
                //Continuamos enviando el evento de tecla.
                return false;
            }
        };
        //Registro el listener con los eventos de las teclas.
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(atajosTeclado);

        //Listener para el F1 = Muestra la versión.
        KeyEventPostProcessor atajoVersion = new KeyEventPostProcessor() {
            @Override
            public boolean postProcessKeyEvent(KeyEvent e) {
                // Registered as a separate post-processor, so F1 shows the build number whatever
                // has focus; returning false leaves the event to the other processors.
                if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_F1) {
                    JOptionPane.showMessageDialog(PrileNia.this, "Compilación número 83.", "Información", JOptionPane.INFORMATION_MESSAGE);
                }
                return false;
            }
        };
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(atajoVersion);

        //Icono del JFrame.
        try {
            // A PNG next to the JAR takes precedence over the icon bundled in the JAR; the small
            // tray icon follows the same rule.
            File imgIcono = new File(rutaAbsoluta, "pedidos_mediano.png");
            if (imgIcono.exists()) {
                icono = new ImageIcon(imgIcono.getAbsolutePath());
            } else {
                icono = new ImageIcon(getClass().getResource("imagenes/pedidos_mediano.png"));
            }
            File imgIconoPeque = new File(rutaAbsoluta, "pedidos_mini.png");
            if (imgIconoPeque.exists()) {
                iconoPeque = new ImageIcon(imgIconoPeque.getAbsolutePath());
            } else {
                iconoPeque = new ImageIcon(getClass().getResource("imagenes/pedidos_mini.png"));
            }
            // Icon failures are logged at INFO, below the level of both handlers set above.
            setIconImage(getIcono());
        } catch (Exception ex) {
            Logger.getGlobal().log(Level.INFO, "No se ha podido cargar el Favicon.", ex);
        }

        //Icono de la barra de tareas.
        try {
            // The tray tooltip is the window title at this moment, which already includes the
            // version.
            iconoTareas = new TrayIcon(getIconoPeque(), getTitle(), crearMenu());
            // SystemTray.add throws AWTException when the tray cannot take the icon, which the
            // catch below logs at INFO.
            SystemTray.getSystemTray().add(iconoTareas);
        } catch (AWTException ex) {
            Logger.getGlobal().log(Level.INFO, "No se ha podido iniciar el icono en la barra de tareas.", ex);
        }

        //Arranco el sonido si hay fichero.
        File archivoSonido = new File(rutaAbsoluta.getParent(), "pedido.wav");
        // The sound file is looked up in the parent of the JAR folder, unlike the icons, which sit
        // in the JAR folder itself.
        if (archivoSonido.exists()) {
            sonido = new Audio(archivoSonido);
        } else {
            sonido = null;
        }

        //Cargo la configuración guardada en los controles.
        btnRestablecerActionPerformed(null);

        //Ajusto el tamaño y la posición de la ventana principal.
        Utiles.ajustarVentana(this, "principal");

        //Compruebo si arranca o no minimizado.
        if (chkMinimizado.isSelected()) {
            // Deferred on the event queue so it runs after main's setVisible(true) has shown the
            // frame, and the iconified state applies to the visible window.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setExtendedState(JFrame.ICONIFIED);
                }
            });
        }
    }

    /**
     * Example: titulo "T", client "C" and no employee give "T - V83 - C"; an empty client or
     * employee is left out together with its separator.
     */
    private String getTituloCompleto() {
        return getPropiedad("titulo")
                + " - V" + version
                + (nombreCliente.isEmpty() ? "" : " - " + nombreCliente)
                + (nombreEmpleado.isEmpty() ? "" : " - Empleado: " + nombreEmpleado);
    }

    public void setNombreEmpleado(Empleado empleado) {
        this.nombreEmpleado = empleado.getId() == 0 ? "" : empleado.getNombre();
        setTitle(this.getTituloCompleto());
    }

    /**
     * Refreshes the title at once; an empty name removes the client part.
     */
    public void setNombreCliente(String nombre) {
        this.nombreCliente = nombre;
        setTitle(this.getTituloCompleto());
    }

    /**
     * Both icon getters need the constructor to have loaded the icons.
     */
    public static Image getIconoPeque() {
        return iconoPeque.getImage();
    }

    public static Image getIcono() {
        return icono.getImage();
    }

    /**
     * Keeps a Windows startup script in line with the autoInicio setting: writes it when the
     * setting is "1" and deletes it otherwise; on other systems nothing happens. It runs on every
     * load and every save of the settings.
     */
    private void autoInicio() {
        //Creo un fichero que arrancará la app al iniciarse windows, borro el fichero si no está activa la opción.
        //Solo para windows en la carpeta de inicio del usuario.
        if (System.getProperty("os.name").contains("Windows")) {
            try {
                // Name of the folder above the JAR folder. Installations in different folders get
                // different script names and do not overwrite each other. Example: with the JAR in
                // ...\tienda\app, the script is tienda_prileNia.bat.
                String padre = PrileNia.getRutaAbsoluta().getParentFile().getName();
                // The script goes into the per-user Startup folder under the Windows roaming
                // profile, named after the folder above the JAR folder.
                File ruta = new File(System.getProperty("user.home"), "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/" + padre + "_prileNia.bat");
                if (getPropiedad("autoInicio").equals("1")) {
                    // The script starts a fixed file name inside the JAR folder, prileNia.jar,
                    // whatever the running JAR is called.
                    File destino = new File(PrileNia.getRutaAbsoluta(), "prileNia.jar");
                    String javaHome = System.getProperty("java.home");
                    // start gets an empty first quoted argument because it would otherwise take
                    // the quoted javaw path as the window title. The script launches
                    // prileNia.jar from the JAR folder with the javaw of the Java runtime
                    // currently running.
                    new Fichero(ruta.getAbsolutePath()).grabarFichero(("start \"\" \"" + javaHome + "\\bin\\javaw.exe\" -jar \"" + destino.getAbsolutePath() + "\"").getBytes());
                } else {
                    // File.delete just returns false when there is no script.
                    ruta.delete();
                }
            } catch (IOException ex) {
                // Write failures go to the warnings log and window; the setting itself stays
                // saved.
                Logger.getGlobal().log(Level.WARNING, "No se ha podido crear el autoInicio.", ex);
            }
        }
    }

    public static PrileNia getInstancia() {
        return instancia;
    }

    public static AlmacenImagenes getAlmacenImagenes() {
        return almacenImagenes;
    }

    /**
     * Called when a server reports its locals; data for a server other than the selected one is
     * ignored, as is an empty map, which leaves the combo as it was.
     */
    public void actualizarComboLocales(int autoId, Map<Long, Local> locales) {
        //Solo relleno el desplegable de locales si hay alguno disponible y son del servidor activo.
        Servidor servidor = (Servidor) this.comboServidores.getSelectedItem();
        if (locales.size() > 0 && autoId == servidor.getId()) {
            this.lblLocales.setVisible(true);
            this.comboLocales.setVisible(true);
            this.comboLocales.removeAllItems();
            //Añado un opción para el todos.
            this.comboLocales.addItem(new Local(0, "- Todos -"));
            for (Local local : locales.values()) {
                this.comboLocales.addItem(local);
            }
            //Selecciono el local guardado.
            this.comboLocales.setSelectedItem(new Local(Utiles.parsearLong(getPropiedad("local")), ""));
        }
    }

    /**
     * Same pattern as actualizarComboLocales; in addition the title is refreshed from the employee
     * that ends up selected.
     */
    public void actualizarEmpleados(int autoId, Map<Long, Empleado> empleados) {
        //Solo relleno el desplegable de empleados si hay alguno disponible y son del servidor activo.
        Servidor servidor = (Servidor) this.comboServidores.getSelectedItem();
        if (empleados.size() > 0 && autoId == servidor.getId()) {
            this.lblEmpleados.setVisible(true);
            this.comboEmpleados.setVisible(true);
            this.comboEmpleados.removeAllItems();
            //Añado un opción para el todos.
            this.comboEmpleados.addItem(new Empleado(0, "- Todos -"));
            for (Empleado empleado : empleados.values()) {
                this.comboEmpleados.addItem(empleado);
            }
            //Selecciono el empleado guardado.
            this.comboEmpleados.setSelectedItem(new Empleado(Utiles.parsearLong(getPropiedad("empleado")), ""));
            this.setNombreEmpleado((Empleado) this.comboEmpleados.getSelectedItem());
        }
    }

    /**
     * Unlike locals and employees, the template combo is rebuilt even for an empty list, leaving
     * only the default entry.
     */
    public void actualizarPlantillasPedido(int autoId, List<String> plantillas) {
        //Solo relleno el desplegable de plantillas si son del servidor activo.
        Servidor servidor = (Servidor) this.comboServidores.getSelectedItem();
        if (autoId == servidor.getId()) {
            //Creo el desplegable.
            this.comboPlantillaPedidos.removeAllItems();
            //Añado la opción por defecto.
            this.comboPlantillaPedidos.addItem("- Por defecto -");
            // Each template name is added as text; the saved one is reselected by equality right
            // after.
            for (Object plantilla : plantillas.toArray()) {
                this.comboPlantillaPedidos.addItem((String) plantilla);
            }
            //Selecciono la plantilla guardada.
            this.comboPlantillaPedidos.setSelectedItem(getPropiedad("plantillaPedidos"));
        }
    }

    /**
     * Turns the stored imprimirAuto indices into document names, e.g. "1,3" gives {"pedido",
     * "etiqueta"}; index 0 (the "Nada" row) and unknown numbers add nothing, so "0" gives an empty
     * array.
     */
    public String[] getDocumentosConfigurados(int autoId) {
        // Read with this server's autoId, so each server can print its own set automatically.
        int[] indices = Utiles.explode(getPropiedad("imprimirAuto", autoId), ",");
        List<String> documentos = new ArrayList<>();
        for (int indice : indices) {
            switch (indice) {
                case 1:
                    documentos.add("pedido");
                    break;
                case 2:
                    documentos.add("factura");
                    break;
                case 3:
                    documentos.add("etiqueta");
                    break;
            }
        }
        // The array has exactly as many names as recognised indices.
        return documentos.toArray(new String[documentos.size()]);
    }

    /**
     * Solicito y me muestra los datos filtrados.
     */
    public void pedirDatosEconomicos() {
        //Solicito la contraseña de seguridad.
        PedirPass ventana = new PedirPass(null);
        // The dialog result is read as soon as setVisible returns.
        ventana.setVisible(true);
        // OK_OPTION is the only outcome that sends the request. Any other result closes without
        // contacting the server.
        if (ventana.getResultado() == JOptionPane.OK_OPTION) {
            // The typed password travels inside the action and is not checked locally.
            AccionRedObtenerDatosEconomicos accion = new AccionRedObtenerDatosEconomicos(ventana.getTexto());

            //Cargo las opciones del servidor seleccionado.
            Servidor servidor = (Servidor) comboServidores.getSelectedItem();
            // Without a selected server the request is sent without server options; with one, the
            // options tell the action whether that server has locals.
            if (servidor != null) {
                accion.cargarOpciones(servidor.getId(), !getComunes().getLocales().isEmpty());
            }

            // Target is the url setting plus urlModulo, which starts with a slash, so the url
            // setting must end without one; the listener runs when the request completes.
            Comunicador comunicador = new Comunicador(getPropiedad("url") + urlModulo, accion, new EventoRedListener() {
                @Override
                public void comunicacionCompletada(EventoRed evt) {
                    // A failed request shows nothing here; problems go to the global logger set
                    // below.
                    if (evt.isCorrecto()) {
                        //Muestro los datos en la ventana correspondiente.
                        new DatosEconomicos(null, (JSONObject) evt.getResultado()).setVisible(true);
                    }
                }
            });
            comunicador.setLog(Logger.getGlobal());
            // The stored pass is sent as the passRemota filter for the server to check.
            comunicador.setFiltro("passRemota", getPropiedad("pass"));
            // Sends the request; the result arrives in the listener above.
            comunicador.ejecutarAccion();
        }
    }

    /**
     * Realizo un cambio de estado en todas las filas del panel en aquellas que
     * están marcadas como masivo.
     *
     * @param estado Estado que se asigna.
     * @param panel Panel donde están las filas.
     */
    public void solicitarCambioMasivo(EstadoPedido estado, JPanel panel) {
        // Every child of panel is cast to FilaPedido, so panel must hold order rows only; rows not
        // marked masivo are left untouched.
        for (Component componente : panel.getComponents()) {
            FilaPedido pedido = (FilaPedido) componente;
            if (pedido.isMasivo()) {
                pedido.cambiarEstado(estado);
            }
        }
    }

    /**
     * Realizo una impresión masiva en todas las filas del panel en aquellas que
     * están marcadas como masivo.
     *
     * @param tipo Tipo de documento (etiqueta, pedido, factura, abono...)
     * @param panel Panel donde están las filas.
     * @param evt Evento inicial.
     */
    public void impresionMasiva(int tipo, JPanel panel, ActionEvent evt) {
        // tipo 1 prints labels, 2 invoices, 3 orders, 4 imprimirSpartoo's document and 5 credit
        // notes; other values print nothing. Same row rules as solicitarCambioMasivo.
        for (Component componente : panel.getComponents()) {
            FilaPedido pedido = (FilaPedido) componente;
            if (pedido.isMasivo()) {
                switch (tipo) {
                    case 1:
                        pedido.imprimirEtiqueta(evt);
                        break;
                    case 2:
                        pedido.imprimirFactura(evt);
                        break;
                    case 3:
                        pedido.imprimirPedido(evt);
                        break;
                    case 4:
                        pedido.imprimirSpartoo(evt);
                        break;
                    case 5:
                        pedido.imprimirAbono(evt);
                        break;
                }
            }
        }
    }

    /**
     * Realizo un cambio de transportista en todas las filas del panel en
     * aquellas que están marcadas como masivo.
     *
     * @param transportista Transportista que se asigna.
     * @param panel Panel donde están las filas.
     */
    public void solicitarCambioMasivoTransportista(Transportista transportista, JPanel panel) {
        // Same row rules as solicitarCambioMasivo, with the carrier instead of the state.
        for (Component componente : panel.getComponents()) {
            FilaPedido pedido = (FilaPedido) componente;
            if (pedido.isMasivo()) {
                pedido.cambiarTransportista(transportista);
            }
        }
    }

    /**
     * Muestra un mensaje en la barra de tareas.
     *
     * @param titulo Título del mensaje emergente en la barra de tareas.
     * @param mensaje Contenido del mensaje en la barra de tareas.
     * @param tipo Icono que se muestra en el mensaje en la barra de tareas.
     */
    public static void mostrarMensajeTareas(String titulo, String mensaje, TrayIcon.MessageType tipo) {
        // Shown through the tray icon created in the constructor.
        iconoTareas.displayMessage(titulo, mensaje, tipo);
    }

    /**
     * Shortcut with autoId 0: the selected server's value, falling back to the general section.
     */
    public String getPropiedad(String nombre) {
        return getPropiedad(nombre, 0);
    }

    /**
     * Lookup order: if autoId is above 0, that server's element; otherwise the selected server's
     * element, or with none selected the servidor path without a predicate; an empty result then
     * falls back to the general section. Example: "titulo" is stored only under general, so it
     * comes from there.
     */
    public String getPropiedad(String nombre, int autoId) {
        String valor;
        if (autoId > 0) {
            // The XPath predicate picks the servidor element whose autoId attribute matches.
            valor = Configuracion.getInstance().getPropiedad("/configuracion/servidores/servidor[@autoId='" + autoId + "']/" + nombre);
        } else {
            Servidor servidor = (Servidor) comboServidores.getSelectedItem();
            if (servidor != null) {
                valor = Configuracion.getInstance().getPropiedad("/configuracion/servidores/servidor[@autoId='" + servidor.getId() + "']/" + nombre);
            } else {
                // Without a selected server the path has no predicate, so which servidor element
                // answers is left to Configuracion.
                valor = Configuracion.getInstance().getPropiedad("/configuracion/servidores/servidor/" + nombre);
            }
        }
        // An empty server value falls through to general, so a server cannot override a general
        // setting with an empty value.
        if (valor.isEmpty()) {
            valor = Configuracion.getInstance().getPropiedad("/configuracion/general/" + nombre);
        }
        return valor;
    }

    /**
     * Establezco y guardo una configuración global (que afecta a todas las
     * urls).
     *
     * @param nombre Nombre de la configuración
     * @param valor Valor de la configuración
     * @param ofuscada La guarda en base 64.
     */
    public void setPropiedadGeneral(String nombre, String valor, boolean ofuscada) {
        Configuracion.getInstance().setPropiedad("/configuracion/general", nombre, valor, ofuscada);
    }

    /**
     * Establezco y guardo una configuración específica para el servidor
     * seleccionado.
     *
     * @param nombre Nombre de la configuración
     * @param valor Valor de la configuración
     * @param ofuscada La guarda en base 64.
     */
    public void setPropiedadEspecifica(String nombre, String valor, boolean ofuscada) {
        // Writes into the selected server's element, so the value applies to that server only.
        Servidor servidor = (Servidor) comboServidores.getSelectedItem();
        if (servidor != null) {
            Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='" + servidor.getId() + "']", nombre, valor, ofuscada);
        } else {
            // With no server selected the path has no predicate and Configuracion decides which
            // element is written.
            Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor", nombre, valor, ofuscada);
        }
    }

    /**
     * Establezco y guardo una configuración específica para el servidor
     * indicado.
     *
     * @param nombre Nombre de la configuración
     * @param valor Valor de la configuración
     * @param ofuscada La guarda en base 64.
     * @param autoId Id autonumérico del servidor.
     */
    public void setPropiedadEspecifica(String nombre, String valor, boolean ofuscada, int autoId) {
        // Used when the setting belongs to a given server, selected or not.
        Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='" + autoId + "']", nombre, valor, ofuscada);
    }

    /**
     * Null when the configured name matches no installed printer; getImpresoraPedidos behaves the
     * same.
     */
    public PrintService getImpresoraFacturas() {
        return obtenerImpresora(getNombreImpresoraFacturas());
    }

    public PrintService getImpresoraPedidos() {
        return obtenerImpresora(getNombreImpresoraPedidos());
    }

    /**
     * Printer names come from the stored layout settings of the "factura" and "pedido" documents.
     */
    public String getNombreImpresoraFacturas() {
        return new ConfiguracionEtiqueta("factura").getImpresora();
    }

    public String getNombreImpresoraPedidos() {
        return new ConfiguracionEtiqueta("pedido").getImpresora();
    }

    /**
     * Scans every print service and compares names ignoring case; the last match wins and null
     * means no printer has that name.
     */
    public static PrintService obtenerImpresora(String nombreImpresora) {
        PrintService impresora = null;
        try {
            for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (nombreImpresora.equalsIgnoreCase(printService.getName())) {
                    impresora = printService;
                }
            }
        } catch (HeadlessException ex) {
            // Without a display the lookup error is logged and null returned.
            Logger.getGlobal().log(Level.WARNING, "Error al obtener la impresora.", ex);
        }
        return impresora;
    }

    /**
     * Single "Salir" entry; System.exit ends the program directly, so formWindowClosing does not
     * run and the window geometry is not saved on this path.
     */
    private PopupMenu crearMenu() {
        PopupMenu menu = new PopupMenu();
        MenuItem salir = new MenuItem("Salir");
        salir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        menu.add(salir);
        return menu;
    }

    /**
     * Null only if the static block failed before setting it.
     */
    public static File getRutaAbsoluta() {
        return rutaAbsoluta;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Tab panels are added to panelTabs further down in a fixed order; the constructor's
        // RecolocaTabs then decides which of them stay.
        panelServidores = new javax.swing.JPanel();
        comboServidores = new javax.swing.JComboBox<>();
        btnEditarServidores = new javax.swing.JButton();
        panelTabs = new javax.swing.JTabbedPane();
        panelFastPrinting = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtCodigoImprimir = new javax.swing.JTextField();
        lblMensajeFastPrinting = new javax.swing.JLabel();
        chkFastEtiqueta = new javax.swing.JCheckBox();
        chkFastPedido = new javax.swing.JCheckBox();
        chkFastFactura = new javax.swing.JCheckBox();
        jLabel7 = new javax.swing.JLabel();
        panelImagenes = new javax.swing.JPanel();
        panelDireccion = new javax.swing.JPanel();
        lblNombreCompleto = new javax.swing.JLabel();
        lblDireccion1 = new javax.swing.JLabel();
        lblTelefono = new javax.swing.JLabel();
        lblSeguimiento = new javax.swing.JLabel();
        lblMensaje = new javax.swing.JLabel();
        lblDireccion2 = new javax.swing.JLabel();
        btnEditarDireccion = new javax.swing.JButton();
        panelImpresoras = new javax.swing.JPanel();
        btnEtiquetas = new javax.swing.JButton();
        btnRestablecerImpresoras = new javax.swing.JButton();
        btnGuardarImpresoras = new javax.swing.JButton();
        chkPedidoSoloTexto = new javax.swing.JCheckBox();
        labelPlantillaPedidos = new javax.swing.JLabel();
        comboPlantillaPedidos = new javax.swing.JComboBox<>();
        btnConfigurarPedidos = new javax.swing.JButton();
        btnConfigurarFacturas = new javax.swing.JButton();
        panelConfiguracion = new javax.swing.JPanel();
        panelTabConfig = new javax.swing.JTabbedPane();
        panelConfigImpresion = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listImprimirAuto = new javax.swing.JList<>();
        chkImprimirNoPagados = new javax.swing.JCheckBox();
        chkVentanaImprimir = new javax.swing.JCheckBox();
        jLabel5 = new javax.swing.JLabel();
        txtIdFin = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        txtIdInicio = new javax.swing.JTextField();
        btnImprimir = new javax.swing.JButton();
        comboTipoImpresion = new javax.swing.JComboBox<>();
        chkNoImprimirEtiquetasPDA = new javax.swing.JCheckBox();
        chkPedidosEtiquetas = new javax.swing.JCheckBox();
        jLabel17 = new javax.swing.JLabel();
        comboEstadoBotonesImpresos = new javax.swing.JComboBox<>();
        panelContenedorEstadosImprimibles = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        panelEstadosImprimibles = new javax.swing.JPanel();
        lblCargandoEstadosImprimibles = new javax.swing.JLabel();
        panelVisualizacion = new javax.swing.JPanel();
        chkDesactivarFormaPago = new javax.swing.JCheckBox();
        chkDesactivarMensajeria = new javax.swing.JCheckBox();
        chkDesactivarCambioMensajero = new javax.swing.JCheckBox();
        chkDesactivarCambioMasivo = new javax.swing.JCheckBox();
        chkDesactivarImprimirFactura = new javax.swing.JCheckBox();
        chkInfoPedidoReducida = new javax.swing.JCheckBox();
        chkDesactivarBotonLocal = new javax.swing.JCheckBox();
        chkDesactivarCambioEstado = new javax.swing.JCheckBox();
        chkDesactivarImprimirPedido = new javax.swing.JCheckBox();
        chkDesactivarEnlacePedido = new javax.swing.JCheckBox();
        chkDesactivarEnlaceCliente = new javax.swing.JCheckBox();
        chkMinimizado = new javax.swing.JCheckBox();
        chkDesactivarImprimirEtiqueta = new javax.swing.JCheckBox();
        chkMostrarProductosPrincipal = new javax.swing.JCheckBox();
        panelConfigOtros = new javax.swing.JPanel();
        chkSonido = new javax.swing.JCheckBox();
        chkAdvertencias = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        comboOrden = new javax.swing.JComboBox<>();
        jLabel9 = new javax.swing.JLabel();
        textEntradas = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        textTiempoActualizacion = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        comboCampoOrden = new javax.swing.JComboBox<>();
        chkAutoInicio = new javax.swing.JCheckBox();
        jLabel18 = new javax.swing.JLabel();
        textTiempoImpresion = new javax.swing.JTextField();
        btnRestablecer = new javax.swing.JButton();
        btnGuardar = new javax.swing.JButton();
        panelConexion = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        textIdProveedor = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        textCodigosPostales = new javax.swing.JTextArea();
        jLabel14 = new javax.swing.JLabel();
        textIdsTiendas = new javax.swing.JTextField();
        lblLocales = new javax.swing.JLabel();
        comboLocales = new javax.swing.JComboBox<>();
        lblEmpleados = new javax.swing.JLabel();
        comboEmpleados = new javax.swing.JComboBox<>();
        lblEmail = new javax.swing.JLabel();
        textEmailCliente = new javax.swing.JTextField();
        lblPass = new javax.swing.JLabel();
        textPassCliente = new javax.swing.JPasswordField();
        btnRestablecerConexion = new javax.swing.JButton();
        btnGuardarConexion = new javax.swing.JButton();

        // EXIT_ON_CLOSE lets window listeners run first, so formWindowClosing saves the geometry
        // before the program ends.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Acme Imprime Pedidos");
        setMinimumSize(new java.awt.Dimension(910, 0));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        comboServidores.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        btnEditarServidores.setText("Editar urls");
        btnEditarServidores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditarServidoresActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelServidoresLayout = new javax.swing.GroupLayout(panelServidores);
        panelServidores.setLayout(panelServidoresLayout);
        panelServidoresLayout.setHorizontalGroup(
            panelServidoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelServidoresLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(comboServidores, 0, 1051, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnEditarServidores, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panelServidoresLayout.setVerticalGroup(
            panelServidoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelServidoresLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelServidoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(comboServidores)
                    .addComponent(btnEditarServidores, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        panelTabs.setToolTipText("");
        panelTabs.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        panelTabs.setMinimumSize(new java.awt.Dimension(675, 245));
        panelTabs.setPreferredSize(new java.awt.Dimension(1070, 719));

        panelFastPrinting.setToolTipText("");
        // Component names are the keys RecolocaTabs and the tab ChangeListener use to find tabs;
        // the other tab panels get theirs below.
        panelFastPrinting.setName("fastPrinting"); // NOI18N

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel1.setText("Escanea el código del pedido que deseas imprimir:");

        txtCodigoImprimir.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // A scanner typing the id and Enter fires this action with the field text as action
        // command.
        txtCodigoImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCodigoImprimirActionPerformed(evt);
            }
        });

        lblMensajeFastPrinting.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblMensajeFastPrinting.setText("lblMensajeFastPrinting");

        chkFastEtiqueta.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkFastEtiqueta.setText("Etiqueta");
        chkFastEtiqueta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFastEtiquetaActionPerformed(evt);
            }
        });

        chkFastPedido.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkFastPedido.setText("Pedido");
        chkFastPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFastPedidoActionPerformed(evt);
            }
        });

        chkFastFactura.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkFastFactura.setText("Factura");
        chkFastFactura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFastFacturaActionPerformed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel7.setText("Documentos que se imprimirán:");

        // Product images are added here one label each, wrapping left to right with 10 px gaps.
        panelImagenes.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 10));

        panelDireccion.setToolTipText("");

        lblNombreCompleto.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblNombreCompleto.setText("Nombre");

        lblDireccion1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblDireccion1.setText("Dirección");

        lblTelefono.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblTelefono.setText("Teléfono");

        lblSeguimiento.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblSeguimiento.setForeground(java.awt.SystemColor.textHighlight);
        lblSeguimiento.setText("Seguimiento");

        lblMensaje.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblMensaje.setText("Mensaje");

        lblDireccion2.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblDireccion2.setText("Dirección");

        btnEditarDireccion.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        btnEditarDireccion.setText("Editar");
        btnEditarDireccion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditarDireccionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelDireccionLayout = new javax.swing.GroupLayout(panelDireccion);
        panelDireccion.setLayout(panelDireccionLayout);
        panelDireccionLayout.setHorizontalGroup(
            panelDireccionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDireccionLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addGroup(panelDireccionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnEditarDireccion, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSeguimiento)
                    .addComponent(lblDireccion2)
                    .addComponent(lblTelefono)
                    .addComponent(lblDireccion1)
                    .addComponent(lblNombreCompleto)
                    .addComponent(lblMensaje))
                .addContainerGap(492, Short.MAX_VALUE))
        );
        panelDireccionLayout.setVerticalGroup(
            panelDireccionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDireccionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblNombreCompleto)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblDireccion1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblDireccion2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblTelefono)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMensaje)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSeguimiento)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnEditarDireccion)
                .addContainerGap())
        );

        javax.swing.GroupLayout panelFastPrintingLayout = new javax.swing.GroupLayout(panelFastPrinting);
        panelFastPrinting.setLayout(panelFastPrintingLayout);
        panelFastPrintingLayout.setHorizontalGroup(
            panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelFastPrintingLayout.createSequentialGroup()
                .addGroup(panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelFastPrintingLayout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(txtCodigoImprimir))
                            .addGroup(panelFastPrintingLayout.createSequentialGroup()
                                .addGroup(panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkFastFactura)
                                    .addComponent(chkFastPedido)
                                    .addComponent(jLabel7)
                                    .addComponent(chkFastEtiqueta)
                                    .addComponent(lblMensajeFastPrinting))
                                .addGap(221, 221, 221)
                                .addComponent(panelDireccion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addGroup(panelFastPrintingLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panelImagenes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelFastPrintingLayout.setVerticalGroup(
            panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelFastPrintingLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(txtCodigoImprimir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(panelFastPrintingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panelFastPrintingLayout.createSequentialGroup()
                        .addComponent(lblMensajeFastPrinting)
                        .addGap(34, 34, 34)
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkFastEtiqueta)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkFastPedido)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkFastFactura))
                    .addComponent(panelDireccion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelImagenes, javax.swing.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tab titles stay with their panels; later code only changes which panels are present.
        panelTabs.addTab("Fast Printing", panelFastPrinting);
        panelFastPrinting.getAccessibleContext().setAccessibleName("Fast Printing");

        panelImpresoras.setName("impresoras"); // NOI18N

        btnEtiquetas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnEtiquetas.setText("Configurar etiquetas");
        btnEtiquetas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEtiquetasActionPerformed(evt);
            }
        });

        btnRestablecerImpresoras.setText("Restablecer");
        btnRestablecerImpresoras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRestablecerImpresorasActionPerformed(evt);
            }
        });

        btnGuardarImpresoras.setText("Guardar");
        btnGuardarImpresoras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarImpresorasActionPerformed(evt);
            }
        });

        chkPedidoSoloTexto.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkPedidoSoloTexto.setText("Impresora de pedidos de sólo texto");
        chkPedidoSoloTexto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPedidoSoloTextoActionPerformed(evt);
            }
        });

        labelPlantillaPedidos.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        labelPlantillaPedidos.setText("Plantilla pedidos");

        comboPlantillaPedidos.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        btnConfigurarPedidos.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnConfigurarPedidos.setText("Configurar pedido");
        btnConfigurarPedidos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfigurarPedidosActionPerformed(evt);
            }
        });

        btnConfigurarFacturas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnConfigurarFacturas.setText("Configurar factura");
        btnConfigurarFacturas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfigurarFacturasActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelImpresorasLayout = new javax.swing.GroupLayout(panelImpresoras);
        panelImpresoras.setLayout(panelImpresorasLayout);
        panelImpresorasLayout.setHorizontalGroup(
            panelImpresorasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelImpresorasLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(btnGuardarImpresoras, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnRestablecerImpresoras, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40))
            .addGroup(panelImpresorasLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(panelImpresorasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelImpresorasLayout.createSequentialGroup()
                        .addComponent(labelPlantillaPedidos)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboPlantillaPedidos, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(btnEtiquetas, javax.swing.GroupLayout.DEFAULT_SIZE, 1168, Short.MAX_VALUE)
                    .addGroup(panelImpresorasLayout.createSequentialGroup()
                        .addComponent(chkPedidoSoloTexto)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(btnConfigurarFacturas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnConfigurarPedidos, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(15, 15, 15))
        );
        panelImpresorasLayout.setVerticalGroup(
            panelImpresorasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelImpresorasLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(btnEtiquetas, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btnConfigurarFacturas, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btnConfigurarPedidos, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(chkPedidoSoloTexto)
                .addGap(18, 18, 18)
                .addGroup(panelImpresorasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelPlantillaPedidos)
                    .addComponent(comboPlantillaPedidos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 324, Short.MAX_VALUE)
                .addGroup(panelImpresorasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnGuardarImpresoras, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRestablecerImpresoras, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        panelTabs.addTab("Impresoras", panelImpresoras);
        panelImpresoras.getAccessibleContext().setAccessibleName("Impresoras");

        panelConfiguracion.setName("configuracion"); // NOI18N
        panelConfiguracion.setPreferredSize(new java.awt.Dimension(1070, 719));

        panelTabConfig.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        panelTabConfig.setPreferredSize(new java.awt.Dimension(1070, 719));

        panelConfigImpresion.setPreferredSize(new java.awt.Dimension(1070, 719));

        jLabel6.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel6.setText("Imprimir automáticamente");

        listImprimirAuto.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // Row order defines the stored indices: 0 nothing, 1 orders, 2 invoices, 3 labels;
        // getDocumentosConfigurados maps them back by these numbers.
        listImprimirAuto.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Nada", "Pedidos", "Facturas", "Etiquetas" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        listImprimirAuto.setToolTipText("Selecciona lo que se imprimirá automáticamente");
        listImprimirAuto.setMinimumSize(new java.awt.Dimension(99, 64));
        // Default selection until btnRestablecerActionPerformed loads the saved one.
        listImprimirAuto.setSelectedIndex(0);
        // On focus loss listImprimirAutoFocusLost keeps "Nada" from being combined with other
        // rows.
        listImprimirAuto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                listImprimirAutoFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(listImprimirAuto);

        chkImprimirNoPagados.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkImprimirNoPagados.setText("Imprimir no pagados");

        chkVentanaImprimir.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkVentanaImprimir.setText("Mostrar ventana de impresión de etiqueta");

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel5.setText("Imprimir pedidos desde el id");

        txtIdFin.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        jLabel12.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel12.setText("al");

        txtIdInicio.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        btnImprimir.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnImprimir.setText("Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        comboTipoImpresion.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // Index 0 prints orders and 1 invoices in btnImprimirActionPerformed.
        comboTipoImpresion.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Pedidos", "Facturas" }));

        chkNoImprimirEtiquetasPDA.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkNoImprimirEtiquetasPDA.setText("No imprimir etiquetas PDA");

        chkPedidosEtiquetas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkPedidosEtiquetas.setText("Imprimir conjuntamente pedidos y etiquetas");

        jLabel17.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel17.setText("Los botones de los pedidos impresos");

        comboEstadoBotonesImpresos.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // The index is stored as estadoBotonesImpresos: 0 leaves buttons as they are, 1 locks
        // them, 2 asks for confirmation.
        comboEstadoBotonesImpresos.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Se quedan igual", "Se bloquean", "Solicitan confirmación" }));

        javax.swing.GroupLayout panelConfigImpresionLayout = new javax.swing.GroupLayout(panelConfigImpresion);
        panelConfigImpresion.setLayout(panelConfigImpresionLayout);
        panelConfigImpresionLayout.setHorizontalGroup(
            panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                        .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkImprimirNoPagados, javax.swing.GroupLayout.PREFERRED_SIZE, 281, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                                        .addGap(53, 53, 53)
                                        .addComponent(jLabel6)))
                                .addGap(9, 9, 9)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 769, Short.MAX_VALUE))
                            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkVentanaImprimir)
                                    .addComponent(chkNoImprimirEtiquetasPDA, javax.swing.GroupLayout.PREFERRED_SIZE, 317, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 650, Short.MAX_VALUE)))
                        .addGap(40, 40, 40))
                    .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                        .addComponent(chkPedidosEtiquetas, javax.swing.GroupLayout.PREFERRED_SIZE, 511, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(647, Short.MAX_VALUE))
                    .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                        .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtIdInicio, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel12)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtIdFin, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(comboTipoImpresion, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnImprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                                .addComponent(jLabel17)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(comboEstadoBotonesImpresos, javax.swing.GroupLayout.PREFERRED_SIZE, 294, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        panelConfigImpresionLayout.setVerticalGroup(
            panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigImpresionLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkVentanaImprimir)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkImprimirNoPagados)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkNoImprimirEtiquetasPDA)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkPedidosEtiquetas)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(comboEstadoBotonesImpresos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigImpresionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(btnImprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtIdFin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtIdInicio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboTipoImpresion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel12))
                .addContainerGap(160, Short.MAX_VALUE))
        );

        panelTabConfig.addTab("Impresión", panelConfigImpresion);

        jScrollPane3.setBorder(null);

        // actualizarEstadosImprimibles relies on this GridBagLayout for its constraints.
        panelEstadosImprimibles.setLayout(new java.awt.GridBagLayout());

        lblCargandoEstadosImprimibles.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblCargandoEstadosImprimibles.setText("Cargando...");
        // Placeholder child until actualizarEstadosImprimibles replaces the panel content. Saving
        // reads the panel only when it holds the check boxes, so this label is never read as one.
        panelEstadosImprimibles.add(lblCargandoEstadosImprimibles, new java.awt.GridBagConstraints());

        jScrollPane3.setViewportView(panelEstadosImprimibles);

        javax.swing.GroupLayout panelContenedorEstadosImprimiblesLayout = new javax.swing.GroupLayout(panelContenedorEstadosImprimibles);
        panelContenedorEstadosImprimibles.setLayout(panelContenedorEstadosImprimiblesLayout);
        panelContenedorEstadosImprimiblesLayout.setHorizontalGroup(
            panelContenedorEstadosImprimiblesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1196, Short.MAX_VALUE)
            .addGroup(panelContenedorEstadosImprimiblesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(panelContenedorEstadosImprimiblesLayout.createSequentialGroup()
                    .addGap(50, 50, 50)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 1140, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        panelContenedorEstadosImprimiblesLayout.setVerticalGroup(
            panelContenedorEstadosImprimiblesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 570, Short.MAX_VALUE)
            .addGroup(panelContenedorEstadosImprimiblesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(panelContenedorEstadosImprimiblesLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        panelTabConfig.addTab("Estados imprimibles", panelContenedorEstadosImprimibles);

        chkDesactivarFormaPago.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarFormaPago.setText("Desactivar filtro de forma de pago");

        chkDesactivarMensajeria.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarMensajeria.setText("Desactivar filtro de mensajería");

        chkDesactivarCambioMensajero.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarCambioMensajero.setText("Desactivar cambio de mensajero");

        chkDesactivarCambioMasivo.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarCambioMasivo.setText("Desactivar cambio masivo");

        chkDesactivarImprimirFactura.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarImprimirFactura.setText("Desactivar botón de impresión de facturas");

        chkInfoPedidoReducida.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkInfoPedidoReducida.setText("Mostrar información de pedido reducida");

        chkDesactivarBotonLocal.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarBotonLocal.setText("Desactivar botón de local");

        chkDesactivarCambioEstado.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarCambioEstado.setText("Desactivar cambio de estado");

        chkDesactivarImprimirPedido.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarImprimirPedido.setText("Desactivar botón de impresión de pedidos");

        chkDesactivarEnlacePedido.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarEnlacePedido.setText("Desactivar enlace de pedido");

        chkDesactivarEnlaceCliente.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarEnlaceCliente.setText("Desactivar enlace de cliente");

        chkMinimizado.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkMinimizado.setText("Arrancar minimizado");

        chkDesactivarImprimirEtiqueta.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkDesactivarImprimirEtiqueta.setText("Desactivar botón de impresión de etiquetas");

        chkMostrarProductosPrincipal.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkMostrarProductosPrincipal.setText("Mostrar las imágenes de producto en la pantalla principal");

        javax.swing.GroupLayout panelVisualizacionLayout = new javax.swing.GroupLayout(panelVisualizacion);
        panelVisualizacion.setLayout(panelVisualizacionLayout);
        panelVisualizacionLayout.setHorizontalGroup(
            panelVisualizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVisualizacionLayout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(panelVisualizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkMostrarProductosPrincipal)
                    .addComponent(chkDesactivarImprimirEtiqueta)
                    .addComponent(chkMinimizado)
                    .addComponent(chkDesactivarEnlaceCliente)
                    .addComponent(chkDesactivarEnlacePedido)
                    .addComponent(chkDesactivarImprimirPedido)
                    .addComponent(chkDesactivarCambioEstado)
                    .addComponent(chkInfoPedidoReducida)
                    .addComponent(chkDesactivarImprimirFactura)
                    .addComponent(chkDesactivarCambioMasivo)
                    .addComponent(chkDesactivarCambioMensajero)
                    .addComponent(chkDesactivarFormaPago)
                    .addComponent(chkDesactivarMensajeria)
                    .addComponent(chkDesactivarBotonLocal))
                .addContainerGap(517, Short.MAX_VALUE))
        );
        panelVisualizacionLayout.setVerticalGroup(
            panelVisualizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVisualizacionLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(chkDesactivarFormaPago)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarMensajeria)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarCambioMensajero)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarCambioEstado)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarCambioMasivo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarImprimirEtiqueta)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarImprimirFactura)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarImprimirPedido)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarBotonLocal)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarEnlacePedido)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDesactivarEnlaceCliente)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkInfoPedidoReducida)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkMinimizado)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkMostrarProductosPrincipal)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        panelTabConfig.addTab("Visualización", panelVisualizacion);

        chkSonido.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkSonido.setText("Activar sonidos");

        chkAdvertencias.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkAdvertencias.setText("Desactivar advertencias");

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel8.setText("Ordenar pedidos");

        comboOrden.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // The index is saved as ordenacion: 0 highest first, 1 lowest first.
        comboOrden.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "De mayor a menor", "De menor a mayor" }));

        jLabel9.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel9.setText("Cantidad de entradas");

        textEntradas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        jLabel16.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel16.setText("Tiempo actualización (s)");

        textTiempoActualizacion.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        jLabel13.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel13.setText("Campo orden pedidos");

        comboCampoOrden.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // The index is saved as campoOrdenacion: 0 id, 1 price, 2 location.
        comboCampoOrden.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Id", "Precio", "Ubicación" }));

        chkAutoInicio.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        chkAutoInicio.setText("Auto inicio");

        jLabel18.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel18.setText("Tiempo impresión (s)");

        textTiempoImpresion.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        javax.swing.GroupLayout panelConfigOtrosLayout = new javax.swing.GroupLayout(panelConfigOtros);
        panelConfigOtros.setLayout(panelConfigOtrosLayout);
        panelConfigOtrosLayout.setHorizontalGroup(
            panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                        .addGap(68, 68, 68)
                        .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkAdvertencias)
                            .addComponent(chkSonido)
                            .addComponent(chkAutoInicio)))
                    .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                        .addGap(162, 162, 162)
                        .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addGap(18, 18, 18)
                                .addComponent(comboCampoOrden, javax.swing.GroupLayout.PREFERRED_SIZE, 514, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel9)
                                    .addComponent(jLabel8)
                                    .addComponent(jLabel16))
                                .addGap(18, 18, 18)
                                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(comboOrden, javax.swing.GroupLayout.PREFERRED_SIZE, 514, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textEntradas, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textTiempoActualizacion, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                                .addComponent(jLabel18)
                                .addGap(18, 18, 18)
                                .addComponent(textTiempoImpresion, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(417, 417, 417)))))
                .addContainerGap(244, Short.MAX_VALUE))
        );
        panelConfigOtrosLayout.setVerticalGroup(
            panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigOtrosLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addComponent(chkSonido)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkAdvertencias)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkAutoInicio)
                .addGap(11, 11, 11)
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(comboCampoOrden, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(comboOrden, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(textEntradas, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel16)
                    .addComponent(textTiempoActualizacion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelConfigOtrosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(textTiempoImpresion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(159, Short.MAX_VALUE))
        );

        panelTabConfig.addTab("Otros", panelConfigOtros);

        btnRestablecer.setText("Restablecer");
        btnRestablecer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRestablecerActionPerformed(evt);
            }
        });

        btnGuardar.setText("Guardar");
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelConfiguracionLayout = new javax.swing.GroupLayout(panelConfiguracion);
        panelConfiguracion.setLayout(panelConfiguracionLayout);
        panelConfiguracionLayout.setHorizontalGroup(
            panelConfiguracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfiguracionLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(btnGuardar, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnRestablecer, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40))
            .addComponent(panelTabConfig, javax.swing.GroupLayout.DEFAULT_SIZE, 1198, Short.MAX_VALUE)
        );
        panelConfiguracionLayout.setVerticalGroup(
            panelConfiguracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConfiguracionLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(panelTabConfig, javax.swing.GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfiguracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnGuardar, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRestablecer, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        panelTabs.addTab("Configuración", null, panelConfiguracion, "");
        panelConfiguracion.getAccessibleContext().setAccessibleName("Configuración");

        panelConexion.setName("conexion"); // NOI18N

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel10.setText("Id de proveedor");

        textIdProveedor.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        jLabel11.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel11.setText("Códigos postales");

        textCodigosPostales.setColumns(20);
        textCodigosPostales.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        textCodigosPostales.setRows(5);
        jScrollPane2.setViewportView(textCodigosPostales);

        jLabel14.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel14.setText("Tiendas");

        textIdsTiendas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        lblLocales.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblLocales.setText("Locales");

        comboLocales.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        lblEmpleados.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblEmpleados.setText("Empleado");

        comboEmpleados.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        lblEmail.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblEmail.setText("Email");

        textEmailCliente.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        lblPass.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblPass.setText("Contraseña");

        textPassCliente.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        btnRestablecerConexion.setText("Restablecer");
        btnRestablecerConexion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRestablecerConexionActionPerformed(evt);
            }
        });

        btnGuardarConexion.setText("Guardar");
        btnGuardarConexion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarConexionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelConexionLayout = new javax.swing.GroupLayout(panelConexion);
        panelConexion.setLayout(panelConexionLayout);
        panelConexionLayout.setHorizontalGroup(
            panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConexionLayout.createSequentialGroup()
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelConexionLayout.createSequentialGroup()
                        .addGap(68, 68, 68)
                        .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lblLocales)
                            .addComponent(jLabel14)
                            .addComponent(jLabel11)
                            .addComponent(jLabel10)
                            .addComponent(lblEmpleados)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelConexionLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblPass, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lblEmail, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addGap(18, 18, 18)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(textEmailCliente)
                    .addComponent(comboEmpleados, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2)
                    .addComponent(textIdProveedor, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textIdsTiendas)
                    .addComponent(comboLocales, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(textPassCliente))
                .addContainerGap(532, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelConexionLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(btnGuardarConexion, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnRestablecerConexion, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40))
        );
        panelConexionLayout.setVerticalGroup(
            panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelConexionLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textIdProveedor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(textIdsTiendas, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLocales)
                    .addComponent(comboLocales, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(comboEmpleados, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblEmpleados))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEmail)
                    .addComponent(textEmailCliente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPass)
                    .addComponent(textPassCliente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 143, Short.MAX_VALUE)
                .addGroup(panelConexionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnGuardarConexion, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRestablecerConexion, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The connection panel is named "conexion" above, matching the tab name arrays.
        panelTabs.addTab("Filtros conexión", panelConexion);
        panelConexion.getAccessibleContext().setAccessibleName("Filtros conexión");

        // Server bar on top, tab pane filling the rest of the window.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 1200, Short.MAX_VALUE)
            .addComponent(panelServidores, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelServidores, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelTabs, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelTabs.getAccessibleContext().setAccessibleName("");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Writes every control to the configuration and applies what takes effect at once. It runs
     * only when the selected server has a centralizador; otherwise nothing is saved and an error
     * is shown. Check boxes go through guardarCheck, where true as third argument makes the value
     * server specific.
     */
    private void btnGuardarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGuardarActionPerformed
        CentralizaServidor centralizador = null;
        Servidor servidor = (Servidor) comboServidores.getSelectedItem();
        if (servidor != null) {
            centralizador = comunicaciones.get(servidor.getId());
        }
        if (centralizador != null) {
            //Guardo el valor de pedido de sólo texto.
            guardarCheck("pedidoSoloTexto", chkPedidoSoloTexto.isSelected(), false);
            //Guardo la plantilla de pedidos.
            // Until the server's templates arrive the combo is empty and the saved one stays.
            if (comboPlantillaPedidos.getSelectedItem() != null) {
                // Saved as text, so choosing the default entry stores its label, which is matched
                // again on load.
                setPropiedadEspecifica("plantillaPedidos", comboPlantillaPedidos.getSelectedItem().toString(), false);
            }
            //Guardo el valor del activar sonidos.
            guardarCheck("activarSonido", chkSonido.isSelected(), false);
            //Guardo el valor de auto inicio.
            guardarCheck("autoInicio", chkAutoInicio.isSelected(), false);
            // Brings the startup script in line with the value just saved.
            autoInicio();
            //Guardo los índices seleccionados para imprimir
            String indicesString = "";
            // getSelectedIndices returns ascending indices, e.g. rows 1 and 3 joined with commas
            // into "1,3"; no selection stores an empty value.
            int[] indices = listImprimirAuto.getSelectedIndices();
            if (indices.length > 0) {
                indicesString = Utiles.implode(indices, ",");
            }
            setPropiedadEspecifica("imprimirAuto", indicesString, false);
            //Guardo el id de proveedor.
            int idProveedor = Utiles.parsearInt(textIdProveedor.getText());
            setPropiedadEspecifica("idProveedor", String.valueOf(idProveedor), true);
            //Guardar el campo donde ordenar.
            setPropiedadGeneral("campoOrdenacion", String.valueOf(comboCampoOrden.getSelectedIndex()), false);
            //Guardar la forma ascendente o descendente.
            setPropiedadGeneral("ordenacion", String.valueOf(comboOrden.getSelectedIndex()), false);
            //Guardo la cantidad de pedidos por página.
            setPropiedadGeneral("cantidadPagina", textEntradas.getText(), false);
            //Guardo el imprimir no pagados.
            guardarCheck("imprimirNoPagados", chkImprimirNoPagados.isSelected(), true);
            //Guardo el no imprimir etiquetas PDA.
            guardarCheck("noImprimirEtiquetasPDA", chkNoImprimirEtiquetasPDA.isSelected(), true);
            //Guardo el imprimir pedidos con etiquetas a la vez.
            guardarCheck("imprimirPedidosConEtiquetas", chkPedidosEtiquetas.isSelected(), true);
            //Guardo el estado de los botones de los pedidos impresos.
            setPropiedadGeneral("estadoBotonesImpresos", String.valueOf(comboEstadoBotonesImpresos.getSelectedIndex()), false);
            //Guardo el valor para mostrar la ventana de impresión.
            guardarCheck("ventanaImpresion", chkVentanaImprimir.isSelected(), false);
            //Guardo el valor de desactivar advertencias.
            guardarCheck("desactivarAdvertencias", chkAdvertencias.isSelected(), false);
            //Aplico el nivel de advertencias configurado a la ventana de errores.
            Level nivel = chkAdvertencias.isSelected() ? Level.OFF : Level.WARNING;
            // Only the first VentanaHandler on the global logger gets the new level, matching the
            // single one the constructor adds; the file handler stays at WARNING.
            for (Handler h : Logger.getGlobal().getHandlers()) {
                if (h instanceof VentanaHandler) {
                    h.setLevel(nivel);
                    break;
                }
            }
            //Guardo el valor para utilizar o no la plantilla reducida de los pedidos.
            guardarCheck("infoPedidoReducida", chkInfoPedidoReducida.isSelected(), false);
            //Guardo el valor de desactivación del filtro de forma de pago.
            guardarCheck("desactivarFormaPago", chkDesactivarFormaPago.isSelected(), false);
            //Guardo el valor de desactivación del filtro de mensajería.
            guardarCheck("desactivarMensajeria", chkDesactivarMensajeria.isSelected(), false);
            //Guardo el valor de desactivación del combo del mensajero.
            guardarCheck("desactivarComboMensajero", chkDesactivarCambioMensajero.isSelected(), false);
            //Guardo el valor de desactivación del combo del estado.
            guardarCheck("desactivarComboEstado", chkDesactivarCambioEstado.isSelected(), false);
            //Guardo el valor de desactivación del cambio masivo.
            guardarCheck("desactivarCambioMasivo", chkDesactivarCambioMasivo.isSelected(), false);
            //Guardo el valor de desactivación del botón de imprimir facturas.
            guardarCheck("desactivarImprimirFactura", chkDesactivarImprimirFactura.isSelected(), false);
            //Guardo el valor de desactivación del botón de imprimir pedidos.
            guardarCheck("desactivarImprimirPedido", chkDesactivarImprimirPedido.isSelected(), false);
            //Guardo el valor de desactivación del botón de imprimir etiquetas.
            guardarCheck("desactivarImprimirEtiqueta", chkDesactivarImprimirEtiqueta.isSelected(), false);
            //Guardo el valor de desactivación del botón del local.
            guardarCheck("desactivarBotonLocal", chkDesactivarBotonLocal.isSelected(), false);
            //Guardo el valor de desactivación del enlace del cliente.
            guardarCheck("desactivarEnlaceCliente", chkDesactivarEnlaceCliente.isSelected(), false);
            //Guardo el valor de desactivación del enlace del pedido.
            guardarCheck("desactivarEnlacePedido", chkDesactivarEnlacePedido.isSelected(), false);
            //Guardo el valor de que active la visualización de productos.
            guardarCheck("mostrarProductosPrincipal", chkMostrarProductosPrincipal.isSelected(), false);
            //Le aplico los permisos a los listados de todos los servidores.
            for (CentralizaServidor centra : comunicaciones.values()) {
                // Applied to every server's listing, not only the selected one, matching the
                // general scope of these flags.
                centra.getListado().getComunicaciones().setEstadoComboCambioMensajero(!chkDesactivarCambioMensajero.isSelected());
                centra.getListado().getComunicaciones().setEstadoComboCambioEstado(!chkDesactivarCambioEstado.isSelected());
                centra.getListado().getComunicaciones().setEstadoCambioMasivo(!chkDesactivarCambioMasivo.isSelected());
                centra.getListado().getComunicaciones().setEstadoBtnImprimirFactura(!chkDesactivarImprimirFactura.isSelected());
                centra.getListado().getComunicaciones().setEstadoBtnImprimirPedido(!chkDesactivarImprimirPedido.isSelected());
                centra.getListado().getComunicaciones().setEstadoBtnImprimirEtiqueta(!chkDesactivarImprimirEtiqueta.isSelected());
                centra.getListado().getComunicaciones().setEstadoBtnLocal(!chkDesactivarBotonLocal.isSelected());
            }
            //Guardo el valor para que arranque minimizado.
            guardarCheck("minimizado", chkMinimizado.isSelected(), false);
            //Guardo los códigos postales.
            setPropiedadEspecifica("codigosPostales", textCodigosPostales.getText(), false);
            //Guardo los ids de las tiendas.
            setPropiedadEspecifica("tiendas", textIdsTiendas.getText(), false);
            //Guardo el email del cliente.
            setPropiedadEspecifica("emailCliente", textEmailCliente.getText(), false);
            //Guardo la contraseña del cliente.
            setPropiedadEspecifica("passCliente", String.valueOf(textPassCliente.getPassword()), true);
            //Guardo el id del local.
            if (comboLocales.getSelectedItem() != null) {
                // The listing's local button is recoloured only when the listing is the first tab.
                setPropiedadEspecifica("local", String.valueOf(((Local) comboLocales.getSelectedItem()).getId()), false);
                if (panelTabs.getComponentAt(0) instanceof ListadoPedidos) {
                    ((ListadoPedidos) panelTabs.getComponentAt(0)).colorearBoton();
                }
            } else {
                setPropiedadEspecifica("local", "0", false);
            }
            //Guardo el id del empleado.
            if (comboEmpleados.getSelectedItem() != null) {
                setPropiedadEspecifica("empleado", String.valueOf(((Empleado) comboEmpleados.getSelectedItem()).getId()), false);
                // The title follows the employee just saved.
                setNombreEmpleado((Empleado) comboEmpleados.getSelectedItem());
            } else {
                setPropiedadEspecifica("empleado", "0", false);
                setNombreEmpleado(new Empleado(0, ""));
            }
            //Guardo los estados imprimibles seleccionados.
            Component[] checks = panelEstadosImprimibles.getComponents();
            // Selected box names are joined with a trailing comma that is cut at the end, e.g.
            // boxes 3 and 5 give "3,5," then "3,5"; with none selected an empty value is stored.
            if (checks.length > 0 && checks[0] instanceof AbstractButton) {
                StringBuilder estadosImprimibles = new StringBuilder();
                for (Component componente : checks) {
                    if (((AbstractButton) componente).isSelected()) {
                        estadosImprimibles.append(componente.getName()).append(",");
                    }
                }
                setPropiedadEspecifica("estadosImprimibles", estadosImprimibles.length() > 0 ? estadosImprimibles.substring(0, estadosImprimibles.length() - 1) : "", false);
            }
            //Guardo las opciones para generar los documentos de los estados.
            for (CentralizaServidor centra : comunicaciones.values()) {
                // Each server's three request actions reload their options, telling them whether
                // that server has locals.
                boolean usarLocales = !centra.getComunes().getLocales().isEmpty();
                ((AccionRedObtenerListado) centra.getListado().getComunicaciones().getComunicadorListado().getAccion()).cargarOpciones(centra.getAutoId(), usarLocales);
                ((AccionRedObtenerListadoImprimible) centra.getListado().getComunicaciones().getComunicadorListadoImpresion().getAccion()).cargarOpciones(centra.getAutoId(), usarLocales);
                ((AccionRedObtenerEtiquetasImprimibles) centra.getComunes().getComunicacionesPDA().getAccion()).cargarOpciones(centra.getAutoId(), usarLocales);
            }
            //Guardo el tiempo de actualización.
            setPropiedadEspecifica("tiempoActualizacion", textTiempoActualizacion.getText(), false);
            //Actualizo el tiempo de actualización.
            centralizador.setIntervaloComunicacion(getTiempoActualizacion(centralizador.getAutoId()));
            //Guardo el tiempo de impresión.
            setPropiedadEspecifica("tiempoImpresion", textTiempoImpresion.getText(), false);
            //Actualizo el tiempo de impresión automática.
            centralizador.setIntervaloImpresion(getTiempoImpresion(centralizador.getAutoId()));
            //Salida.
            JOptionPane.showMessageDialog(this, "La configuración se ha actualizado con éxito.", "Información", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Reached when no server is selected or its id has no centralizador.
            JOptionPane.showMessageDialog(this, "No hay ningún servidor seleccionado.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnGuardarActionPerformed

    /**
     * Intervalo de actualización buscando cambios en los pedidos.
     *
     * @param autoId Id autonumérico del servidor.
     * @return int con el intervalo en segundos.
     */
    public int getTiempoActualizacion(int autoId) {
        // Example: a stored "30" gives 30 seconds, a stored "0" gives intervaloActualizacion, 120.
        int tiempo = Utiles.parsearInt(getPropiedad("tiempoActualizacion", autoId), intervaloActualizacion);
        if (tiempo == 0) {
            tiempo = intervaloActualizacion;
        }
        return tiempo;
    }

    /**
     * Intervalo de impresión buscando cambios en los pedidos.
     *
     * @param autoId Id autonumérico del servidor.
     * @return int con el intervalo en segundos.
     */
    public int getTiempoImpresion(int autoId) {
        // Shares its fallback with getTiempoActualizacion: intervaloActualizacion, not a separate
        // print value.
        int tiempo = Utiles.parsearInt(getPropiedad("tiempoImpresion", autoId), intervaloActualizacion);
        if (tiempo == 0) {
            tiempo = intervaloActualizacion;
        }
        return tiempo;
    }

    /**
     * Plays only when activarSonido is "1"; any failure, including sonido being null for lack of a
     * file, is logged as a warning and the caller continues.
     */
    public void reproducirSonido() {
        if (getPropiedad("activarSonido").equals("1")) {
            try {
                sonido.sonar();
            } catch (Exception ex) {
                Logger.getGlobal().log(Level.WARNING, "Falta el archivo de sonido.", ex);
            }
        }
    }

    private void guardarCheck(String nombre, boolean estado, boolean especifica) {
        String valor;
        if (estado) {
            valor = "1";
        } else {
            valor = "0";
        }
        if (especifica) {
            setPropiedadEspecifica(nombre, valor, false);
        } else {
            setPropiedadGeneral(nombre, valor, false);
        }
    }

    /**
     * Only "1" selects the box; a missing or other value clears it.
     */
    private void cargarCheck(JCheckBox check, String nombrePropiedad) {
        if (getPropiedad(nombrePropiedad).equals("1")) {
            check.setSelected(true);
        } else {
            check.setSelected(false);
        }
    }

    /**
     * Loads every control from the configuration as seen from the selected server. It runs at
     * startup, after a server change and from the restore buttons, so unsaved edits are discarded.
     */
    private void btnRestablecerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRestablecerActionPerformed
        //Cargo el valor de pedido de sólo texto guardado.
        cargarCheck(chkPedidoSoloTexto, "pedidoSoloTexto");
        // Called directly to sync the template combo's visibility, since setSelected does not fire
        // the box's action listener.
        chkPedidoSoloTextoActionPerformed(null);

        //Cargo el valor del checkbox activar sonido
        cargarCheck(chkSonido, "activarSonido");

        //Cargo el valor del checkbox autoInicio
        cargarCheck(chkAutoInicio, "autoInicio");
        // Also rewrites or deletes the startup script on every load.
        autoInicio();

        //Cargo los índices del listado de imprimir automáticamente.
        if (!getPropiedad("imprimirAuto").isEmpty()) {
            // A stored "1,3" selects rows 1 and 3; an empty value clears the selection.
            listImprimirAuto.setSelectedIndices(Utiles.explode(getPropiedad("imprimirAuto"), ","));
        } else {
            listImprimirAuto.setSelectedIndices(new int[0]);
        }

        //Cargo el ID del proveedor.
        if (!getPropiedad("idProveedor").isEmpty()) {
            // The field shows the parsed number rather than the stored text.
            int idProveedor = Utiles.parsearInt(getPropiedad("idProveedor"));
            textIdProveedor.setText(String.valueOf(idProveedor));
        } else {
            textIdProveedor.setText("");
        }

        //Cargo el campo a ordenar.
        comboCampoOrden.setSelectedIndex(Utiles.parsearInt(getPropiedad("campoOrdenacion")));

        //Cargo la ordenación asecendente o descendente.
        comboOrden.setSelectedIndex(Utiles.parsearInt(getPropiedad("ordenacion")));

        //Cargo la cantidad de pedidos por página.
        if (!getPropiedad("cantidadPagina").isEmpty()) {
            // The stored text is shown as is; without one the field shows cantidadPorPagina, 10.
            textEntradas.setText(getPropiedad("cantidadPagina"));
        } else {
            textEntradas.setText(String.valueOf(cantidadPorPagina));
        }
        //Cargo el imprimir no pagados.
        cargarCheck(chkImprimirNoPagados, "imprimirNoPagados");

        //Cargo el no imprimir etiquetas PDA.
        cargarCheck(chkNoImprimirEtiquetasPDA, "noImprimirEtiquetasPDA");

        //Cargo el imprimir pedidos y etiquetas a la vez.
        cargarCheck(chkPedidosEtiquetas, "imprimirPedidosConEtiquetas");

        //Cargo el estado de los pedidos impresos.
        comboEstadoBotonesImpresos.setSelectedIndex(Utiles.parsearInt(getPropiedad("estadoBotonesImpresos")));

        //Cargo el tiempo de actualización de los pedidos.
        textTiempoActualizacion.setText(String.valueOf(getTiempoActualizacion(Utiles.parsearInt(getPropiedad("autoId")))));

        //Cargo el tiempo de impresión de los pedidos.
        textTiempoImpresion.setText(String.valueOf(getTiempoImpresion(Utiles.parsearInt(getPropiedad("autoId")))));

        //Cargo el valor para mostrar la ventana de impresión.
        cargarCheck(chkVentanaImprimir, "ventanaImpresion");

        //Cargo el valor de desactivar advertencias.
        cargarCheck(chkAdvertencias, "desactivarAdvertencias");

        //Cargo el valor para utilizar la plantilla reducida de los pedidos.
        cargarCheck(chkInfoPedidoReducida, "infoPedidoReducida");

        //Cargo el valor de desactivación del filtro de forma de pago.
        cargarCheck(chkDesactivarFormaPago, "desactivarFormaPago");

        //Cargo el valor de desactivación del filtro de mensajería.
        cargarCheck(chkDesactivarMensajeria, "desactivarMensajeria");

        //Cargo el valor de desactivación del combo del mensajero.
        cargarCheck(chkDesactivarCambioMensajero, "desactivarComboMensajero");

        //Cargo el valor de desactivación del combo del estado.
        cargarCheck(chkDesactivarCambioEstado, "desactivarComboEstado");

        //Cargo el valor de desactivación del cambio masivo.
        cargarCheck(chkDesactivarCambioMasivo, "desactivarCambioMasivo");

        //Cargo el valor de desactivación del botón de imprimir facturas.
        cargarCheck(chkDesactivarImprimirFactura, "desactivarImprimirFactura");

        //Cargo el valor de desactivación del botón de imprimir pedidos.
        cargarCheck(chkDesactivarImprimirPedido, "desactivarImprimirPedido");

        //Cargo el valor de desactivación del botón de imprimir etiquetas.
        cargarCheck(chkDesactivarImprimirEtiqueta, "desactivarImprimirEtiqueta");

        //Cargo el valor de desactivación del botón de local.
        cargarCheck(chkDesactivarBotonLocal, "desactivarBotonLocal");

        //Cargo el valor de desactivación del enlace cliente.
        cargarCheck(chkDesactivarEnlaceCliente, "desactivarEnlaceCliente");

        //Cargo el valor de desactivación del enlace pedido.
        cargarCheck(chkDesactivarEnlacePedido, "desactivarEnlacePedido");

        //Cargo el valor de mostrar los productos en la pantalla principal.
        cargarCheck(chkMostrarProductosPrincipal, "mostrarProductosPrincipal");

        //Cargo el valor para que el programa arranque minimizado.
        cargarCheck(chkMinimizado, "minimizado");

        //Cargo el listado de códigos postales.
        textCodigosPostales.setText(getPropiedad("codigosPostales"));

        //Cargo el listado de tiendas.
        textIdsTiendas.setText(getPropiedad("tiendas"));

        //Cargo el email del cliente.
        textEmailCliente.setText(getPropiedad("emailCliente"));

        //Cargo la contraseña del cliente.
        textPassCliente.setText(getPropiedad("passCliente"));

        //Cargo las etiquetas del fast printing.
        cargarCheck(chkFastEtiqueta, "chkFastEtiqueta");
        // These three are saved per server when toggled, so they change with the selected server.
        cargarCheck(chkFastFactura, "chkFastFactura");
        cargarCheck(chkFastPedido, "chkFastPedido");

        //Cargo la plantilla, el local, el empleado y los estados imprimibles guardados.
        comboPlantillaPedidos.setSelectedItem(getPropiedad("plantillaPedidos"));
        // Local and employee are reselected by equality with placeholders carrying the stored ids;
        // with empty combos nothing changes.
        comboLocales.setSelectedItem(new Local(Utiles.parsearLong(getPropiedad("local")), ""));
        comboEmpleados.setSelectedItem(new Empleado(Utiles.parsearLong(getPropiedad("empleado")), ""));
        // Example: "3,5" gives ["3","5"]; boxes named 3 and 5 are checked and all other boxes
        // cleared, while the loading label is skipped by the instanceof test.
        List<String> estadosSeleccionados = Arrays.asList(getPropiedad("estadosImprimibles").split(","));
        for (Component componente : panelEstadosImprimibles.getComponents()) {
            if (componente instanceof JCheckBox) {
                ((JCheckBox) componente).setSelected(estadosSeleccionados.contains(componente.getName()));
            }
        }
    }//GEN-LAST:event_btnRestablecerActionPerformed

    /**
     * Función que devuelve el índice seleccionado en el desplegable de orden.
     *
     * @return int Índice del combo de descendente y ascendente.
     */
    public int getOrdenacion() {
        // Stored index, with the combo's current index passed as parsearInt's second argument.
        return Utiles.parsearInt(getPropiedad("ordenacion"), comboOrden.getSelectedIndex());
    }

    /**
     * Función que devuelve el índice seleccionado en el desplegable de campo de
     * ordenación.
     *
     * @return int Índice del combo del campo de ordenación.
     */
    public int getCampoOrdenacion() {
        // Stored index, with the combo's current index passed as parsearInt's second argument.
        return Utiles.parsearInt(getPropiedad("campoOrdenacion"), comboCampoOrden.getSelectedIndex());
    }

    /**
     * Añado los estados al panel pertinente para que se active o desactive la
     * impresión automática
     *
     * @param estados Mapa con los estados editables.
     */
    public void actualizarEstadosImprimibles(Map<Long, EstadoPedido> estados) {
        //Vacío el contenedor.
        panelEstadosImprimibles.removeAll();
        // len identifies the last state, which gets weighty 1 so the boxes pack at the top and the
        // free space goes below them.
        int len = estados.values().size();
        int i = 0;
        //Creo las posiciones donde se añadirán la lista de estados.
        GridBagConstraints c = new GridBagConstraints();
        // gridx 0 with the default relative gridy places each box directly below the previous one.
        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 0d;
        c.weightx = 1d;
        // Adds 5 px of internal height to each box.
        c.ipady = 5;
        Font font = new Font("Tahoma", Font.PLAIN, 24);
        //Pongo la velocidad de desplazamiento.
        jScrollPane3.getVerticalScrollBar().setUnitIncrement(velocidadDesplazamientoVertical);
        //Cargo qué estados están seleccionados.
        List<String> estadosSeleccionados = Arrays.asList(getPropiedad("estadosImprimibles").split(","));
        //Añado el listado de estados.
        for (EstadoPedido estado : estados.values()) {
            //Visualización
            if (i == len - 1) {
                //Si es el último, ocupará todo el espacio disponible.
                c.weighty = 1d;
            }
            JCheckBox check = new JCheckBox();
            // The state id is the box name; saving and restoring match boxes by it.
            check.setName(String.valueOf(estado.getId()));
            check.setText(estado.getNombre());
            check.setFont(font);
            // Boxes start checked when their id is in the stored list.
            check.setSelected(estadosSeleccionados.contains(String.valueOf(estado.getId())));
            panelEstadosImprimibles.add(check, c);
            i++;
        }
    }

    /**
     * Index 0 ("Nada") excludes the others: with rows 0 and 2 selected, losing focus leaves only
     * 0. Indices come ascending, so checking the first element is enough to find 0.
     */
    private void listImprimirAutoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_listImprimirAutoFocusLost
        //Miro si el primero está seleccionado o no.
        int[] selectedIndices = listImprimirAuto.getSelectedIndices();
        if (selectedIndices.length > 0 && selectedIndices[0] == 0) {
            //Si está seleccionado, quito todos los demás.
            listImprimirAuto.setSelectedIndex(0);
        }
    }//GEN-LAST:event_listImprimirAutoFocusLost

    /**
     * Opens the label layout window.
     */
    private void btnEtiquetasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEtiquetasActionPerformed
        PosiblesEtiquetas ventana = new PosiblesEtiquetas();
        ventana.setVisible(true);
    }//GEN-LAST:event_btnEtiquetasActionPerformed

    /**
     * Prints a range of orders or invoices by id. Both ids must parse as int or a dialog is shown;
     * idFin must be above 0 and not below idInicio, otherwise nothing happens.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        try {
            int idInicio = Integer.parseInt(txtIdInicio.getText());
            int idFin = Integer.parseInt(txtIdFin.getText());
            if (idFin > 0 && idFin >= idInicio) {
                // Disabled until the SincroSimple listener re-enables it after the range's
                // callbacks.
                btnImprimir.setEnabled(false);
                PrintService impresoraFacturas = getImpresoraFacturas();
                PrintService impresoraPedidos = getImpresoraPedidos();
                // The count equals the number of ids, e.g. from 5 to 8 gives 4, one addRealizado
                // per queued document.
                final SincroSimple sincro = new SincroSimple(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnImprimir.setEnabled(true);
                    }
                }, idFin - idInicio + 1, true);
                // One TrabajoImpresion collects all documents and is handed over once after the
                // loop.
                final TrabajoImpresion impresion = new TrabajoImpresion();
                for (; idInicio <= idFin; idInicio++) {
                    switch (comboTipoImpresion.getSelectedIndex()) {
                        case 0:
                            // Server autoId 0; the fourth argument is the negation of
                            // Impresora.comprobarVacia for the configured printer name.
                            impresion.imprimirPedido(idInicio, impresoraPedidos, 0, !Impresora.comprobarVacia(getNombreImpresoraPedidos()), new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    sincro.addRealizado();
                                }
                            });
                            break;
                        case 1:
                            impresion.imprimirFactura(idInicio, impresoraFacturas, 0, !Impresora.comprobarVacia(getNombreImpresoraFacturas()), new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    sincro.addRealizado();
                                }
                            });
                            break;
                    }
                }
                // Handed over only after every document of the range was added.
                CentralizadorImpresion.agregarTrabajo(impresion);
            }
        } catch (NumberFormatException ex) {
            // Any non-numeric id ends here before anything is queued.
            JOptionPane.showMessageDialog(PrileNia.this, "Ambos ids deben ser números válidos.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Removes the listing and fast printing tabs of the previous server, registers this server's
     * listing under "pedidos", and reinserts tabs once the server's licenses are loaded: both when
     * the fast printing license is present, only the listing otherwise. With null only the
     * remaining tabs are rebuilt.
     */
    private void mostrarServidor(final CentralizaServidor centralizador) {
        recoloca.eliminarTabs(new String[]{"pedidos", "fastPrinting"});
        if (centralizador != null) {
            // Replaces whatever listing panel was registered under that name.
            recoloca.getPaneles().put("pedidos", centralizador.getListado());
            //Borro y aparezco el panel fastPrinting dependiendo de las licencias.
            centralizador.getComunes().eventoLicenciasCargadas(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The event source carries the server's license collection.
                    if (((Collection) e.getSource()).contains("imaximprimepedidosservidorfastprinting")) {
                        recoloca.insertarTabs(new String[]{"pedidos", "fastPrinting"});
                    } else {
                        recoloca.insertarTabs(new String[]{"pedidos"});
                    }
                    recoloca.recolocar();
                    // Selects the first tab, the listing.
                    panelTabs.setSelectedIndex(0);
                }
            });
        } else {
            recoloca.recolocar();
            panelTabs.setSelectedIndex(0);
        }
    }

    private void btnEditarServidoresActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditarServidoresActionPerformed
        // Opens the server list editor for this frame.
        new ConfiguracionLista(this).setVisible(true);
    }//GEN-LAST:event_btnEditarServidoresActionPerformed

    private void btnRestablecerImpresorasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRestablecerImpresorasActionPerformed
        // The printers tab's restore button reloads every setting, not only the printer ones.
        btnRestablecerActionPerformed(evt);
    }//GEN-LAST:event_btnRestablecerImpresorasActionPerformed

    private void btnGuardarImpresorasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGuardarImpresorasActionPerformed
        // The printers tab's save button stores every setting, like the configuration tab's.
        btnGuardarActionPerformed(evt);
    }//GEN-LAST:event_btnGuardarImpresorasActionPerformed

    /**
     * Runs before EXIT_ON_CLOSE ends the program, so the saved geometry is used by
     * Utiles.ajustarVentana on the next start.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        //Guarda las posiciones y el tamaño de la ventana.
        Utiles.guardarAjusteVentana(this, "principal");
    }//GEN-LAST:event_formWindowClosing

    /**
     * Clears the previous images, parses the scanned text, and uses the listing row's state if
     * known; otherwise asks the server for the order data first. The field is cleared after every
     * scan, successful or not.
     */
    private void txtCodigoImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCodigoImprimirActionPerformed
        panelImagenes.removeAll();
        panelImagenes.validate();
        panelImagenes.repaint();
        // Parsed as int and widened to long; 0 is treated as invalid input.
        long idPedido = Utiles.parsearInt(evt.getActionCommand());
        if (idPedido != 0) {
            final Servidor servidorActual = (Servidor) comboServidores.getSelectedItem();
            if (servidorActual != null) {
                final CentralizaServidor centralizador = comunicaciones.get(servidorActual.getId());
                //Obtengo la fila del pedido en el listado para saber qué estado tiene en pantalla.
                final FilaPedido filaListado = centralizador.getListado().getComunicaciones().obtenerFilaListado(new JSONObject("{ id: " + idPedido + " }"));
                //Me fijo a ver si tiene estado correcto.
                if (filaListado.getIdEstado() == 0) { //Si no lo tiene, pido los datos del pedido al servidor.
                    // Row state 0 means the listing has no state for this order, so state, label
                    // type and products come from the server.
                    final Comunicador comunicador = new Comunicador(getPropiedad("url") + urlModulo, new AccionRedObtenerInfoEtiqueta(idPedido), new EventoRedListener() {
                        @Override
                        public void comunicacionCompletada(EventoRed evt) {
                            if (evt.isCorrecto()) {
                                //Datos para la impresión.
                                JSONObject datos = (JSONObject) evt.getResultado();
                                // The server reply must carry estado, tipoEtiqueta and productos;
                                // org.json throws when one is missing.
                                procesarFastPrinting(centralizador, datos.getLong("estado"), datos.getString("tipoEtiqueta"), idPedido, servidorActual.getId(), (JSONArray) datos.get("productos"), filaListado, datos);
                            } else {
                                lblMensajeFastPrinting.setText("Imposible obtener datos sobre el pedido.");
                                lblMensajeFastPrinting.setForeground(Color.red);
                            }
                        }
                    });
                    // The request uses the selected server's url and pass, read through
                    // getPropiedad.
                    comunicador.setFiltro("passRemota", PrileNia.getInstancia().getPropiedad("pass"));
                    comunicador.setLog(Logger.getGlobal());
                    comunicador.ejecutarAccion();
                } else {
                    // Known row: its own data is used and no request is sent.
                    procesarFastPrinting(centralizador, filaListado.getIdEstado(), filaListado.getTipoEtiqueta(), idPedido, servidorActual.getId(), filaListado.getProductos(), filaListado, filaListado.getDatos());
                }
            } else {
                lblMensajeFastPrinting.setText("No hay ningún servidor seleccionado.");
                lblMensajeFastPrinting.setForeground(Color.red);
            }
        } else {
            lblMensajeFastPrinting.setText("Id de pedido incorrecto.");
            lblMensajeFastPrinting.setForeground(Color.red);
        }
        txtCodigoImprimir.setText("");
        // Requests a garbage collection after each scan.
        Runtime.getRuntime().gc();
    }//GEN-LAST:event_txtCodigoImprimirActionPerformed

    /**
     * Queues the checked documents for an order whose state is in the server's fast printing
     * states, then shows its address and product images. A missing printer sets a red message, and
     * impresoraCorrecta keeps the success text from overwriting it.
     */
    private void procesarFastPrinting(CentralizaServidor centralizador, long idEstado, String tipoEtiqueta, long idPedido, int autoId, JSONArray productos, final FilaPedido filaListado, JSONObject datos) {
        //Compruebo si el estado es imprimible.
        if (centralizador.getComunes().getEstadosFastPrinting().contains(idEstado)) {
            final TrabajoImpresion impresion = new TrabajoImpresion();
            // A missing printer keeps its message instead of the request's.
            boolean impresoraCorrecta = true;
            //Imprimo los tipos seleccionados.
            ActionListener evento = new ActionListener() {
                // Marks the listing row as printed each time a document finishes; the row may be
                // null.
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (filaListado != null) {
                        filaListado.visualizarImpreso();
                    }
                }
            };
            if (chkFastEtiqueta.isSelected()) {
                // The label printer is resolved per label type and per server.
                String nombreImpresora = new ConfiguracionEtiqueta(tipoEtiqueta, centralizador.getAutoId()).getImpresora();
                PrintService impresoraEtiquetas = obtenerImpresora(nombreImpresora);
                if (impresoraEtiquetas != null) {
                    // Reads "inversa" from datos, so the order data must carry it.
                    impresion.imprimirEtiqueta(idPedido, impresoraEtiquetas, tipoEtiqueta, autoId, !Impresora.comprobarVacia(nombreImpresora), true, false, evento, datos.getBoolean("inversa"));
                } else {
                    lblMensajeFastPrinting.setText("No hay ninguna impresora seleccionada.");
                    lblMensajeFastPrinting.setForeground(Color.red);
                    impresoraCorrecta = false;
                }
            }
            // A checked order or invoice without a printer is skipped here and reported below.
            PrintService impresoraPedidos = getImpresoraPedidos();
            if (chkFastPedido.isSelected() && impresoraPedidos != null) {
                impresion.imprimirPedido(idPedido, impresoraPedidos, autoId, !Impresora.comprobarVacia(impresoraPedidos.getName()), evento);
            }
            PrintService impresoraFacturas = getImpresoraFacturas();
            if (chkFastFactura.isSelected() && impresoraFacturas != null) {
                impresion.imprimirFactura(idPedido, impresoraFacturas, autoId, !Impresora.comprobarVacia(impresoraFacturas.getName()), evento);
            }
            // The same message serves for a missing label, order or invoice printer.
            if ((chkFastPedido.isSelected() && impresoraPedidos == null) || (chkFastFactura.isSelected() && impresoraFacturas == null)) {
                lblMensajeFastPrinting.setText("No hay ninguna impresora seleccionada.");
                lblMensajeFastPrinting.setForeground(Color.red);
                impresoraCorrecta = false;
            }
            // Nothing checked: nothing is queued and the address panel keeps its previous content.
            if (!chkFastEtiqueta.isSelected() && !chkFastPedido.isSelected() && !chkFastFactura.isSelected()) {
                lblMensajeFastPrinting.setText("No se ha seleccionado ningún tipo de impresión.");
                lblMensajeFastPrinting.setForeground(Color.red);
            } else {
                // The job is queued even when a printer was missing, with whatever documents were
                // added.
                CentralizadorImpresion.agregarTrabajo(impresion);
                //Visualizo el panelDireccion.
                panelDireccion.setVisible(true);
                //Traspaso los datos.
                datosFastPrinting = datos;
                // Fills the address labels from the same datos kept for btnEditarDireccion.
                actualizarEtiquetasDireccionFastPrinting(datos);
                //Cargo las imágenes de los productos.
                SincroSimple sincro = new SincroSimple(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Runs once SincroSimple has counted every expected completion.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                //Espero un momento antes de validar y repintar.
                                try {
                                    // Sleeps 250 ms on the event thread before re-laying out; the
                                    // window does not respond meanwhile.
                                    Thread.sleep(250);
                                } catch (InterruptedException ex) {
                                }
                                //Las imágenes ya descargadas tienen otro tamaño que la de carga: se recoloca el panel.
                                panelImagenes.revalidate();
                                panelImagenes.repaint();
                            }
                        });
                    }
                }, productos.length() * 2, true);
                // Each product adds two completions: one at the end of every pass, and one from
                // the image callback, the malformed URL branch or the empty URL branch; 3 products
                // thus reach the 6 expected.
                for (Object producto : productos) {
                    String urlImagen = ((JSONObject) producto).getString("urlImagenMediana");
                    if (!urlImagen.isEmpty()) {
                        JLabel imagen = new JLabel();
                        try {
                            // The label gets the loading image until the real one arrives and the
                            // callback counts it.
                            imagen.setIcon(getAlmacenImagenes().obtenerImagen(new URL(urlImagen), "", imagen, new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    sincro.addRealizado();
                                }
                            }));
                        } catch (MalformedURLException ex) {
                            // A malformed URL still counts, so the total can be reached.
                            sincro.addRealizado();
                            Logger.getGlobal().log(Level.INFO, "Error al obtener la imagen del producto.", ex);
                        }
                        panelImagenes.add(imagen);
                    } else {
                        // No image URL: the image half is counted here.
                        sincro.addRealizado();
                    }
                    sincro.addRealizado();
                }
                // Success text only when every checked document had a printer.
                if (impresoraCorrecta) {
                    lblMensajeFastPrinting.setText("Se ha solicitado la impresión.");
                    lblMensajeFastPrinting.setForeground(java.awt.Color.BLACK);
                }
            }
        } else {
            // The order is ignored and nothing is queued.
            lblMensajeFastPrinting.setText("El pedido indicado no tiene un estado imprimible.");
            lblMensajeFastPrinting.setForeground(Color.red);
        }
    }

    /**
     * Actualizar la información de la dirección.
     *
     * @param datos Datos en formato de JSONObject.
     */
    public void actualizarEtiquetasDireccionFastPrinting(final JSONObject datos) {
        // Every key read here must exist; org.json getString and getJSONObject throw JSONException
        // otherwise.
        final JSONObject direccion = datos.getJSONObject("direccion");
        lblNombreCompleto.setText(direccion.getString("nombre") + " " + direccion.getString("apellidos"));
        lblDireccion1.setText(direccion.getString("direccion1") + " " + direccion.getString("direccion2"));
        lblDireccion2.setText(direccion.getString("cp") + ", " + direccion.getString("ciudad") + ". " + direccion.getString("provincia") + ". " + direccion.getString("pais"));
        lblTelefono.setText("Móvil: " + direccion.getString("movil") + ", fijo: " + direccion.getString("telefono"));
        lblMensaje.setText(datos.getString("mensaje"));
        lblSeguimiento.setText("Seguimiento: " + datos.getString("numero_seguimiento"));
        // The link of the previous order goes with it.
        for (MouseListener anterior : lblSeguimiento.getMouseListeners()) {
            lblSeguimiento.removeMouseListener(anterior);
        }
        // Default cursor until a link is set for the new order.
        lblSeguimiento.setCursor(Cursor.getDefaultCursor());
        // Only with both a link and a number is the label made clickable; the HTML underlines the
        // number.
        if (!datos.getString("enlace_seguimiento").isEmpty() && !datos.getString("numero_seguimiento").isEmpty()) {
            lblSeguimiento.setText("<HTML>Seguimiento: <U>" + datos.getString("numero_seguimiento") + "</U></HTML>");
            lblSeguimiento.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lblSeguimiento.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // datos is captured, so a click opens the link of the order shown when the
                    // listener was added.
                    abrirNavegador(datos.getString("enlace_seguimiento"));
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });
        }
    }

    private void chkFastEtiquetaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkFastEtiquetaActionPerformed
        // Saved per server at once, and focus returns to the code field so the next scan lands
        // there; the two handlers below do the same.
        guardarCheck("chkFastEtiqueta", chkFastEtiqueta.isSelected(), true);
        txtCodigoImprimir.requestFocusInWindow();
    }//GEN-LAST:event_chkFastEtiquetaActionPerformed

    private void chkFastPedidoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkFastPedidoActionPerformed
        guardarCheck("chkFastPedido", chkFastPedido.isSelected(), true);
        txtCodigoImprimir.requestFocusInWindow();
    }//GEN-LAST:event_chkFastPedidoActionPerformed

    private void chkFastFacturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkFastFacturaActionPerformed
        guardarCheck("chkFastFactura", chkFastFactura.isSelected(), true);
        txtCodigoImprimir.requestFocusInWindow();
    }//GEN-LAST:event_chkFastFacturaActionPerformed

    private void chkPedidoSoloTextoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkPedidoSoloTextoActionPerformed
        //Miro si muestro o no el desplegable de seleccionar la plantilla.
        labelPlantillaPedidos.setVisible(!chkPedidoSoloTexto.isSelected());
        comboPlantillaPedidos.setVisible(!chkPedidoSoloTexto.isSelected());
    }//GEN-LAST:event_chkPedidoSoloTextoActionPerformed

    private void btnRestablecerConexionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRestablecerConexionActionPerformed
        // The connection tab's restore button reloads every setting.
        btnRestablecerActionPerformed(evt);
    }//GEN-LAST:event_btnRestablecerConexionActionPerformed

    private void btnGuardarConexionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGuardarConexionActionPerformed
        // The connection tab's save button stores every setting.
        btnGuardarActionPerformed(evt);
    }//GEN-LAST:event_btnGuardarConexionActionPerformed

    private void btnConfigurarPedidosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfigurarPedidosActionPerformed
        // Opens the position editor for the order layout; the invoice button below does the same
        // for invoices.
        new PosicionEtiqueta(0, new ConfiguracionEtiqueta("pedido"), "pedido").setVisible(true);
    }//GEN-LAST:event_btnConfigurarPedidosActionPerformed

    private void btnConfigurarFacturasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfigurarFacturasActionPerformed
        new PosicionEtiqueta(0, new ConfiguracionEtiqueta("factura"), "factura").setVisible(true);
    }//GEN-LAST:event_btnConfigurarFacturasActionPerformed

    /**
     * Opens the details of the last fast-printed order, wrapped in a new FilaPedido built with the
     * selected server's states, carriers, url, pass and locals. Nothing happens before the first
     * fast print or without a selected server.
     */
    private void btnEditarDireccionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditarDireccionActionPerformed
        if (datosFastPrinting != null) {
            Servidor servidor = (Servidor) getComboServidores().getSelectedItem();
            if (servidor != null) {
                CentralizaServidor centralizador = comunicaciones.get(servidor.getId());
                FilaPedido fila = new FilaPedido(datosFastPrinting, centralizador.getComunes().getEstados(), centralizador.getComunes().getTransportistas(), servidor.getUrl(), servidor.getPass(), centralizador.getComunes().getLocales());
                new InfoPedido(null, datosFastPrinting, getPropiedad("infoPedidoReducida").equals("1"), fila).setVisible(true);
            }
        }
    }//GEN-LAST:event_btnEditarDireccionActionPerformed

    /**
     * Runs on every selection change: saves the chosen id as a general setting, swaps the listing,
     * reloads the server's shared data, then reloads the controls for the new server.
     */
    private void comboServidoresActionPerformed(ActionEvent e) {
        if (comboServidores.getSelectedItem() != null) {
            //Guardo la selección.
            setPropiedadGeneral("servidorSeleccionado", String.valueOf(((Servidor) comboServidores.getSelectedItem()).getId()), false);
            //Reasigno los paneles a las otras pestañas.
            Servidor servidor = (Servidor) comboServidores.getSelectedItem();
            mostrarServidor(comunicaciones.get(servidor.getId()));
            if (!(comunicaciones.get(servidor.getId()) == null)) {
                // Servers without a centralizador skip the reload.
                comunicaciones.get(servidor.getId()).getComunes().recargar();
            }
            //Recargo la configuración.
            btnRestablecerActionPerformed(null);
        }
    }

    public JComboBox<Servidor> getComboServidores() {
        return comboServidores;
    }

    public Map<Integer, CentralizaServidor> getComunicaciones() {
        // Returns the live map, so callers see and can change the same entries.
        return comunicaciones;
    }

    public ComunesListadoPedidos getComunes() {
        // Null when no server is selected.
        ComunesListadoPedidos comunes = null;
        if (comboServidores.getSelectedItem() != null) {
            comunes = comunicaciones.get(((Servidor) comboServidores.getSelectedItem()).getId()).getComunes();
        }
        return comunes;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnConfigurarFacturas;
    private javax.swing.JButton btnConfigurarPedidos;
    private javax.swing.JButton btnEditarDireccion;
    private javax.swing.JButton btnEditarServidores;
    private javax.swing.JButton btnEtiquetas;
    private javax.swing.JButton btnGuardar;
    private javax.swing.JButton btnGuardarConexion;
    private javax.swing.JButton btnGuardarImpresoras;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnRestablecer;
    private javax.swing.JButton btnRestablecerConexion;
    private javax.swing.JButton btnRestablecerImpresoras;
    private javax.swing.JCheckBox chkAdvertencias;
    private javax.swing.JCheckBox chkAutoInicio;
    private javax.swing.JCheckBox chkDesactivarBotonLocal;
    private javax.swing.JCheckBox chkDesactivarCambioEstado;
    private javax.swing.JCheckBox chkDesactivarCambioMasivo;
    private javax.swing.JCheckBox chkDesactivarCambioMensajero;
    private javax.swing.JCheckBox chkDesactivarEnlaceCliente;
    private javax.swing.JCheckBox chkDesactivarEnlacePedido;
    private javax.swing.JCheckBox chkDesactivarFormaPago;
    private javax.swing.JCheckBox chkDesactivarImprimirEtiqueta;
    private javax.swing.JCheckBox chkDesactivarImprimirFactura;
    private javax.swing.JCheckBox chkDesactivarImprimirPedido;
    private javax.swing.JCheckBox chkDesactivarMensajeria;
    private javax.swing.JCheckBox chkFastEtiqueta;
    private javax.swing.JCheckBox chkFastFactura;
    private javax.swing.JCheckBox chkFastPedido;
    private javax.swing.JCheckBox chkImprimirNoPagados;
    private javax.swing.JCheckBox chkInfoPedidoReducida;
    private javax.swing.JCheckBox chkMinimizado;
    private javax.swing.JCheckBox chkMostrarProductosPrincipal;
    private javax.swing.JCheckBox chkNoImprimirEtiquetasPDA;
    private javax.swing.JCheckBox chkPedidoSoloTexto;
    private javax.swing.JCheckBox chkPedidosEtiquetas;
    private javax.swing.JCheckBox chkSonido;
    private javax.swing.JCheckBox chkVentanaImprimir;
    private javax.swing.JComboBox comboCampoOrden;
    private javax.swing.JComboBox<Empleado> comboEmpleados;
    private javax.swing.JComboBox comboEstadoBotonesImpresos;
    private javax.swing.JComboBox<Local> comboLocales;
    private javax.swing.JComboBox comboOrden;
    private javax.swing.JComboBox<String> comboPlantillaPedidos;
    private javax.swing.JComboBox<Servidor> comboServidores;
    private javax.swing.JComboBox comboTipoImpresion;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel labelPlantillaPedidos;
    private javax.swing.JLabel lblCargandoEstadosImprimibles;
    private javax.swing.JLabel lblDireccion1;
    private javax.swing.JLabel lblDireccion2;
    private javax.swing.JLabel lblEmail;
    private javax.swing.JLabel lblEmpleados;
    private javax.swing.JLabel lblLocales;
    private javax.swing.JLabel lblMensaje;
    private javax.swing.JLabel lblMensajeFastPrinting;
    private javax.swing.JLabel lblNombreCompleto;
    private javax.swing.JLabel lblPass;
    private javax.swing.JLabel lblSeguimiento;
    private javax.swing.JLabel lblTelefono;
    private javax.swing.JList listImprimirAuto;
    private javax.swing.JPanel panelConexion;
    private javax.swing.JPanel panelConfigImpresion;
    private javax.swing.JPanel panelConfigOtros;
    private javax.swing.JPanel panelConfiguracion;
    private javax.swing.JPanel panelContenedorEstadosImprimibles;
    private javax.swing.JPanel panelDireccion;
    private javax.swing.JPanel panelEstadosImprimibles;
    private javax.swing.JPanel panelFastPrinting;
    private javax.swing.JPanel panelImagenes;
    private javax.swing.JPanel panelImpresoras;
    private javax.swing.JPanel panelServidores;
    private javax.swing.JTabbedPane panelTabConfig;
    private javax.swing.JTabbedPane panelTabs;
    private javax.swing.JPanel panelVisualizacion;
    private javax.swing.JTextArea textCodigosPostales;
    private javax.swing.JTextField textEmailCliente;
    private javax.swing.JTextField textEntradas;
    private javax.swing.JTextField textIdProveedor;
    private javax.swing.JTextField textIdsTiendas;
    private javax.swing.JPasswordField textPassCliente;
    private javax.swing.JTextField textTiempoActualizacion;
    private javax.swing.JTextField textTiempoImpresion;
    private javax.swing.JTextField txtCodigoImprimir;
    private javax.swing.JTextField txtIdFin;
    private javax.swing.JTextField txtIdInicio;
    // End of variables declaration//GEN-END:variables

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        //Splash
        try {
            // rutaAbsoluta is already set here because the static block runs when the class is
            // initialised, before main's body; a splash.png next to the JAR replaces the splash
            // image.
            SplashScreen splash = SplashScreen.getSplashScreen();
            if (splash != null) {
                File imagen = new File(rutaAbsoluta, "splash.png");
                if (imagen.exists()) {
                    splash.setImageURL(imagen.toURI().toURL());
                }
            }
        } catch (IOException | IllegalStateException | NullPointerException ex) {
            ex.printStackTrace();
        }
        //Aspecto visual
        try {
            // Set before any frame exists, so every control is created with Nimbus.
            UIManager.setLookAndFeel(new NimbusLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        }
        // The frame is built and shown on the event thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new PrileNia().setVisible(true);
            }
        });
    }

    /**
     * Guardo el nuevo centralizador del servidor en la app, lo lanzo y, si es
     * el servidor seleccionado, lo muestro.
     *
     * @param autoId Id del servidor de los hilos.
     * @param centralizador Centralizador que maneja las comunicaciones.
     */
    public void renovarServidor(int autoId, CentralizaServidor centralizador) {
        // Replaces any previous centralizador stored for this id and starts the new one without
        // delay.
        comunicaciones.put(autoId, centralizador);
        centralizador.iniciar(0);
        //Pongo las comunicaciones activas del servidor seleccionado.
        if (comboServidores.getSelectedItem() != null && ((Servidor) comboServidores.getSelectedItem()).getId() == autoId) {
            // Only the selected server's tabs are swapped; others run in the background.
            mostrarServidor(centralizador);
        }
    }

    /**
     * Función para abrir una url en un navegador desde la app.
     *
     * @param url URL a abrir.
     */
    public static void abrirNavegador(String url) {
        // Does nothing when browsing is not supported; a malformed link or a browse failure is
        // logged as a warning.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException | IOException ex) {
                Logger.getGlobal().log(Level.WARNING, "Error al abrir el navegador.", ex);
            }
        }
    }
}
