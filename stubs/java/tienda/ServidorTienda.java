/*
 * Sustituto del módulo de servidor de la tienda online, escrito para las pruebas y los ensayos de
 * este proyecto. Habla el protocolo de shared/PROTOCOL.md: el script remoto por POST y las
 * imágenes de /img/ por GET. La tienda vive en memoria, cargada de un fichero JSON al arrancar.
 */
package tienda;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servidor HTTP de la tienda: recibe las acciones del programa y las resuelve sobre {@link Tienda}.
 */
public class ServidorTienda
{
    /**
     * Ruta del script remoto, la que el programa añade a la url del servidor.
     */
    public static final String RUTA = "/modules/imaximprimepedidosservidor/imaximprimepedidosservidor_remoto.php";

    private final HttpServer servidor;
    private final ExecutorService hilos;
    private final Tienda tienda;

    /**
     * Crea el servidor sobre 127.0.0.1 con la tienda del fichero de datos.
     * @param puerto El puerto; 0 elige uno libre
     * @param datos El fichero JSON de la tienda
     */
    public ServidorTienda(int puerto, File datos) throws IOException
    {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        tienda = new Tienda(new JSONObject(new String(Files.readAllBytes(datos.toPath()), StandardCharsets.UTF_8)), getUrl());
        servidor.createContext(RUTA, this::atenderAccion);
        servidor.createContext("/img/", this::atenderImagen);
        hilos = Executors.newFixedThreadPool(4);
        servidor.setExecutor(hilos);
    }

    public void iniciar()
    {
        servidor.start();
    }

    /**
     * @return La url que se da al programa como url del servidor, "http://127.0.0.1:PUERTO"
     */
    public String getUrl()
    {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public void parar()
    {
        servidor.stop(0);
        hilos.shutdownNow();
    }

    /**
     * Argumentos: puerto (8080 por defecto) y fichero de datos (stubs/tienda.json por defecto).
     */
    public static void main(String[] args) throws IOException
    {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File datos = new File(args.length > 1 ? args[1] : "stubs/tienda.json");
        ServidorTienda servidor = new ServidorTienda(puerto, datos);
        servidor.iniciar();
        System.out.println("Tienda de pruebas en marcha.");
        System.out.println("Url del servidor para el programa: " + servidor.getUrl());
        System.out.println("Contraseña (passRemota): " + servidor.tienda.getPassRemota());
    }

    /**
     * Una petición rechazada: estado HTTP y motivo en una línea.
     */
    static class Rechazo extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        final int estado;

        Rechazo(int estado, String motivo)
        {
            super(motivo);
            this.estado = estado;
        }
    }

    private void atenderAccion(HttpExchange intercambio) throws IOException
    {
        try
        {
            if (!RUTA.equals(intercambio.getRequestURI().getPath()))
            {
                throw new Rechazo(404, "No existe " + intercambio.getRequestURI().getPath());
            }
            if (!"POST".equals(intercambio.getRequestMethod()))
            {
                throw new Rechazo(405, "Solo se admite POST");
            }
            Map<String, String> parametros = leerParametros(intercambio);
            byte[] respuesta = responder(parametros).toString().getBytes(StandardCharsets.UTF_8);
            enviar(intercambio, 200, "application/json; charset=UTF-8", respuesta);
        }
        catch (Rechazo ex)
        {
            enviar(intercambio, ex.estado, "text/plain; charset=UTF-8", (ex.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (JSONException | IllegalArgumentException ex)
        {
            enviar(intercambio, 400, "text/plain; charset=UTF-8", ("Parámetro incorrecto: " + ex.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException ex)
        {
            enviar(intercambio, 500, "text/plain; charset=UTF-8", ("Error interno: " + ex + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Resuelve una acción. La contraseña remota se comprueba antes que la acción.
     */
    private JSONObject responder(Map<String, String> p)
    {
        if (!tienda.getPassRemota().equals(p.get("passRemota")))
        {
            throw new Rechazo(403, "passRemota incorrecta");
        }
        String accion = p.containsKey("accion") ? p.get("accion") : "";
        Object datos;
        switch (accion)
        {
            case "dameEstadosPedido":
                datos = tienda.lista("estados", "idEstado", "nombre", "color");
                break;
            case "dameTransportistas":
                datos = tienda.lista("transportistas", "referencia", "nombre", "tipoEtiqueta");
                break;
            case "dameFormasPago":
                datos = tienda.lista("formasPago", "nombre", "nombreVisible");
                break;
            case "damePaises":
                datos = tienda.lista("paises", "idCountry", "nombre", "prefijoTelefonico");
                break;
            case "dameProvincias":
                datos = tienda.lista("provincias", "idState", "nombre", "idCountry");
                break;
            case "dameTiendas":
                datos = tienda.lista("tiendas", "id", "nombre");
                break;
            case "dameLocales":
                datos = tienda.lista("locales", "id", "nombre");
                break;
            case "dameEmpleados":
                datos = tienda.lista("empleados", "id", "nombre");
                break;
            case "damePlantillas":
                datos = tienda.lista("plantillas");
                break;
            case "dameEstadosFastPrinting":
                datos = tienda.lista("estadosFastPrinting");
                break;
            case "damePass":
                datos = new JSONObject().put("configuracion", tienda.getPassConfiguracion());
                break;
            case "dameLicencias":
                // El sustituto no concede ninguna licencia.
                datos = new JSONArray();
                break;
            case "damePendientes":
                return tienda.damePendientes(p);
            case "dameImprimibles":
                datos = tienda.dameImprimibles(p);
                break;
            case "obtenerEtiquetasImprimibles":
                datos = tienda.obtenerEtiquetasImprimibles(p);
                break;
            case "dameInfoEtiqueta":
                datos = tienda.dameInfoEtiqueta(id(p));
                break;
            case "modificarEstado":
                tienda.modificarEstado(id(p), Tienda.numero(p, "idEstado"));
                datos = true;
                break;
            case "modificarTransportista":
                tienda.modificarTransportista(id(p), Tienda.numero(p, "referenciaTransportista"));
                datos = true;
                break;
            case "insertarBultos":
                tienda.insertarBultos(id(p), Tienda.numero(p, "bultos"));
                datos = true;
                break;
            case "modificarLocal":
                tienda.modificarLocal(id(p), Tienda.numero(p, "idLocal"));
                datos = true;
                break;
            case "modificarDireccion":
                datos = tienda.modificarDireccion(id(p), p);
                break;
            case "damePedido":
                datos = base64(tienda.damePedido(id(p), "1".equals(p.get("soloTexto")), p.get("plantilla")));
                break;
            case "dameFactura":
                datos = base64(tienda.dameFactura(id(p)));
                break;
            case "dameAbono":
                datos = base64(tienda.dameAbono(id(p)));
                break;
            case "dameBLSpartoo":
                datos = base64(tienda.dameBLSpartoo(id(p)));
                break;
            case "dameEtiqueta":
                datos = base64(tienda.dameEtiqueta(id(p), "true".equals(p.get("marcarDescargado")),
                        "1".equals(p.get("cambiarEstado")), "true".equals(p.get("inversa"))));
                break;
            case "dameManifestSeur":
                datos = base64(tienda.dameManifestSeur(Tienda.numero(p, "fecha"), Tienda.numero(p, "idLocal")));
                break;
            case "damePedidosImpresos":
                datos = base64(tienda.damePedidosImpresos(p.get("fechaInicio"), p.get("fechaFin")));
                break;
            case "dameCierresDhl":
                datos = tienda.dameCierresDhl();
                break;
            case "dameCierreDhl":
                datos = base64(tienda.dameCierreDhl(p.containsKey("cierre") ? p.get("cierre") : ""));
                break;
            case "dameDatosEconomicos":
                return tienda.dameDatosEconomicos(p);
            default:
                throw new Rechazo(400, "Acción desconocida: " + accion);
        }
        return new JSONObject().put("datos", datos);
    }

    private static long id(Map<String, String> p)
    {
        long id = Tienda.numero(p, "idPedido");
        if (id <= 0)
        {
            throw new Rechazo(400, "Falta idPedido");
        }
        return id;
    }

    private static String base64(byte[] contenido)
    {
        return Base64.getEncoder().encodeToString(contenido);
    }

    /**
     * Parámetros del cuerpo (application/x-www-form-urlencoded, UTF-8) y de la consulta.
     */
    private static Map<String, String> leerParametros(HttpExchange intercambio) throws IOException
    {
        Map<String, String> parametros = new HashMap<>();
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try (InputStream entrada = intercambio.getRequestBody())
        {
            byte[] bufer = new byte[8192];
            int leidos;
            while ((leidos = entrada.read(bufer)) > 0)
            {
                cuerpo.write(bufer, 0, leidos);
            }
        }
        decodificar(intercambio.getRequestURI().getRawQuery(), parametros);
        decodificar(new String(cuerpo.toByteArray(), StandardCharsets.UTF_8), parametros);
        return parametros;
    }

    private static void decodificar(String texto, Map<String, String> parametros) throws UnsupportedEncodingException
    {
        if (texto == null || texto.isEmpty())
        {
            return;
        }
        for (String par : texto.split("&"))
        {
            int igual = par.indexOf('=');
            String nombre = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            parametros.put(URLDecoder.decode(nombre, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
        }
    }

    /**
     * Cualquier imagen pedida bajo /img/: un cuadrado gris claro, PNG si la ruta acaba en .png y
     * JPEG en otro caso.
     */
    private void atenderImagen(HttpExchange intercambio) throws IOException
    {
        // In this stub every path under /img/ gets the same 80 by 80 light grey square with a
        // darker border, whatever file it names; only a .png ending changes the format. A real
        // shop would send the stored image for that path instead.
        String ruta = intercambio.getRequestURI().getPath().toLowerCase();
        boolean png = ruta.endsWith(".png");
        BufferedImage imagen = new BufferedImage(80, 80, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(new Color(0xEE, 0xEE, 0xEE));
        g.fillRect(0, 0, 80, 80);
        g.setColor(new Color(0xBB, 0xBB, 0xBB));
        g.drawRect(0, 0, 79, 79);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, png ? "png" : "jpg", salida);
        enviar(intercambio, 200, png ? "image/png" : "image/jpeg", salida.toByteArray());
    }

    private static void enviar(HttpExchange intercambio, int estado, String tipo, byte[] cuerpo) throws IOException
    {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody())
        {
            salida.write(cuerpo);
        }
    }
}
