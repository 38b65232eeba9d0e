/*
 * Requests the printable labels for a local and an employee and returns the reply's datos array
 * inside an EventoRed. Fields come either from setters or from cargarOpciones, which reads them
 * from the PrileNia properties for the given id. getParametros sends them with the action name
 * through a plain-text transmitter.
 */
package prilenia.red;

import prilenia.PrileNia;
import prilenia.otros.Utiles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionRedObtenerEtiquetasImprimibles implements AccionRed 
{
    private long idLocal;
    private long idEmpleado;
    private String emailCliente;
    private String passCliente;
    
    public long getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(long idLocal) {
        this.idLocal = idLocal;
    }

    public long getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(long idEmpleado) {
        this.idEmpleado = idEmpleado;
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

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String,String> params=new HashMap<>();
        params.put("accion", "obtenerEtiquetasImprimibles");
        // Ids are sent as decimal strings and are 0 when never set. A null email or password is
        // stored as a null value.
        params.put("idLocal",String.valueOf(idLocal));
        params.put("idEmpleado", String.valueOf(idEmpleado));
        params.put("emailCliente", emailCliente);
        params.put("passCliente", passCliente);
        return params;
    }

    public void cargarOpciones(int autoId, boolean usarLocales) 
    {
        // Only the local property is read, with no filter fallback. An unset or unparsable value,
        // or usarLocales false, sends 0.
        setIdLocal(usarLocales?Utiles.parsearLong(PrileNia.getInstancia().
                    getPropiedad("local", autoId)) : 0L);
        setIdEmpleado(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("empleado", 
                autoId)));
        setEmailCliente(PrileNia.getInstancia().getPropiedad("emailCliente", autoId));
        setPassCliente(PrileNia.getInstancia().getPropiedad("passCliente", autoId));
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
        boolean correcto=false;
        JSONArray array=null;
        try
        {
            JSONObject datos=new JSONObject(respuesta);
            // The direct cast means a datos value that is not an array raises ClassCastException
            // rather than JSONException. A missing datos key throws JSONException.
            array=(JSONArray)datos.get("datos");
            correcto=true;
        }catch(NumberFormatException | JSONException ex)
        {
            throw ex;
        }
        return new EventoRed(this, correcto, array, null);
    }
    
}
