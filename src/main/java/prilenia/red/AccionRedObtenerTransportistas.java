/*
 * Fetches the carriers, each with the label type printed for its orders. They are returned as a
 * map from referencia to Transportista in the event's data. Each element must be an object with a
 * numeric referencia and string nombre and tipoEtiqueta fields.
 */
package prilenia.red;

import prilenia.otros.Transportista;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener los transportistas del servidor con el tipo de etiqueta de cada uno.
 */
public class AccionRedObtenerTransportistas implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameTransportistas");
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        // Por referencia; si se repite, se queda la última.
        Map<Long, Transportista> resultado = new HashMap<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            JSONArray array = datos.getJSONArray("datos");
            for (Object obj : array) {
                JSONObject json = (JSONObject)obj;
                // The map key is the same referencia that Transportista uses for equality. A
                // carrier missing tipoEtiqueta throws JSONException and fails the whole response;
                // it is not given an empty label type the way the two-argument constructor does.
                resultado.put(
                        json.getLong("referencia"),
                        new Transportista(json.getLong("referencia"), json.getString("nombre"),
                        json.getString("tipoEtiqueta")));
            }
        } catch (NumberFormatException | JSONException ex) {
            throw ex;
        }
        // Only reached when every element was read; an empty array gives a correct event with an
        // empty map.
        correcto = true;
        
        return new EventoRed(this, correcto, resultado, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
