/*
 * Asks the server for the available countries with the "damePaises" action and turns the reply
 * into a map from country id to Pais. The request carries only the action name, and the reply
 * parser builds one map entry from each element of the "datos" array.
 */
package prilenia.red;

import prilenia.otros.Pais;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener los países disponibles.
 */
public class AccionRedObtenerPaises implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "damePaises");
        
        return params;
    }

    /**
     * Each element must be a JSON object with "idCountry", "nombre" and "prefijoTelefonico"; a
     * missing key throws JSONException, which is rethrown. If two elements share an idCountry, the
     * later one replaces the earlier one in the map.
     */
    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        Map<Long, Pais> resultado = new HashMap<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            JSONArray array = datos.getJSONArray("datos");
            for (Object obj : array) {
                JSONObject json = (JSONObject)obj;
                resultado.put(
                        json.getLong("idCountry"),
                        new Pais(json.getLong("idCountry"),
                        json.getString("nombre"),
                        json.getString("prefijoTelefonico")));
            }
        } catch (NumberFormatException | JSONException ex) {
            throw ex;
        }
        // Reached only after the whole array has been parsed, so an empty "datos" array still
        // yields correcto true with an empty map.
        correcto = true;
        
        return new EventoRed(this, correcto, resultado, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
