/*
 * Sustituto del módulo de servidor de la tienda online, escrito para las pruebas y los ensayos de
 * este proyecto. Esta clase guarda la tienda en memoria: pedidos, filtros, marcas y cambios.
 */
package tienda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * La tienda cargada del fichero de datos. Cada pedido se guarda tal como viene del fichero más
 * sus marcas internas (entregado, servido, etiquetaServida); las respuestas se construyen de nuevo
 * en cada petición con {@link #pedido(JSONObject)}. Todos los métodos públicos de estado están
 * sincronizados sobre la tienda.
 */
class Tienda
{
    private static final BigDecimal IVA = new BigDecimal("1.21");

    private final JSONObject datos;
    private final String url;
    /**
     * Momento de arranque: las fechas de creación del fichero son relativas a él.
     */
    private final long inicio = System.currentTimeMillis();
    private final Map<Long, JSONObject> pedidos = new LinkedHashMap<>();
    /**
     * Cierres de DHL hechos: {nombre, fecha (ms), ids}.
     */
    private final List<JSONObject> cierresDhl = new ArrayList<>();

    Tienda(JSONObject datos, String url)
    {
        this.datos = datos;
        this.url = url;
        // In this stub the orders exist only in memory: each change made through the actions is
        // kept in this map and in the loaded JSON and is never written back to the data file, so
        // it is lost when the process stops. A real shop keeps such changes in its own storage.
        for (Object obj : datos.getJSONArray("pedidos"))
        {
            JSONObject pedido = (JSONObject) obj;
            pedidos.put(pedido.getLong("id"), pedido);
        }
    }

    String getPassRemota()
    {
        return datos.getString("passRemota");
    }

    String getPassConfiguracion()
    {
        return datos.getString("configuracion");
    }

    /**
     * Una colección del fichero con solo los campos dados; sin campos, tal cual.
     */
    synchronized JSONArray lista(String clave, String... campos)
    {
        JSONArray resultado = new JSONArray();
        for (Object obj : datos.getJSONArray(clave))
        {
            if (campos.length == 0)
            {
                resultado.put(obj);
            }
            else
            {
                JSONObject origen = (JSONObject) obj;
                JSONObject elemento = new JSONObject();
                for (String campo : campos)
                {
                    elemento.put(campo, origen.get(campo));
                }
                resultado.put(elemento);
            }
        }
        return resultado;
    }

    // ---------------------------------------------------------------- Listados

    synchronized JSONObject damePendientes(Map<String, String> p)
    {
        long pagina = numero(p, "pagina");
        long cantidad = numero(p, "cantidad");
        if (pagina < 0 || cantidad < 0)
        {
            throw new ServidorTienda.Rechazo(400, "pagina o cantidad incorrecta");
        }
        Filtro filtro = new Filtro(p);
        List<JSONObject> encontrados = buscar(filtro);
        JSONArray paginaPedidos = new JSONArray();
        long desde = cantidad == 0 ? 0 : pagina * cantidad;
        long hasta = cantidad == 0 ? encontrados.size() : Math.min(encontrados.size(), desde + cantidad);
        for (long i = desde; i < hasta; i++)
        {
            paginaPedidos.put(pedido(encontrados.get((int) i)));
        }
        return new JSONObject().put("datos", paginaPedidos).put("numPedidos", encontrados.size())
                .put("cliente", filtro.cliente == null ? "" : filtro.cliente.getString("nombre"));
    }

    /**
     * Con marcarNoSolicitados=1 devuelve los pedidos aún no entregados para la impresión
     * automática y los marca; sin él, todos los que cumplen el filtro. Con documentos, solo los
     * que tienen alguno de esos documentos sin servir.
     */
    synchronized JSONArray dameImprimibles(Map<String, String> p)
    {
        boolean marcar = "1".equals(p.get("marcarNoSolicitados"));
        Set<String> documentos = new HashSet<>();
        for (String documento : texto(p, "documentos").split(","))
        {
            if (!documento.trim().isEmpty())
            {
                documentos.add(documento.trim());
            }
        }
        JSONArray resultado = new JSONArray();
        for (JSONObject pedido : buscar(new Filtro(p)))
        {
            if (marcar && pedido.optBoolean("entregado"))
            {
                continue;
            }
            if (!documentos.isEmpty() && !faltaDocumento(pedido, documentos))
            {
                continue;
            }
            if (marcar)
            {
                pedido.put("entregado", true);
            }
            resultado.put(pedido(pedido));
        }
        return resultado;
    }

    private static boolean faltaDocumento(JSONObject pedido, Set<String> documentos)
    {
        for (String documento : documentos)
        {
            if (!pedido.optBoolean(documento + "Descargado"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Etiquetas de la cola de la PDA que cumplen local, empleado y cliente; cada una se entrega
     * una sola vez.
     */
    synchronized JSONArray obtenerEtiquetasImprimibles(Map<String, String> p)
    {
        long idLocal = numero(p, "idLocal");
        long idEmpleado = numero(p, "idEmpleado");
        JSONObject cliente = cliente(p);
        JSONArray resultado = new JSONArray();
        Iterator<Object> cola = datos.getJSONArray("etiquetasPda").iterator();
        while (cola.hasNext())
        {
            JSONObject etiqueta = (JSONObject) cola.next();
            JSONObject pedido = pedidos.get(etiqueta.getLong("idPedido"));
            if (pedido == null)
            {
                cola.remove();
                continue;
            }
            if ((idLocal == 0 || etiqueta.optLong("idLocal") == idLocal)
                    && (idEmpleado == 0 || etiqueta.optLong("idEmpleado") == idEmpleado)
                    && (cliente == null || cliente.getString("email").equals(pedido.optString("cliente"))))
            {
                resultado.put(new JSONArray().put(pedido.getLong("id")).put(transportista(pedido).getString("tipoEtiqueta"))
                        .put(pedido.optBoolean("inversa")));
                cola.remove();
            }
        }
        return resultado;
    }

    private List<JSONObject> buscar(final Filtro filtro)
    {
        List<JSONObject> encontrados = new ArrayList<>();
        for (JSONObject pedido : pedidos.values())
        {
            if (filtro.cumple(pedido))
            {
                encontrados.add(pedido);
            }
        }
        Comparator<JSONObject> comparador;
        if (filtro.campoOrden == 1)
        {
            comparador = Comparator.comparing(pedido -> total(pedido));
        }
        else if (filtro.campoOrden == 2)
        {
            comparador = Comparator.comparing(Tienda::ubicacion);
        }
        else
        {
            comparador = Comparator.comparingLong(pedido -> pedido.getLong("id"));
        }
        comparador = comparador.thenComparingLong(pedido -> pedido.getLong("id"));
        encontrados.sort(filtro.orden == 1 ? comparador : comparador.reversed());
        return encontrados;
    }

    /**
     * La menor ubicación de los productos del pedido.
     */
    private static String ubicacion(JSONObject pedido)
    {
        String menor = null;
        for (Object obj : pedido.getJSONArray("productos"))
        {
            String ubicacion = ((JSONObject) obj).optString("ubicacion");
            if (menor == null || ubicacion.compareTo(menor) < 0)
            {
                menor = ubicacion;
            }
        }
        return menor == null ? "" : menor;
    }

    /**
     * Los filtros de damePendientes, dameImprimibles y dameDatosEconomicos (ver PROTOCOL.md).
     */
    private class Filtro
    {
        final long idEstado, referenciaTransportista, idProveedor, idPais, imprimidas, idLocal, campoOrden, orden;
        final long fechaDesde, fechaHasta;
        final String formaPago, textoBuscado, ubicacion;
        final Set<Long> idsTienda = new HashSet<>();
        final Set<String> codigosPostales = new HashSet<>();
        final JSONObject cliente;

        Filtro(Map<String, String> p)
        {
            idEstado = numero(p, "idEstado");
            referenciaTransportista = numero(p, "referenciaTransportista");
            idProveedor = numero(p, "idProveedor");
            idPais = numero(p, "idPais");
            imprimidas = numero(p, "imprimidas");
            idLocal = numero(p, "idLocal");
            campoOrden = numero(p, "campoOrden");
            orden = numero(p, "orden");
            fechaDesde = fecha(p, "fechaDesde", Long.MIN_VALUE);
            fechaHasta = fecha(p, "fechaHasta", Long.MAX_VALUE);
            formaPago = texto(p, "formaPago");
            textoBuscado = texto(p, "textoBuscado").trim().toLowerCase();
            ubicacion = texto(p, "ubicacion").trim().toLowerCase();
            for (String id : texto(p, "idsTienda").split(","))
            {
                if (!id.trim().isEmpty() && Long.parseLong(id.trim()) != 0)
                {
                    idsTienda.add(Long.parseLong(id.trim()));
                }
            }
            for (String cp : texto(p, "codigosPostales").split("[,\\r\\n]+"))
            {
                if (!cp.trim().isEmpty())
                {
                    codigosPostales.add(cp.trim());
                }
            }
            cliente = cliente(p);
        }

        boolean cumple(JSONObject pedido)
        {
            JSONObject direccion = pedido.getJSONObject("direccion");
            long creacion = creacion(pedido);
            return (idEstado == 0 || (idEstado == -1 ? pedido.optBoolean("incidencia") : pedido.getLong("estado") == idEstado))
                    && (referenciaTransportista == 0 || pedido.getLong("referenciaTransportista") == referenciaTransportista)
                    && (formaPago.isEmpty() || formaPago.equals(pedido.getString("formaPago")))
                    && (idProveedor == 0 || tieneProveedor(pedido, idProveedor))
                    && (idPais == 0 || (idPais == -1 ? direccion.getLong("idPais") != datos.getLong("paisPorDefecto") : direccion.getLong("idPais") == idPais))
                    && (idsTienda.isEmpty() || idsTienda.contains(pedido.optLong("idTienda")))
                    && (codigosPostales.isEmpty() || codigosPostales.contains(direccion.getString("cp")))
                    && (idLocal == 0 || pedido.optLong("local") == idLocal)
                    && (imprimidas == 0 || (imprimidas == 1) == impreso(pedido))
                    && (ubicacion.isEmpty() || tieneUbicacion(pedido, ubicacion))
                    && creacion >= fechaDesde && creacion <= fechaHasta
                    && (textoBuscado.isEmpty() || coincideTexto(pedido, textoBuscado))
                    && (cliente == null || cliente.getString("email").equals(pedido.optString("cliente")));
        }
    }

    private static boolean tieneProveedor(JSONObject pedido, long idProveedor)
    {
        for (Object obj : pedido.getJSONArray("productos"))
        {
            if (((JSONObject) obj).optLong("idProveedor") == idProveedor)
            {
                return true;
            }
        }
        return false;
    }

    private static boolean tieneUbicacion(JSONObject pedido, String ubicacion)
    {
        for (Object obj : pedido.getJSONArray("productos"))
        {
            if (((JSONObject) obj).optString("ubicacion").toLowerCase().contains(ubicacion))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean coincideTexto(JSONObject pedido, String texto)
    {
        JSONObject direccion = pedido.getJSONObject("direccion");
        String nombre = (direccion.getString("nombre") + " " + direccion.getString("apellidos")).toLowerCase();
        return String.valueOf(pedido.getLong("id")).equals(texto)
                || pedido.getString("codigo").toLowerCase().contains(texto)
                || nombre.contains(texto);
    }

    private static boolean impreso(JSONObject pedido)
    {
        return pedido.optBoolean("pedidoDescargado") || pedido.optBoolean("facturaDescargado") || pedido.optBoolean("etiquetaDescargado");
    }

    /**
     * La cuenta de cliente de emailCliente/passCliente, null si no se dan; 403 si no coinciden.
     */
    private JSONObject cliente(Map<String, String> p)
    {
        String email = texto(p, "emailCliente");
        if (email.isEmpty())
        {
            return null;
        }
        for (Object obj : datos.getJSONArray("clientes"))
        {
            JSONObject cliente = (JSONObject) obj;
            if (cliente.getString("email").equalsIgnoreCase(email) && cliente.getString("pass").equals(texto(p, "passCliente")))
            {
                return cliente;
            }
        }
        throw new ServidorTienda.Rechazo(403, "Cliente o contraseña de cliente incorrectos");
    }

    // ---------------------------------------------------------------- Cambios

    synchronized JSONObject dameInfoEtiqueta(long id)
    {
        return pedido(buscarPedido(id));
    }

    synchronized void modificarEstado(long id, long idEstado)
    {
        JSONObject pedido = buscarPedido(id);
        buscarEn("estados", "idEstado", idEstado, "idEstado");
        pedido.put("estado", idEstado);
    }

    synchronized void modificarTransportista(long id, long referencia)
    {
        JSONObject pedido = buscarPedido(id);
        buscarEn("transportistas", "referencia", referencia, "referenciaTransportista");
        pedido.put("referenciaTransportista", referencia);
    }

    synchronized void insertarBultos(long id, long bultos)
    {
        JSONObject pedido = buscarPedido(id);
        if (bultos < 0)
        {
            throw new ServidorTienda.Rechazo(400, "bultos incorrecto");
        }
        pedido.put("bultos", bultos);
    }

    synchronized void modificarLocal(long id, long idLocal)
    {
        JSONObject pedido = buscarPedido(id);
        if (idLocal != 0)
        {
            buscarEn("locales", "id", idLocal, "idLocal");
        }
        pedido.put("local", idLocal);
    }

    synchronized JSONObject modificarDireccion(long id, Map<String, String> p)
    {
        JSONObject pedido = buscarPedido(id);
        long idPais = numero(p, "idPais");
        long idProvincia = numero(p, "idProvincia");
        buscarEn("paises", "idCountry", idPais, "idPais");
        if (idProvincia != 0)
        {
            buscarEn("provincias", "idState", idProvincia, "idProvincia");
        }
        JSONObject direccion = pedido.getJSONObject("direccion");
        for (String campo : new String[] {"nombre", "apellidos", "direccion1", "direccion2", "cp", "ciudad", "telefono", "movil"})
        {
            direccion.put(campo, texto(p, campo));
        }
        direccion.put("idPais", idPais);
        direccion.put("idProvincia", idProvincia);
        return direccion(direccion);
    }

    // ---------------------------------------------------------------- Documentos

    synchronized byte[] damePedido(long id, boolean soloTexto, String plantilla)
    {
        JSONObject pedido = servir(id, "pedidoDescargado");
        return soloTexto ? Documentos.pedidoTexto(documento(pedido), plantilla)
                : Documentos.pedido(documento(pedido), plantilla);
    }

    synchronized byte[] dameFactura(long id)
    {
        return Documentos.factura(documento(servir(id, "facturaDescargado")), datos, false);
    }

    synchronized byte[] dameAbono(long id)
    {
        if (!buscarPedido(id).optBoolean("tieneAbono"))
        {
            throw new ServidorTienda.Rechazo(404, "El pedido " + id + " no tiene abono");
        }
        return Documentos.factura(documento(servir(id, null)), datos, true);
    }

    synchronized byte[] dameBLSpartoo(long id)
    {
        if (!"spartoo".equalsIgnoreCase(buscarPedido(id).getString("formaPago")))
        {
            throw new ServidorTienda.Rechazo(404, "El pedido " + id + " no es de Spartoo");
        }
        return Documentos.albaranSpartoo(documento(servir(id, null)), datos);
    }

    synchronized byte[] dameEtiqueta(long id, boolean marcarDescargado, boolean cambiarEstado, boolean inversa)
    {
        JSONObject pedido = servir(id, marcarDescargado ? "etiquetaDescargado" : null);
        pedido.put("etiquetaServida", System.currentTimeMillis());
        if (cambiarEstado)
        {
            pedido.put("estado", datos.getLong("estadoTrasEtiqueta"));
        }
        return Documentos.etiqueta(documento(pedido), datos, inversa);
    }

    /**
     * Marca el pedido como servido ahora y, si se da, su indicador de documento descargado.
     */
    private JSONObject servir(long id, String indicador)
    {
        JSONObject pedido = buscarPedido(id);
        if (indicador != null)
        {
            pedido.put(indicador, true);
        }
        pedido.put("servido", System.currentTimeMillis());
        return pedido;
    }

    synchronized byte[] dameManifestSeur(long fechaSegundos, long idLocal)
    {
        long dia = inicioDia(fechaSegundos * 1000);
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject pedido : pedidos.values())
        {
            long creacion = creacion(pedido);
            if (creacion >= dia && creacion < finDia(dia)
                    && transportista(pedido).getString("nombre").toLowerCase().contains("seur")
                    && (idLocal == 0 || pedido.optLong("local") == idLocal))
            {
                lista.add(documento(pedido));
            }
        }
        return Documentos.listado("Manifiesto Seur " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(dia)), lista, datos);
    }

    synchronized byte[] damePedidosImpresos(String fechaInicio, String fechaFin)
    {
        long desde = inicioDia(dia(fechaInicio));
        long hasta = finDia(inicioDia(dia(fechaFin)));
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject pedido : pedidos.values())
        {
            long servido = pedido.optLong("servido", -1);
            if (servido >= desde && servido < hasta)
            {
                lista.add(documento(pedido));
            }
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return Documentos.listado("Pedidos impresos del " + formato.format(new Date(desde)) + " al "
                + formato.format(new Date(hasta - 1)), lista, datos);
    }

    synchronized JSONArray dameCierresDhl()
    {
        JSONArray nombres = new JSONArray();
        long hoy = inicioDia(System.currentTimeMillis());
        for (JSONObject cierre : cierresDhl)
        {
            if (cierre.getLong("fecha") >= hoy)
            {
                nombres.put(cierre.getString("nombre"));
            }
        }
        return nombres;
    }

    /**
     * Con cierre vacío hace un cierre nuevo con los pedidos de DHL etiquetados desde el anterior;
     * si no, el cierre de hoy con ese nombre.
     */
    synchronized byte[] dameCierreDhl(String nombre)
    {
        JSONObject cierre = null;
        if (nombre.isEmpty())
        {
            long ahora = System.currentTimeMillis();
            long anterior = cierresDhl.isEmpty() ? Long.MIN_VALUE : cierresDhl.get(cierresDhl.size() - 1).getLong("fecha");
            JSONArray ids = new JSONArray();
            for (JSONObject pedido : pedidos.values())
            {
                long etiquetado = pedido.optLong("etiquetaServida", Long.MIN_VALUE);
                if (transportista(pedido).getString("nombre").toLowerCase().contains("dhl") && etiquetado > anterior && etiquetado <= ahora)
                {
                    ids.put(pedido.getLong("id"));
                }
            }
            cierre = new JSONObject().put("nombre", new SimpleDateFormat("HH_mm_ss").format(new Date(ahora)) + ".pdf")
                    .put("fecha", ahora).put("ids", ids);
            cierresDhl.add(cierre);
        }
        else
        {
            long hoy = inicioDia(System.currentTimeMillis());
            for (JSONObject posible : cierresDhl)
            {
                if (posible.getLong("fecha") >= hoy && posible.getString("nombre").equals(nombre))
                {
                    cierre = posible;
                }
            }
            if (cierre == null)
            {
                throw new ServidorTienda.Rechazo(404, "No existe el cierre " + nombre);
            }
        }
        List<JSONObject> lista = new ArrayList<>();
        for (Object id : cierre.getJSONArray("ids"))
        {
            lista.add(documento(pedidos.get(((Number) id).longValue())));
        }
        return Documentos.listado("Cierre DHL " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(cierre.getLong("fecha"))), lista, datos);
    }

    /**
     * Cifras de los pedidos de hoy que cumplen proveedor, tiendas, códigos postales, local y
     * cliente.
     */
    synchronized JSONObject dameDatosEconomicos(Map<String, String> p)
    {
        if (!datos.getString("passEconomico").equals(p.get("passEconomico")))
        {
            throw new ServidorTienda.Rechazo(403, "passEconomico incorrecta");
        }
        Map<String, String> filtros = new LinkedHashMap<>();
        for (String clave : new String[] {"idProveedor", "idsTienda", "codigosPostales", "idLocal", "emailCliente", "passCliente"})
        {
            filtros.put(clave, texto(p, clave));
        }
        filtros.put("fechaDesde", new SimpleDateFormat("y-M-d H:m:s").format(new Date(inicioDia(System.currentTimeMillis()))));
        Filtro filtro = new Filtro(filtros);
        int cantidad = 0;
        BigDecimal vendido = BigDecimal.ZERO;
        BigDecimal portes = BigDecimal.ZERO;
        for (JSONObject pedido : pedidos.values())
        {
            if (filtro.cumple(pedido))
            {
                cantidad++;
                vendido = vendido.add(total(pedido));
                portes = portes.add(pedido.getBigDecimal("envio"));
            }
        }
        // Vendido y portes sin IVA, como los muestra el programa.
        BigDecimal sinIva = vendido.divide(IVA, 2, RoundingMode.HALF_UP);
        return new JSONObject().put("cantidadPedidos", cantidad).put("vendido", importe(sinIva))
                .put("iva", importe(vendido.subtract(sinIva))).put("portes", importe(portes.divide(IVA, 2, RoundingMode.HALF_UP)));
    }

    // ---------------------------------------------------------------- El objeto pedido

    /**
     * El objeto "pedido" del protocolo, construido del pedido guardado.
     */
    private JSONObject pedido(JSONObject p)
    {
        JSONObject transportista = transportista(p);
        JSONObject formaPago = buscarEn("formasPago", "nombre", p.getString("formaPago"));
        JSONObject r = new JSONObject();
        long id = p.getLong("id");
        r.put("id", id);
        r.put("codigo", p.getString("codigo"));
        r.put("creacion", creacion(p) / 1000);
        r.put("estado", p.getLong("estado"));
        r.put("referenciaTransportista", transportista.getLong("referencia"));
        r.put("id_transportista", String.valueOf(transportista.getLong("id")));
        r.put("tipoEtiqueta", transportista.getString("tipoEtiqueta"));
        r.put("inversa", p.optBoolean("inversa"));
        r.put("formaPago", p.getString("formaPago"));
        String visible = formaPago == null ? p.getString("formaPago") : formaPago.getString("nombreVisible");
        r.put("informacionAdicional", visible + (p.optBoolean("pagado") ? " - Pagado" : " - Pendiente de pago"));
        for (String indicador : new String[] {"pagado", "pedidoDescargado", "facturaDescargado", "etiquetaDescargado",
            "tieneAbono", "incidencia", "bultosBloqueado"})
        {
            r.put(indicador, p.optBoolean(indicador));
        }
        r.put("bultos", p.optLong("bultos"));
        r.put("local", p.optLong("local"));
        BigDecimal articulos = articulos(p);
        BigDecimal envio = p.getBigDecimal("envio");
        r.put("totalArticulos", importe(articulos));
        r.put("totalEnvio", importe(envio));
        r.put("totalPedido", importe(articulos.add(envio)));
        JSONObject montando = p.optJSONObject("montando");
        if (montando == null)
        {
            r.put("montando", JSONObject.NULL);
        }
        else
        {
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            r.put("montando", new JSONObject().put("empleado", montando.getString("empleado"))
                    .put("fechaInicio", formato.format(new Date(inicio - montando.getLong("inicioHace") * 1000)))
                    .put("fechaFin", montando.isNull("finHace") ? JSONObject.NULL
                            : formato.format(new Date(inicio - montando.getLong("finHace") * 1000))));
        }
        r.put("enlacePedido", url + "/admin/pedidos/" + id);
        r.put("enlaceCliente", url + "/admin/clientes/" + p.optLong("idCliente"));
        r.put("mensaje", p.optString("mensaje"));
        r.put("numero_seguimiento", p.optString("numero_seguimiento"));
        r.put("enlace_seguimiento", p.optString("enlace_seguimiento"));
        r.put("direccion", direccion(p.getJSONObject("direccion")));
        JSONArray productos = new JSONArray();
        for (Object obj : p.getJSONArray("productos"))
        {
            JSONObject producto = (JSONObject) obj;
            String imagen = producto.optString("imagen");
            productos.put(new JSONObject().put("referencia", producto.getString("referencia"))
                    .put("ean", producto.optString("ean"))
                    .put("nombre", producto.getString("nombre"))
                    .put("cantidad", String.valueOf(producto.getLong("cantidad")))
                    .put("restante", producto.optLong("restante"))
                    .put("ubicacion", producto.optString("ubicacion"))
                    .put("urlImagen", imagen.isEmpty() ? "" : url + "/img/p/" + imagen + "-small.jpg")
                    .put("urlImagenMediana", imagen.isEmpty() ? "" : url + "/img/p/" + imagen + "-medium.jpg"));
        }
        r.put("productos", productos);
        return r;
    }

    /**
     * El pedido con lo que además piden los documentos: nombre del transportista, forma de pago
     * visible, gastos de envío y precio de cada producto.
     */
    private JSONObject documento(JSONObject p)
    {
        JSONObject r = pedido(p);
        JSONObject formaPago = buscarEn("formasPago", "nombre", p.getString("formaPago"));
        r.put("transportista", transportista(p).getString("nombre"));
        r.put("formaPagoVisible", formaPago == null ? p.getString("formaPago") : formaPago.getString("nombreVisible"));
        r.put("envio", p.getBigDecimal("envio"));
        for (int i = 0; i < p.getJSONArray("productos").length(); i++)
        {
            r.getJSONArray("productos").getJSONObject(i).put("precio", p.getJSONArray("productos").getJSONObject(i).getBigDecimal("precio"));
        }
        return r;
    }

    /**
     * La dirección guardada con país, provincia e isoPais sacados de sus ids.
     */
    private JSONObject direccion(JSONObject d)
    {
        JSONObject pais = buscarEn("paises", "idCountry", d.getLong("idPais"));
        JSONObject provincia = buscarEn("provincias", "idState", d.optLong("idProvincia"));
        JSONObject r = new JSONObject();
        for (String campo : new String[] {"nombre", "apellidos", "direccion1", "direccion2", "cp", "ciudad", "telefono", "movil"})
        {
            r.put(campo, d.optString(campo));
        }
        r.put("idProvincia", d.optLong("idProvincia"));
        r.put("provincia", provincia == null ? "" : provincia.getString("nombre"));
        r.put("idPais", d.getLong("idPais"));
        r.put("pais", pais == null ? "" : pais.getString("nombre"));
        r.put("isoPais", pais == null ? "" : pais.getString("iso"));
        return r;
    }

    private long creacion(JSONObject pedido)
    {
        return inicio - pedido.getLong("creacionHace") * 1000;
    }

    private static BigDecimal articulos(JSONObject pedido)
    {
        BigDecimal suma = BigDecimal.ZERO;
        for (Object obj : pedido.getJSONArray("productos"))
        {
            JSONObject producto = (JSONObject) obj;
            suma = suma.add(producto.getBigDecimal("precio").multiply(BigDecimal.valueOf(producto.getLong("cantidad"))));
        }
        return suma;
    }

    private static BigDecimal total(JSONObject pedido)
    {
        return articulos(pedido).add(pedido.getBigDecimal("envio"));
    }

    /**
     * Un importe como "1.234,50 €".
     */
    static String importe(BigDecimal cantidad)
    {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "ES"));
        simbolos.setDecimalSeparator(',');
        simbolos.setGroupingSeparator('.');
        return new DecimalFormat("#,##0.00", simbolos).format(cantidad.setScale(2, RoundingMode.HALF_UP)) + " €";
    }

    private JSONObject transportista(JSONObject pedido)
    {
        return buscarEn("transportistas", "referencia", pedido.getLong("referenciaTransportista"), "referenciaTransportista");
    }

    private JSONObject buscarPedido(long id)
    {
        JSONObject pedido = pedidos.get(id);
        if (pedido == null)
        {
            throw new ServidorTienda.Rechazo(404, "No existe el pedido " + id);
        }
        return pedido;
    }

    /**
     * El elemento de la colección cuyo campo vale valor, o null.
     */
    private JSONObject buscarEn(String coleccion, String campo, Object valor)
    {
        for (Object obj : datos.getJSONArray(coleccion))
        {
            JSONObject elemento = (JSONObject) obj;
            if (String.valueOf(elemento.get(campo)).equals(String.valueOf(valor)))
            {
                return elemento;
            }
        }
        return null;
    }

    /**
     * Como el anterior, pero un valor desconocido es un parámetro incorrecto (400).
     */
    private JSONObject buscarEn(String coleccion, String campo, Object valor, String parametro)
    {
        JSONObject elemento = buscarEn(coleccion, campo, valor);
        if (elemento == null)
        {
            throw new ServidorTienda.Rechazo(400, parametro + " desconocido: " + valor);
        }
        return elemento;
    }

    // ---------------------------------------------------------------- Parámetros y fechas

    /**
     * Un parámetro numérico; ausente o vacío vale 0, no numérico es un 400.
     */
    static long numero(Map<String, String> p, String nombre)
    {
        String valor = texto(p, nombre).trim();
        try
        {
            return valor.isEmpty() ? 0 : Long.parseLong(valor);
        }
        catch (NumberFormatException ex)
        {
            throw new ServidorTienda.Rechazo(400, nombre + " no es un número: " + valor);
        }
    }

    static String texto(Map<String, String> p, String nombre)
    {
        String valor = p.get(nombre);
        return valor == null ? "" : valor;
    }

    /**
     * Una fecha "y-M-d H:m:00" en milisegundos, o el valor por defecto si viene vacía.
     */
    private static long fecha(Map<String, String> p, String nombre, long porDefecto)
    {
        String valor = texto(p, nombre).trim();
        if (valor.isEmpty())
        {
            return porDefecto;
        }
        try
        {
            SimpleDateFormat formato = new SimpleDateFormat("y-M-d H:m:s");
            formato.setLenient(false);
            return formato.parse(valor).getTime();
        }
        catch (ParseException ex)
        {
            throw new ServidorTienda.Rechazo(400, nombre + " no es una fecha: " + valor);
        }
    }

    /**
     * Un día "y-M-d" en milisegundos.
     */
    private static long dia(String valor)
    {
        try
        {
            SimpleDateFormat formato = new SimpleDateFormat("y-M-d");
            formato.setLenient(false);
            return formato.parse(valor == null ? "" : valor.trim()).getTime();
        }
        catch (ParseException ex)
        {
            throw new ServidorTienda.Rechazo(400, "Fecha incorrecta: " + valor);
        }
    }

    private static long inicioDia(long momento)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(momento);
        calendario.set(Calendar.HOUR_OF_DAY, 0);
        calendario.set(Calendar.MINUTE, 0);
        calendario.set(Calendar.SECOND, 0);
        calendario.set(Calendar.MILLISECOND, 0);
        return calendario.getTimeInMillis();
    }

    private static long finDia(long inicioDia)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(inicioDia);
        calendario.add(Calendar.DAY_OF_MONTH, 1);
        return calendario.getTimeInMillis();
    }
}
