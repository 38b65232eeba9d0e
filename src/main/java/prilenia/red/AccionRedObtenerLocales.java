/*
 * Fetches the locales and maps each id to a Local holding its nombre; the map becomes the event's
 * data. Each element must be an object with a numeric id and a string nombre, and one bad element
 * throws with no partial map returned.
 */
package prilenia.red;

import prilenia.otros.Local;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener los locales (puntos de recogida) del servidor.
 */
public class AccionRedObtenerLocales implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameLocales");
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        // Por id; si se repite, se queda la última.
        Map<Long, Local> resultado = new HashMap<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            JSONArray array = datos.getJSONArray("datos");
            for (Object obj : array) {
                JSONObject json = (JSONObject)obj;
                // A non-object element raises ClassCastException, which the catch does not name.
                // It still propagates, and Comunicador reports it as a failed event.
                resultado.put(
                        json.getLong("id"),
                        new Local(json.getLong("id"), json.getString("nombre")));
            }
        } catch (NumberFormatException | JSONException ex) {
            throw ex;
        }
        correcto = true;
        
        return new EventoRed(this, correcto, resultado, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
