/*
 * Sustituto del módulo de servidor de la tienda online, escrito para las pruebas y los ensayos de
 * este proyecto. Esta clase hace los documentos: PDF con PDFBox a partir de los datos del pedido.
 */
package tienda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONObject;

/**
 * Los documentos de la tienda. Cada documento de un pedido lleva en su texto el id y el código del
 * pedido. Reciben el objeto pedido del protocolo más "transportista", "formaPagoVisible", "envio"
 * y el "precio" de cada producto.
 */
final class Documentos
{
    private static final PDFont FUENTE = PDType1Font.HELVETICA;
    private static final PDFont FUENTE_TITULO = PDType1Font.HELVETICA_BOLD;
    private static final PDRectangle A6 = new PDRectangle(105 * 72 / 25.4f, 148 * 72 / 25.4f);

    private Documentos()
    {
    }

    // ---------------------------------------------------------------- Documentos de un pedido

    /**
     * La hoja del pedido con la plantilla dada: "almacen" ordena los productos por ubicación y
     * quita los precios, "regalo" quita precios y forma de pago; cualquier otra da la estándar.
     */
    static byte[] pedido(JSONObject d, String plantilla)
    {
        List<String> lineas = lineasPedido(d, plantilla);
        return pdf(PDRectangle.A4, 40, 11, lineas.remove(0), lineas);
    }

    /**
     * La hoja del pedido como texto plano UTF-8.
     */
    static byte[] pedidoTexto(JSONObject d, String plantilla)
    {
        return (String.join("\n", lineasPedido(d, plantilla)) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static List<String> lineasPedido(JSONObject d, String plantilla)
    {
        String tipo = "almacen".equals(plantilla) || "regalo".equals(plantilla) ? plantilla : "estandar";
        List<String> lineas = new ArrayList<>();
        lineas.add("Pedido " + d.getLong("id") + ("almacen".equals(tipo) ? " - Hoja de almacén" : ""));
        lineas.add("Referencia: " + d.getString("codigo"));
        lineas.add("Fecha: " + fecha(d));
        lineas.addAll(lineasDireccion(d));
        lineas.add("Transportista: " + d.getString("transportista") + "    Bultos: " + Math.max(1, d.getLong("bultos")));
        if (!"regalo".equals(tipo))
        {
            lineas.add("Forma de pago: " + d.getString("formaPagoVisible") + (d.getBoolean("pagado") ? " (pagado)" : " (pendiente de pago)"));
        }
        lineas.add("");
        lineas.add("Productos:");
        List<JSONObject> productos = productos(d);
        if ("almacen".equals(tipo))
        {
            productos.sort(Comparator.comparing(producto -> producto.getString("ubicacion")));
        }
        for (JSONObject producto : productos)
        {
            switch (tipo)
            {
                case "almacen":
                    lineas.add("[" + producto.getString("ubicacion") + "] " + producto.getString("cantidad") + " x "
                            + producto.getString("referencia") + " - " + producto.getString("nombre") + "  EAN " + producto.getString("ean"));
                    break;
                case "regalo":
                    lineas.add(producto.getString("cantidad") + " x " + producto.getString("nombre"));
                    break;
                default:
                    lineas.add(producto.getString("cantidad") + " x " + producto.getString("referencia") + " - "
                            + producto.getString("nombre") + " (" + producto.getString("ubicacion") + ")  "
                            + Tienda.importe(producto.getBigDecimal("precio")));
            }
        }
        if ("estandar".equals(tipo))
        {
            lineas.add("");
            lineas.add("Artículos: " + d.getString("totalArticulos"));
            lineas.add("Envío: " + d.getString("totalEnvio"));
            lineas.add("Total: " + d.getString("totalPedido"));
        }
        if (!d.getString("mensaje").isEmpty())
        {
            lineas.add("");
            lineas.add("Mensaje: " + d.getString("mensaje"));
        }
        return lineas;
    }

    /**
     * La factura del pedido o, con abono, su factura rectificativa.
     */
    static byte[] factura(JSONObject d, JSONObject tienda, boolean abono)
    {
        long id = d.getLong("id");
        List<String> lineas = new ArrayList<>();
        lineas.add(tienda.getString("nombre") + " - " + tienda.getString("direccion"));
        lineas.add("Pedido " + id + " - Referencia: " + d.getString("codigo"));
        lineas.add("Fecha del pedido: " + fecha(d));
        lineas.addAll(lineasDireccion(d));
        lineas.add("");
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject producto : productos(d))
        {
            BigDecimal importe = producto.getBigDecimal("precio").multiply(new BigDecimal(producto.getString("cantidad")));
            total = total.add(importe);
            lineas.add(producto.getString("cantidad") + " x " + producto.getString("referencia") + " - " + producto.getString("nombre")
                    + "  " + Tienda.importe(producto.getBigDecimal("precio")) + "  " + Tienda.importe(importe));
        }
        lineas.add("Envío: " + d.getString("totalEnvio"));
        total = total.add(d.getBigDecimal("envio"));
        BigDecimal base = total.divide(new BigDecimal("1.21"), 2, RoundingMode.HALF_UP);
        String signo = abono ? "-" : "";
        lineas.add("");
        lineas.add("Base imponible: " + signo + Tienda.importe(base));
        lineas.add("IVA 21%: " + signo + Tienda.importe(total.subtract(base)));
        lineas.add((abono ? "Total abonado: " : "Total: ") + signo + Tienda.importe(total));
        return pdf(PDRectangle.A4, 40, 11, (abono ? "Abono A" : "Factura F") + String.format("%06d", id), lineas);
    }

    /**
     * El albarán de entrega de Spartoo: dirección y productos sin precios.
     */
    static byte[] albaranSpartoo(JSONObject d, JSONObject tienda)
    {
        List<String> lineas = new ArrayList<>();
        lineas.add("Pedido " + d.getLong("id") + " - Referencia: " + d.getString("codigo"));
        lineas.add("Remitente: " + tienda.getString("nombre") + " - " + tienda.getString("direccion"));
        lineas.addAll(lineasDireccion(d));
        lineas.add("");
        for (JSONObject producto : productos(d))
        {
            lineas.add(producto.getString("cantidad") + " x " + producto.getString("referencia") + " - " + producto.getString("nombre")
                    + "  EAN " + producto.getString("ean"));
        }
        return pdf(PDRectangle.A4, 40, 11, "Albarán de entrega Spartoo", lineas);
    }

    /**
     * La etiqueta de envío (A6): dirección y transportista; la inversa es la de devolución, del
     * cliente a la tienda.
     */
    static byte[] etiqueta(JSONObject d, JSONObject tienda, boolean inversa)
    {
        List<String> lineas = new ArrayList<>();
        lineas.add("Pedido " + d.getLong("id") + " - " + d.getString("codigo"));
        lineas.add("");
        List<String> cliente = lineasDireccion(d);
        List<String> deTienda = new ArrayList<>();
        deTienda.add(tienda.getString("nombre"));
        deTienda.add(tienda.getString("direccion"));
        lineas.add("Destinatario:");
        lineas.addAll(inversa ? deTienda : cliente);
        lineas.add("");
        lineas.add("Remitente:");
        lineas.addAll(inversa ? cliente : deTienda);
        lineas.add("");
        lineas.add("Transportista: " + d.getString("transportista"));
        lineas.add("Bultos: " + Math.max(1, d.getLong("bultos")));
        if (!d.getString("numero_seguimiento").isEmpty())
        {
            lineas.add("Seguimiento: " + d.getString("numero_seguimiento"));
        }
        return pdf(A6, 18, 10, inversa ? "ETIQUETA DE DEVOLUCIÓN" : d.getString("transportista"), lineas);
    }

    // ---------------------------------------------------------------- Listados

    /**
     * Un listado de pedidos (manifiesto de Seur, pedidos impresos, cierre de DHL).
     */
    static byte[] listado(String titulo, List<JSONObject> pedidos, JSONObject tienda)
    {
        List<String> lineas = new ArrayList<>();
        lineas.add(tienda.getString("nombre") + " - " + tienda.getString("direccion"));
        lineas.add("Pedidos: " + pedidos.size());
        lineas.add("");
        for (JSONObject d : pedidos)
        {
            JSONObject direccion = d.getJSONObject("direccion");
            lineas.add(d.getLong("id") + "  " + d.getString("codigo") + "  " + direccion.getString("nombre") + " "
                    + direccion.getString("apellidos") + "  " + direccion.getString("cp") + " " + direccion.getString("ciudad")
                    + "  " + d.getString("transportista") + "  Bultos: " + Math.max(1, d.getLong("bultos")) + "  " + d.getString("totalPedido"));
        }
        return pdf(PDRectangle.A4, 40, 10, titulo, lineas);
    }

    // ---------------------------------------------------------------- Ayudas

    private static List<String> lineasDireccion(JSONObject d)
    {
        JSONObject direccion = d.getJSONObject("direccion");
        List<String> lineas = new ArrayList<>();
        lineas.add(direccion.getString("nombre") + " " + direccion.getString("apellidos"));
        lineas.add((direccion.getString("direccion1") + " " + direccion.getString("direccion2")).trim());
        lineas.add(direccion.getString("cp") + " " + direccion.getString("ciudad"));
        lineas.add((direccion.getString("provincia").isEmpty() ? "" : direccion.getString("provincia") + ", ") + direccion.getString("pais"));
        lineas.add("Teléfono: " + direccion.getString("telefono") + "  Móvil: " + direccion.getString("movil"));
        return lineas;
    }

    private static List<JSONObject> productos(JSONObject d)
    {
        List<JSONObject> productos = new ArrayList<>();
        for (Object obj : d.getJSONArray("productos"))
        {
            productos.add((JSONObject) obj);
        }
        return productos;
    }

    private static String fecha(JSONObject d)
    {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(d.getLong("creacion") * 1000));
    }

    /**
     * Un PDF del tamaño dado con el título en negrita y las líneas debajo, partidas al ancho de
     * la página y en tantas páginas como hagan falta.
     */
    private static byte[] pdf(PDRectangle tamano, float margen, float cuerpo, String titulo, List<String> lineas)
    {
        try (PDDocument documento = new PDDocument())
        {
            documento.getDocumentInformation().setTitle(titulo);
            float ancho = tamano.getWidth() - 2 * margen;
            List<String> partidas = new ArrayList<>();
            for (String linea : lineas)
            {
                for (String trozo : linea.split("\r?\n", -1))
                {
                    partidas.addAll(partir(limpiar(trozo), cuerpo, ancho));
                }
            }
            PDPageContentStream contenido = null;
            float y = 0;
            boolean primera = true;
            for (String linea : partidas)
            {
                if (contenido == null || y < margen)
                {
                    if (contenido != null)
                    {
                        contenido.close();
                    }
                    PDPage pagina = new PDPage(tamano);
                    documento.addPage(pagina);
                    contenido = new PDPageContentStream(documento, pagina);
                    y = tamano.getHeight() - margen - cuerpo;
                    if (primera)
                    {
                        for (String trozo : partir(limpiar(titulo), cuerpo * 1.5f, ancho))
                        {
                            escribir(contenido, FUENTE_TITULO, cuerpo * 1.5f, margen, y, trozo);
                            y -= cuerpo * 2f;
                        }
                        y -= cuerpo * 0.5f;
                        primera = false;
                    }
                }
                escribir(contenido, FUENTE, cuerpo, margen, y, linea);
                y -= cuerpo * 1.35f;
            }
            if (contenido != null)
            {
                contenido.close();
            }
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            documento.save(salida);
            return salida.toByteArray();
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private static void escribir(PDPageContentStream contenido, PDFont fuente, float cuerpo, float x, float y, String texto) throws IOException
    {
        contenido.beginText();
        contenido.setFont(fuente, cuerpo);
        contenido.newLineAtOffset(x, y);
        contenido.showText(texto);
        contenido.endText();
    }

    /**
     * Parte una línea por palabras para que quepa en el ancho.
     */
    private static List<String> partir(String linea, float cuerpo, float ancho) throws IOException
    {
        List<String> trozos = new ArrayList<>();
        StringBuilder actual = new StringBuilder();
        for (String palabra : linea.split(" ", -1))
        {
            String prueba = actual.length() == 0 ? palabra : actual + " " + palabra;
            if (actual.length() > 0 && FUENTE.getStringWidth(prueba) / 1000 * cuerpo > ancho)
            {
                trozos.add(actual.toString());
                actual = new StringBuilder(palabra);
            }
            else
            {
                actual = new StringBuilder(prueba);
            }
        }
        trozos.add(actual.toString());
        return trozos;
    }

    /**
     * Cambia por "?" lo que la fuente estándar no puede escribir.
     */
    private static String limpiar(String texto)
    {
        StringBuilder limpio = new StringBuilder();
        for (char c : texto.toCharArray())
        {
            try
            {
                FUENTE.encode(String.valueOf(c));
                limpio.append(c);
            }
            catch (IllegalArgumentException | IOException ex)
            {
                limpio.append('?');
            }
        }
        return limpio.toString();
    }
}
