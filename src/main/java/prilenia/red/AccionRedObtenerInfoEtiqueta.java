/*
 * Asks the server for everything it holds on one order. The datos object is handed back unchanged
 * as the event's data, so callers read its fields themselves.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener todos los datos de un pedido (el objeto pedido del listado).
 */
public class AccionRedObtenerInfoEtiqueta implements AccionRed {
    private final long idPedido;

    public AccionRedObtenerInfoEtiqueta(long idPedido) {
        this.idPedido = idPedido;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameInfoEtiqueta");
        // The id travels as decimal text, so 42 is sent as "42".
        params.put("idPedido", String.valueOf(idPedido));
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        JSONObject pedido = null;
        try {
            JSONObject datos = new JSONObject(respuesta);
            // datos must be a JSON object. If it is null, an array or missing, JSONException is
            // thrown, and it is rethrown for Comunicador to report as a failed event.
            pedido = datos.getJSONObject("datos");
        } catch (JSONException ex) {
            throw ex;
        }
        correcto = true;
        
        return new EventoRed(this, correcto, pedido, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
