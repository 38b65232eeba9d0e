/*
 * Builds the "damePendientes" request for the paged list of pending orders and reads its reply. A
 * caller sets a Paginador, then fills the filters through the setters or through cargarOpciones,
 * which reads per-autoId properties from the PrileNia instance. getParametros turns the fields
 * into string request parameters. parsearRespuesta turns the JSON reply into an EventoRed carrying
 * the order array, the total order count and a client name. The paginador must be set before
 * either cargarOpciones or getParametros runs, since both dereference it.
 */
package prilenia.red;

import prilenia.PrileNia;
import prilenia.otros.Paginador;
import prilenia.otros.Utiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ToLongFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener el listado de pedidos pendientes.
 */
public class AccionRedObtenerListado implements AccionRed
{
    /**
     * Supplies the 1-based page number read in getParametros and receives the page size in
     * cargarOpciones; it starts null and nothing in this class creates it.
     */
    private Paginador paginador;
    private long idEstado;
    private long referenciaTransportista;
    private long orden;
    private long idProveedor;
    private long imprimidas;
    private long campoOrden;
    private long idPais;
    private long idTienda;
    private long idLocal;
    private String fechaDesde;
    private String fechaHasta;
    private String textoBuscado;
    private String formaPago;
    private String codigosPostales;
    private String ubicacion;
    private String emailCliente;
    private String passCliente;
    
    /**
     * Starts as an empty array so that getParametros can join it even when cargarOpciones has not
     * run or no "tiendas" property is configured.
     */
    private long[] idsTienda = {};

    public long getImprimidas() {
        return imprimidas;
    }

    public void setImprimidas(long imprimidas) {
        this.imprimidas = imprimidas;
    }
    public Paginador getPaginador() {
        return paginador;
    }

    public void setPaginador(Paginador paginador) {
        this.paginador = paginador;
    }

    public long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(long idEstado) {
        this.idEstado = idEstado;
    }

    public long getReferenciaTransportista() {
        return referenciaTransportista;
    }

    public void setReferenciaTransportista(long referenciaTransportista) {
        this.referenciaTransportista = referenciaTransportista;
    }

    public long getOrden() {
        return orden;
    }

    public void setOrden(long orden) {
        this.orden = orden;
    }

    public String getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(String fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public String getTextoBuscado() {
        return textoBuscado;
    }

    public void setTextoBuscado(String textoBuscado) {
        this.textoBuscado = textoBuscado;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public long getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(long idProveedor) {
        this.idProveedor = idProveedor;
    }

    public String getCodigosPostales() {
        return codigosPostales;
    }

    public void setCodigosPostales(String codigosPostales) {
        this.codigosPostales = codigosPostales;
    }
    
    
    public long getCampoOrden() {
        return campoOrden;
    }

    public void setCampoOrden(long campoOrden) {
        this.campoOrden = campoOrden;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public long getIdPais() {
        return idPais;
    }

    public void setIdPais(long idPais) {
        this.idPais = idPais;
    }

    public long[] getIdsTienda() {
        return idsTienda;
    }

    public void setIdsTienda(long[] idsTienda) {
        this.idsTienda = idsTienda;
    }


    public long getIdTienda() {
        return idTienda;
    }

    public void setIdTienda(long idTienda) {
        this.idTienda = idTienda;
    }
    
    public long getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(long idLocal) {
        this.idLocal = idLocal;
    }

    public String getEmailCliente() {
        return emailCliente;
    }

    public void setEmailCliente(String emailCliente) {
        this.emailCliente = emailCliente;
    }

    public String getPassCliente() {
        return passCliente;
    }

    public void setPassCliente(String passCliente) {
        this.passCliente = passCliente;
    }
    
    /**
     * Copies every filter except textoBuscado from the PrileNia properties for the given autoId,
     * so textoBuscado keeps whatever was set through its setter; values already set on this object
     * are overwritten.
     */
    public void cargarOpciones(int autoId, boolean usarLocales) {
        setFechaDesde(PrileNia.getInstancia().getPropiedad("fechaDesde", autoId));
        setFechaHasta(PrileNia.getInstancia().getPropiedad("fechaHasta", autoId));
        // Numeric filters pass the raw property text through Utiles.parsearLong or
        // Utiles.parsearInt before being stored.
        setReferenciaTransportista(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroMensajeria", autoId)));
        setFormaPago(PrileNia.getInstancia().getPropiedad("filtroFormaPago", autoId));
        setIdEstado(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroEstado", autoId)));
        setUbicacion(PrileNia.getInstancia().getPropiedad("filtroUbicacion", autoId));
        setIdPais(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroPais", autoId)));
        setIdTienda(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroTienda", autoId)));
        setImprimidas(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroImprimido", autoId)));
        long idLocalFiltro = Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroLocal", autoId));
        long idLocalConfig = Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("local", autoId));
        // A positive "local" property wins over the "filtroLocal" filter: local 3 with filtroLocal
        // 5 gives 3, while local 0 with filtroLocal 5 gives 5.
        long local = idLocalConfig > 0 ? idLocalConfig : idLocalFiltro;
        // When usarLocales is false, idLocal is forced to 0 regardless of either property.
        setIdLocal(usarLocales ? local : 0);
        setCodigosPostales(PrileNia.getInstancia().getPropiedad("codigosPostales", autoId));
        setIdProveedor(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("idProveedor", autoId)));
        // Unlike the other filters, the sort field and sort direction use the getPropiedad
        // overload without autoId, so they do not vary with the autoId argument.
        setCampoOrden(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("campoOrdenacion")));
        setOrden(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("ordenacion")));
        // A null or empty "tiendas" property leaves this empty array; otherwise the
        // comma-separated text is split and each piece parsed, so "4,7" becomes {4, 7}.
        long[] tiendasConfigLong = {};
        String tiendasConfig = PrileNia.getInstancia().getPropiedad("tiendas", autoId);
        if (tiendasConfig != null && !tiendasConfig.isEmpty()) {
            tiendasConfigLong = Arrays.stream(tiendasConfig.split(",")).mapToLong(new ToLongFunction<String>(){
                @Override
                public long applyAsLong(String value) {
                    return Utiles.parsearLong(value);
                }
            }).toArray();
        }
        setIdsTienda(tiendasConfigLong);
        // Needs a non-null paginador; the page size comes from the "cantidadPagina" property, with
        // PrileNia.cantidadPorPagina passed as parsearInt's second argument.
        getPaginador().setCantidadPorPagina(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("cantidadPagina"), PrileNia.cantidadPorPagina));
        setEmailCliente(PrileNia.getInstancia().getPropiedad("emailCliente", autoId));
        setPassCliente(PrileNia.getInstancia().getPropiedad("passCliente", autoId));
    }
    
    /**
     * Builds one entry per filter. HashMap accepts null values, so unset string filters such as
     * fechaDesde or formaPago are stored as null entries rather than left out, while textoBuscado
     * is added only when non-null.
     */
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "damePendientes");
        
        // The paginador counts pages from 1, but the request counts from 0: page 3 is sent as "2",
        // and page 0 or a negative page is sent as "0".
        int pagina = 0;
        if(paginador.getPagina() > 0) {
            pagina = paginador.getPagina() - 1;
        }
        
        params.put("pagina", String.valueOf(pagina));
        params.put("cantidad", String.valueOf(paginador.getCantidadPorPagina()));
        params.put("idEstado", String.valueOf(idEstado));
        params.put("referenciaTransportista", String.valueOf(referenciaTransportista));
        params.put("orden", String.valueOf(orden));
        params.put("fechaDesde", fechaDesde);
        params.put("fechaHasta", fechaHasta);
        params.put("formaPago", formaPago);
        params.put("idProveedor", String.valueOf(idProveedor));
        params.put("idPais", String.valueOf(idPais));
        // A non-zero idTienda takes precedence over the configured list: idTienda 9 sends "9" even
        // if idsTienda is {4, 7}; with idTienda 0, the list is joined by Utiles.implode using a
        // comma.
        params.put("idsTienda", idTienda != 0 ? String.valueOf(idTienda) : Utiles.implode(idsTienda, ","));
        params.put("codigosPostales", codigosPostales);
        if (textoBuscado != null) {
            params.put("textoBuscado", textoBuscado);
        }
        params.put("imprimidas", String.valueOf(imprimidas));
        params.put("campoOrden", String.valueOf(campoOrden));
        params.put("ubicacion", ubicacion);
        params.put("idLocal", String.valueOf(idLocal));
        params.put("emailCliente", emailCliente);
        params.put("passCliente", passCliente);
        
        return params;
    }

    /**
     * Expects a JSON object with "datos", "numPedidos" and "cliente". JSONObject.get, getInt and
     * getString throw JSONException when a key is missing, and the catch rethrows it, so an
     * incomplete reply reaches the caller as an exception rather than as an event with correcto
     * false.
     */
    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        JSONArray datos = null;
        int numPedidos = 0;
        String nombreCliente = "";
        try {
            // The JSONObject constructor throws JSONException when the body is not a JSON object.
            JSONObject objTemp = new JSONObject(respuesta);
            datos = (JSONArray)objTemp.get("datos");
            if(datos != null) {
                correcto = true;
                numPedidos = objTemp.getInt("numPedidos");
                nombreCliente = objTemp.getString("cliente");
            }
        } catch(NumberFormatException | JSONException ex) {
            throw ex;
        }
        
        // The extra payload is an Object array whose order matters to readers: index 0 holds the
        // Integer order count and index 1 the client name.
        return new EventoRed(this, correcto, datos, new Object[]{numPedidos, nombreCliente});
    }

    /**
     * Creates a new TransmisorHTTPTexto on each call, passing the server URL, proxy and
     * credentials through unchanged.
     */
    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
