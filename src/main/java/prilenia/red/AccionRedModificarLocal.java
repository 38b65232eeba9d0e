package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para asignar un pedido a un local (0 sin local). El evento es correcto cuando el servidor contesta {"datos": true}.
 */
public class AccionRedModificarLocal implements AccionRed {
    private final long idPedido;
    private final long idLocal;

    public AccionRedModificarLocal(long idPedido, long idLocal) {
        this.idPedido = idPedido;
        this.idLocal = idLocal;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "modificarLocal");
        params.put("idPedido", String.valueOf(idPedido));
        params.put("idLocal", String.valueOf(idLocal));
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        try {
            JSONObject datos = new JSONObject(respuesta);
            correcto = datos.getBoolean("datos");
        } catch (JSONException ex) {
            throw ex;
        }
        
        return new EventoRed(this, correcto, null, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
