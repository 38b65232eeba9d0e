package prilenia;

import prilenia.otros.Configuracion;
import prilenia.imprimir.pagina.PaginaA4;
import prilenia.otros.OrientacionWrapper;
import tienda.ServidorTienda;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;

import static org.junit.Assert.fail;

/**
 * Lo que comparten las pruebas de los trabajos: el servidor de pruebas de stubs/ en un puerto
 * libre y el programa entero sobre él, con su ventana en la pantalla de DISPLAY y la impresora
 * "PDF" de CUPS (cups-pdf deja lo impreso en ~/PDF).
 */
public final class EntornoPruebas {
    public static final String PASS = "prueba";
    public static final File CARPETA_IMPRESOS = new File(System.getProperty("user.home"), "PDF");
    public static ServidorTienda tienda;
    private static final Set<String> vistos = new HashSet<>();

    private EntornoPruebas() {
    }

    /**
     * La carpeta del programa, la del JAR o la de las clases, donde guarda configuracion.xml.
     */
    public static File carpetaPrograma() throws Exception {
        return new File(PrileNia.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile();
    }

    /**
     * Arranca el servidor de pruebas y el programa desde un primer arranque, con el servidor
     * "Tienda" (autoId 1) añadido como lo añade ConfiguracionLista y sus documentos en la
     * impresora "PDF", sin actualizaciones ni etiquetas de la PDA. Antes del arranque se graban
     * las propiedades generales dadas (nombre, valor, …), que pueden cambiar eso.
     */
    public static PrileNia arrancar(String... propiedades) throws Exception {
        tienda = new ServidorTienda(0, new File("stubs/tienda.json"));
        tienda.iniciar();
        String[] anteriores = CARPETA_IMPRESOS.list();
        vistos.addAll(Arrays.asList(anteriores == null ? new String[0] : anteriores));
        new File(carpetaPrograma(), "configuracion.xml").delete();
        // Carga la clase: su bloque estático escribe la configuración por defecto.
        Class.forName(PrileNia.class.getName());
        Configuracion configuracion = Configuracion.getInstance();
        int id = configuracion.crearPropiedad("/configuracion/servidores", "servidor");
        String servidor = "/configuracion/servidores/servidor[@autoId='" + id + "']";
        configuracion.setPropiedad(servidor, "alias", "Tienda", false);
        configuracion.setPropiedad(servidor, "pass", PASS, true);
        configuracion.setPropiedad(servidor, "url", tienda.getUrl(), false);
        // Los documentos a la impresora "PDF", antes de que empiecen las comunicaciones.
        JSONObject etiqueta = new JSONObject().put("pagina", PaginaA4.class.getName()).put("divisionesHorizontales", 1)
                .put("divisionesVerticales", 1).put("numCopias", 1).put("impresora", "PDF")
                .put("orientacion", new OrientacionWrapper(OrientationRequested.PORTRAIT).serializar());
        for (String tipo : new String[]{"pedido", "factura", "etiquetaDefecto"}) {
            configuracion.setPropiedad(servidor, "etiqueta", etiqueta.toString(), false, tipo);
        }
        // La versión de este programa: arranca sin actualizar la configuración (salvo que se dé otra).
        configuracion.setPropiedad("/configuracion/general", "version", "83", false);
        // Las etiquetas que esperan de la PDA se imprimen solas: solo donde se prueban (dando "0").
        configuracion.setPropiedad("/configuracion/general", "noImprimirEtiquetasPDA", "1", false);
        for (int i = 0; i < propiedades.length; i += 2) {
            configuracion.setPropiedad("/configuracion/general", propiedades[i], propiedades[i + 1], false);
        }
        final PrileNia[] ventana = new PrileNia[1];
        enEdt(new Runnable() {
            @Override
            public void run() {
                ventana[0] = new PrileNia();
                ventana[0].setVisible(true);
            }
        });
        return ventana[0];
    }

    public static void enEdt(Runnable tarea) throws Exception {
        SwingUtilities.invokeAndWait(tarea);
    }

    /**
     * Espera hasta 30 segundos a que se cumpla la condición, comprobada en el hilo de eventos.
     */
    public static void esperar(String que, final Callable<Boolean> condicion) throws Exception {
        final boolean[] cumplida = new boolean[1];
        for (long fin = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fin; Thread.sleep(200)) {
            enEdt(new Runnable() {
                @Override
                public void run() {
                    try {
                        cumplida[0] = condicion.call();
                    } catch (Exception ex) {
                        cumplida[0] = false;
                    }
                }
            });
            if (cumplida[0]) {
                return;
            }
        }
        fail("No se cumplió: " + que);
    }

    /**
     * Espera a que se muestre una ventana del tipo y devuelve la última abierta.
     */
    public static <T extends Window> T abierta(final Class<T> tipo) throws Exception {
        final List<T> abiertas = new ArrayList<>();
        esperar("la ventana " + tipo.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                abiertas.clear();
                for (Window ventana : Window.getWindows()) {
                    if (tipo.isInstance(ventana) && ventana.isShowing()) {
                        abiertas.add(tipo.cast(ventana));
                    }
                }
                return !abiertas.isEmpty();
            }
        });
        return abiertas.get(abiertas.size() - 1);
    }

    /**
     * El primer componente visible o no del tipo cuyo texto (botón, etiqueta, campo) o nombre es
     * el dado, en el contenedor o en cualquier ventana abierta si es null.
     */
    public static <T extends Component> T buscar(Container contenedor, Class<T> tipo, String texto) {
        if (contenedor == null) {
            for (Window ventana : Window.getWindows()) {
                T encontrado = ventana.isShowing() ? buscar(ventana, tipo, texto) : null;
                if (encontrado != null) {
                    return encontrado;
                }
            }
            return null;
        }
        for (Component componente : contenedor.getComponents()) {
            String suTexto = componente instanceof AbstractButton ? ((AbstractButton) componente).getText()
                    : componente instanceof JLabel ? ((JLabel) componente).getText()
                    : componente instanceof JTextComponent ? ((JTextComponent) componente).getText() : null;
            if (tipo.isInstance(componente) && (texto.equals(suTexto) || texto.equals(componente.getName()))) {
                return tipo.cast(componente);
            }
            if (componente instanceof Container) {
                T encontrado = buscar((Container) componente, tipo, texto);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    /**
     * Todos los componentes del tipo dentro del contenedor.
     */
    public static <T extends Component> List<T> todos(Container contenedor, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        for (Component componente : contenedor.getComponents()) {
            if (tipo.isInstance(componente)) {
                encontrados.add(tipo.cast(componente));
            }
            if (componente instanceof Container) {
                encontrados.addAll(todos((Container) componente, tipo));
            }
        }
        return encontrados;
    }

    /**
     * Pulsa en el hilo de eventos el botón con ese texto o nombre.
     */
    public static void pulsar(final Container contenedor, final String texto) throws Exception {
        final AbstractButton boton = buscar(contenedor, AbstractButton.class, texto);
        if (boton == null) {
            fail("No hay botón " + texto);
        }
        enEdt(new Runnable() {
            @Override
            public void run() {
                boton.doClick();
            }
        });
    }

    /**
     * Pulsa el botón sin esperar a que acabe lo que hace: para los que abren una ventana modal.
     */
    public static void pulsarSinEsperar(Container contenedor, String texto) {
        final AbstractButton boton = buscar(contenedor, AbstractButton.class, texto);
        if (boton == null) {
            fail("No hay botón " + texto);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boton.doClick();
            }
        });
    }

    /**
     * Espera el cuadro de JOptionPane con ese mensaje, escribe la respuesta en su campo (si no es
     * null) y pulsa su primer botón, el de aceptar.
     */
    public static void responder(final String mensaje, final String respuesta) throws Exception {
        esperar("el mensaje " + mensaje, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SwingUtilities.getAncestorOfClass(JOptionPane.class, buscar(null, JLabel.class, mensaje)) != null;
            }
        });
        enEdt(new Runnable() {
            @Override
            public void run() {
                Container cuadro = SwingUtilities.getAncestorOfClass(JOptionPane.class, buscar(null, JLabel.class, mensaje));
                if (respuesta != null) {
                    todos(cuadro, JTextField.class).get(0).setText(respuesta);
                }
                todos(cuadro, JButton.class).get(0).doClick();
            }
        });
    }

    /**
     * Espera a que la impresora "PDF" deje al menos tantos trabajos nuevos (los que no ha devuelto
     * aún, desde el arranque) y devuelve el número de páginas de cada uno.
     */
    public static List<Integer> impresos(final int cuantos) throws Exception {
        final List<Integer> paginas = new ArrayList<>();
        final List<String> nuevos = new ArrayList<>();
        esperar(cuantos + " impresos", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                paginas.clear();
                nuevos.clear();
                File[] ficheros = CARPETA_IMPRESOS.listFiles();
                for (File fichero : ficheros == null ? new File[0] : ficheros) {
                    if (!vistos.contains(fichero.getName())) {
                        try (PDDocument documento = PDDocument.load(fichero)) {
                            paginas.add(documento.getNumberOfPages());
                            nuevos.add(fichero.getName());
                        } catch (Exception ex) {
                            // Aún se está escribiendo.
                        }
                    }
                }
                return paginas.size() >= cuantos;
            }
        });
        vistos.addAll(nuevos);
        return paginas;
    }

    /**
     * Espera a que la impresora "PDF" saque al menos tantas páginas nuevas, en uno o varios
     * trabajos (varios documentos pueden salir juntos en uno), y devuelve cuántas sacó.
     */
    public static int paginas(int cuantas) throws Exception {
        int total = 0;
        while (total < cuantas) {
            for (int paginas : impresos(1)) {
                total += paginas;
            }
        }
        return total;
    }
}
