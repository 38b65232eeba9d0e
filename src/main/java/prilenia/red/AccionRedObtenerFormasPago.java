/*
 * Fetches the payment methods as a map keyed by their internal nombre, which becomes the event's
 * data. Each FormaPago also carries the nombreVisible text used for display.
 */
package prilenia.red;

import prilenia.otros.FormaPago;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener las formas de pago del servidor.
 */
public class AccionRedObtenerFormasPago implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameFormasPago");
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        // Por nombre; si se repite, se queda la última.
        Map<String, FormaPago> resultado = new HashMap<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            JSONArray array = datos.getJSONArray("datos");
            for (Object obj : array) {
                JSONObject json = (JSONObject)obj;
                // Both nombre and nombreVisible must be present as strings. A missing key throws
                // JSONException, and a non-object element throws ClassCastException; either way
                // the parse ends without a map, and Comunicador turns it into a failed event.
                resultado.put(
                        json.getString("nombre"),
                        new FormaPago(json.getString("nombre"), json.getString("nombreVisible")));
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
