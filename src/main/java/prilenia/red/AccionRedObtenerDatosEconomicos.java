/*
 * Builds the statistics request sent to the server and turns its JSON reply into an EventoRed.
 * Fields are filled either through setters or all at once by cargarOpciones, which reads per-id
 * properties from the PrileNia singleton. getParametros then flattens them into the string map
 * sent with the call, tagged with the action name. The reply goes through a plain-text transmitter
 * and is parsed as a single JSON object.
 */
package prilenia.red;

import prilenia.PrileNia;
import prilenia.otros.Utiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ToLongFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementación de {@link  AccionRed} para obtener los datos para peticiones de estadísticas al servidor. La respuesta
 * consistirá en un JSON.
 */
public class AccionRedObtenerDatosEconomicos implements AccionRed 
{

    private String passEconomico;
    private String codigosPostales;
    private String emailCliente;
    private String passCliente;
    private long idProveedor;
    private long idLocal;
    /**
     * Starts empty, so when no shops are set getParametros sends an empty idsTienda value instead
     * of failing.
     */
    private long[] idsTienda=new long[0];

    public String getPassEconomico() {
        return passEconomico;
    }

    public void setPassEconomico(String passEconomico) {
        this.passEconomico = passEconomico;
    }

    /**
     * Only the economic password is set here; the other fields stay null or 0 until they are set
     * or loaded.
     */
    public AccionRedObtenerDatosEconomicos(String passEconomico) {
        this.passEconomico = passEconomico;
    }
    
    public String getCodigosPostales() {
        return codigosPostales;
    }

    public void setCodigosPostales(String codigosPostales) {
        this.codigosPostales = codigosPostales;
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

    public long getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(long idProveedor) {
        this.idProveedor = idProveedor;
    }

    public long getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(long idLocal) {
        this.idLocal = idLocal;
    }

    public long[] getIdsTienda() {
        return idsTienda;
    }

    public void setIdsTienda(long[] idsTienda) {
        this.idsTienda = idsTienda;
    }

    public void cargarOpciones(int autoId, boolean usarLocales) 
    {
        // A positive local property takes precedence over the filter one. With local=0 and
        // filtroLocal=7 the result is 7; with local=3 it is 3. Unparsable values count as 0, and
        // when usarLocales is false the id is sent as 0.
        final long idLocalFiltro=Utiles.parsearLong(PrileNia.getInstancia().
                    getPropiedad("filtroLocal", autoId));
        final long idLocalConfig=Utiles.parsearLong(PrileNia.getInstancia().
                    getPropiedad("local", autoId));
        final long local=idLocalConfig>0?idLocalConfig:idLocalFiltro;
        setIdLocal(usarLocales ? local : 0L);
        setCodigosPostales(PrileNia.getInstancia().getPropiedad("codigosPostales", autoId));
        setIdProveedor(Utiles.parsearLong(PrileNia.getInstancia().
                    getPropiedad("idProveedor", autoId)));
            
        long[] tiendasConfigLong=new long[0];
        final String tiendasConfig=PrileNia.getInstancia().getPropiedad("tiendas", autoId);
        // A null or empty tiendas property leaves the array empty. Otherwise each comma-separated
        // piece is parsed and bad pieces become 0, so "4,x,9" gives [4, 0, 9].
        if(tiendasConfig!=null && !tiendasConfig.isEmpty())
        {
            tiendasConfigLong=Arrays.stream(tiendasConfig.split(",")).mapToLong(new ToLongFunction<String>() 
            {
                @Override
                public long applyAsLong(String value) {
                    return Utiles.parsearLong(value);
                }
            }).toArray();
        }
        setIdsTienda(tiendasConfigLong);
        
        setEmailCliente(PrileNia.getInstancia().getPropiedad("emailCliente", autoId));
        setPassCliente(PrileNia.getInstancia().getPropiedad("passCliente", autoId));
    }      
    
    @Override
    public Map<String, String> getParametros()
    {
        Map<String,String> params=new HashMap<>();
        params.put("accion", "dameDatosEconomicos");
        // String fields that were never set are stored in the map as null values.
        params.put("passEconomico", passEconomico);
        params.put("idProveedor", String.valueOf(idProveedor));
        // Ids are joined with commas, so [4, 9] becomes "4,9".
        params.put("idsTienda", Utiles.implode(idsTienda, ","));
        params.put("codigosPostales", codigosPostales);
        params.put("idLocal", String.valueOf(idLocal));
        params.put("emailCliente", emailCliente);
        params.put("passCliente", passCliente);
        return params;
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, 
            String usuario, String pass) 
    {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        // A malformed reply throws JSONException out of the method. Any event that is returned is
        // therefore marked correct and carries the parsed object.
        boolean correcto=false;
        JSONObject obj=null;
        try
        {
            obj=new JSONObject(respuesta);
             correcto=true;
        }catch(JSONException ex)
        {
            throw ex;
        }
        
        return new EventoRed(this, correcto, obj, null);
    }
    
}
