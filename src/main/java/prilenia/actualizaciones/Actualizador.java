package prilenia.actualizaciones;

import prilenia.PrileNia;
import prilenia.imprimir.pagina.PaginaA4;
import prilenia.otros.Configuracion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Servidor;
import prilenia.otros.Utiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.print.attribute.standard.OrientationRequested;

/**
 * Contiene los métodos para actualizar la configuración.
 *
 */
public class Actualizador {

    // Constructor privado.
    private Actualizador() {
    }

    /**
     * Actualiza al programa a una determinada versión.
     *
     * @param versionActual La versión actual del programa.
     * @param versionNueva La versión a la que se quiere actualizar.
     * @return false si ha fallado la actualización.
     */
    public static boolean actualizar(int versionActual, int versionNueva) {
        // A step that fails marks the whole run as failed but does not stop the later steps. If
        // versionNueva is not above versionActual the loop never runs and the result stays true.
        boolean resultado = true;

        // Comenzamos por la versión siguiente.
        for (int versionProcesando = versionActual + 1; versionProcesando <= versionNueva; versionProcesando++) {
            // Only versions that changed the stored configuration have a step; the rest fall to
            // default. For example, going from 18 to 53 runs steps 19, 20, 44 and 53 in that
            // order, so each step can rely on the ones before it.
            switch (versionProcesando) {
                case 19:
                    if (!actualizacion19()) {
                        resultado = false;
                    }
                    break;
                case 20:
                    if (!actualizacion20()) {
                        resultado = false;
                    }
                    break;
                case 44:
                    if (!actualizacion44()) {
                        resultado = false;
                    }
                    break;
                case 53:
                    if (!actualizacion53()) {
                        resultado = false;
                    }
                    break;
                case 78:
                    if (!actualizacion78()) {
                        resultado = false;
                    }
                    break;

                default:
                    break; // No se hace nada.
            }
        }

        return resultado;
    }

    /**
     * Procede a actualizar el programa a la versión 19.
     *
     * Además, se incluye la versión en el fichero para indicar que ya han sido
     * aplicados esos cambios.
     *
     * @return Indica si ha tenido éxito la actualización.
     */
    private static boolean actualizacion19() {
        try {
            // Obtenemos el fichero y lo cargamos.
            File config = new File(PrileNia.getRutaAbsoluta(), "Configuracion.properties");
            Properties configuracion = new Properties();
            // If the file does not exist this throws an IOException, which is caught below, so
            // nothing is changed and the step still reports success.
            try (FileInputStream entrada = new FileInputStream(config)) {
                configuracion.load(entrada);
            }

            // Obtenemos la clave en claro.
            String pass = configuracion.getProperty("pass", "");

            // Codificamos el nombre de la propiedad.
            byte[] nombreBytes = "pass".getBytes(Charset.forName("utf8"));
            // The stored value is Base64 of the bytes of "pass" followed by the bytes of the
            // password. For example, "abc" becomes "passabc", which is stored as "cGFzc2FiYw==".
            // Step 20 removes this prefix again.
            byte[] valorBytes = pass.getBytes(Charset.forName("utf8"));
            byte[] concatenados = new byte[nombreBytes.length + valorBytes.length];
            // Concatenamos.
            System.arraycopy(nombreBytes, 0, concatenados, 0, nombreBytes.length);
            System.arraycopy(valorBytes, 0, concatenados, nombreBytes.length, valorBytes.length);
            // Codificamos.
            byte[] encode = Base64.getEncoder().encode(concatenados);

            // Escribimos la propiedad nueva.
            configuracion.setProperty("pass", new String(encode, Charset.forName("utf8")));
            // The version is written to the same file so the file records that this step has been
            // applied.
            configuracion.setProperty("version", "19");

            // This overwrites the whole file. With a null comment, only the timestamp header line
            // is added above the properties.
            try (FileOutputStream salida = new FileOutputStream(config)) {
                configuracion.store(salida, null);
            }
        } catch (IOException ex) {
            // Muestro el error.
            ex.printStackTrace();
        }

        // This always returns true, even when the IOException above was caught.
        return true;
    }

    /**
     * Procede a actualizar el programa a la versión 20, se reemplazan las
     * propiedades simples por una propiedad compleja.
     *
     * @return Indica si ha tenido éxito la actualización.
     */
    private static boolean actualizacion20() {
        try {
            // Obtenemos el fichero.
            File config = new File(PrileNia.getRutaAbsoluta(), "Configuracion.properties");

            // Si el fichero está sin configurar, salgo directamente.
            if (!config.exists()) {
                // A missing file means there is nothing to migrate, so this counts as success.
                return true;
            }

            // Cargamos el fichero.
            Properties configuracion = new Properties();
            try (FileInputStream entrada = new FileInputStream(config)) {
                configuracion.load(entrada);
            }

            // Obtenemos un nuevo id.
            int autoId = Configuracion.getInstance().crearPropiedad("/configuracion/servidores", "servidor");

            // A server entry and its alias, url and pass are only created when a new id above zero
            // is obtained. The settings further down are copied in either case.
            if (autoId > 0) {
                // Obtenemos la clave en claro.
                String pass = "";
                String property = configuracion.getProperty("pass");

                if (property != null) {
                    try {
                        // This undoes the encoding from step 19. Text that is not valid Base64, or
                        // that decodes to fewer bytes than the "pass" prefix, leaves the password
                        // blank.
                        byte[] decode = Base64.getDecoder().decode(property);
                        if (decode.length >= "pass".length()) {
                            // The prefix is ASCII, so four bytes equal four characters and
                            // substring drops exactly that prefix.
                            pass = new String(decode, Charset.forName("utf8")).substring("pass".length());
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                // The server is built from "url", but the specific "url" property below is read
                // from "urlServidor".
                Servidor servidor = new Servidor(
                    "Servidor",
                    configuracion.getProperty("url", ""),
                    pass,
                    autoId);

                // Añadimos y seleccionamos el servidor nuevo.
                PrileNia.getInstancia().getComboServidores().addItem(servidor);
                // The server is selected before the specific properties below are written, and
                // those calls pass no server id.
                PrileNia.getInstancia().getComboServidores().setSelectedItem(servidor);

                // alias
                PrileNia.getInstancia().setPropiedadEspecifica("alias", "Servidor", false);

                // Convertimos las propiedades.
                // url
                PrileNia.getInstancia().setPropiedadEspecifica("url", configuracion.getProperty("urlServidor", ""), false);
                // pass
                PrileNia.getInstancia().setPropiedadEspecifica("pass", pass, true);
            }

            // impresoraPrincipal
            PrileNia.getInstancia().setPropiedadEspecifica("impresoraPrincipal", configuracion.getProperty("impresoraPrincipal", ""), false);
            // activarSonido
            PrileNia.getInstancia().setPropiedadGeneral("activarSonido", configuracion.getProperty("activarSonido", ""), false);
            // imprimirAuto
            PrileNia.getInstancia().setPropiedadEspecifica("imprimirAuto", configuracion.getProperty("imprimirAuto", ""), false);
            // idProveedor
            PrileNia.getInstancia().setPropiedadEspecifica("idProveedor", configuracion.getProperty("idProveedor", ""), true);
            // ordenacion
            PrileNia.getInstancia().setPropiedadGeneral("ordenacion", configuracion.getProperty("ordenacion", ""), false);
            // cantidadPagina
            PrileNia.getInstancia().setPropiedadGeneral("cantidadPagina", configuracion.getProperty("cantidadPagina", ""), false);
            // imprimirNoPagados
            PrileNia.getInstancia().setPropiedadEspecifica("imprimirNoPagados", configuracion.getProperty("imprimirNoPagados", ""), false);
            // tiempoActualizacion
            PrileNia.getInstancia().setPropiedadEspecifica("tiempoActualizacion", configuracion.getProperty("tiempoActualizacion", ""), false);
            // ventanaImpresion
            PrileNia.getInstancia().setPropiedadGeneral("ventanaImpresion", configuracion.getProperty("ventanaImpresion", ""), false);
            // desactivarAdvertencias
            PrileNia.getInstancia().setPropiedadGeneral("desactivarAdvertencias", configuracion.getProperty("desactivarAdvertencias", ""), false);
            // copiasPedidos
            PrileNia.getInstancia().setPropiedadEspecifica("copiasPedidos", configuracion.getProperty("copiasPedidos", ""), false);
            // copiasFacturas
            PrileNia.getInstancia().setPropiedadEspecifica("copiasFacturas", configuracion.getProperty("copiasFacturas", ""), false);
            // desactivarFormaPago
            PrileNia.getInstancia().setPropiedadGeneral("desactivarFormaPago", configuracion.getProperty("desactivarFormaPago", ""), false);
            // desactivarMensajeria
            PrileNia.getInstancia().setPropiedadGeneral("desactivarMensajeria", configuracion.getProperty("desactivarMensajeria", ""), false);
            // desactivarComboMensajero
            PrileNia.getInstancia().setPropiedadGeneral("desactivarComboMensajero", configuracion.getProperty("desactivarComboMensajero", ""), false);
            // desactivarCambioMasivo
            PrileNia.getInstancia().setPropiedadGeneral("desactivarCambioMasivo", configuracion.getProperty("desactivarCambioMasivo", ""), false);
            // codigosPostales
            PrileNia.getInstancia().setPropiedadEspecifica("codigosPostales", configuracion.getProperty("codigosPostales", ""), false);
        } catch (IOException ex) {
            // Muestro el error.
            ex.printStackTrace();
        }

        // This always returns true, even when the IOException above was caught.
        return true;
    }

    /**
     * Procede a actualizar el programa a la versión 44.
     *
     * Se resetea la configuración de la ordenación.
     *
     * @return Indica si ha tenido éxito la actualización.
     */
    public static boolean actualizacion44() {
        // This runs with no condition and replaces any sort field that was already chosen with
        // "0".
        PrileNia.getInstancia().setPropiedadGeneral("campoOrdenacion", "0", false);

        return true;
    }

    /**
     * Procede a actualizar el programa a la versión 53.
     *
     * Se mueve la impresora seleccionada a impresoraFacturas y
     * impresoraPedidos.
     *
     * @return Indica si ha tenido éxito la actualización.
     */
    public static boolean actualizacion53() {
        // Recorremos los servidores configurados.
        for (Map<String, String> datosUrl : Configuracion.getInstance().getPropiedadesComplejas("/configuracion/servidores/servidor")) {
            // impresoraFacturas
            PrileNia.getInstancia().setPropiedadEspecifica("impresoraFacturas", datosUrl.get("impresoraPrincipal"), false, Utiles.parsearInt(datosUrl.get("autoId")));

            // impresoraPedidos
            PrileNia.getInstancia().setPropiedadEspecifica("impresoraPedidos", datosUrl.get("impresoraPrincipal"), false, Utiles.parsearInt(datosUrl.get("autoId")));
        }
        // Each configured server gets its old impresoraPrincipal copied into both the invoice
        // printer and the order printer. This is the only place that sets impresoraFacturas and
        // impresoraPedidos from it.
        return true;
    }

    /**
     * Procede a actualizar el programa a la versión 78.
     *
     * Se crean las etiquetas por defecto para los servidores configurados.
     *
     * @return Indica si ha tenido éxito la actualización.
     */
    public static boolean actualizacion78() {
        // Recorremos los servidores configurados.
        for (Map<String, String> datosUrl : Configuracion.getInstance().getPropiedadesComplejas("/configuracion/servidores/servidor")) {
            // Every read below is keyed by this id, so each server gets its own pair of label
            // settings.
            int autoId = Utiles.parsearInt(datosUrl.get("autoId"));

            // Configuramos la etiqueta para factura.
            ConfiguracionEtiqueta configFactura = new ConfiguracionEtiqueta("factura", autoId);
            // If no copy count can be read, the count defaults to 1.
            configFactura.setCopias(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("copiasFacturas", autoId), 1));
            // A single division in each direction means one label fills the whole portrait A4
            // page.
            configFactura.setDivisionesHorizontales(1);
            configFactura.setDivisionesVerticales(1);
            configFactura.setImpresora(PrileNia.getInstancia().getPropiedad("impresoraFacturas", autoId));
            configFactura.setOrientacion(OrientationRequested.PORTRAIT);
            configFactura.setPagina(new PaginaA4());
            configFactura.grabar();

            // Configuramos la etiqueta para pedido.
            ConfiguracionEtiqueta configPedido = new ConfiguracionEtiqueta("pedido", autoId);
            configPedido.setCopias(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("copiasPedidos", autoId), 1));
            configPedido.setDivisionesHorizontales(1);
            configPedido.setDivisionesVerticales(1);
            configPedido.setImpresora(PrileNia.getInstancia().getPropiedad("impresoraPedidos", autoId));
            configPedido.setOrientacion(OrientationRequested.PORTRAIT);
            configPedido.setPagina(new PaginaA4());
            configPedido.grabar();
        }
        return true;
    }

}
