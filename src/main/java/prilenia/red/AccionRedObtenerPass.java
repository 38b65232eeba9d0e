/*
 * Fetches the passwords stored on the server as a Map<String,String> from name to value, which
 * becomes the event's data.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener las contraseñas que guarda el servidor (por ejemplo "configuracion", la que
 * desbloquea las pestañas de configuración).
 */
public class AccionRedObtenerPass implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "damePass");
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        // Nombre de la contraseña y su valor.
        Map<String, String> resultado = new HashMap<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            // datos must be an object; an array or a missing key throws JSONException.
            JSONObject pass = datos.getJSONObject("datos");
            // Every key of datos is copied. An empty object gives an empty map and a correct
            // event, so a missing password shows up as a null lookup, not as a failure.
            for (String nombre : pass.keySet()) {
                resultado.put(nombre, pass.getString(nombre));
            }
        } catch (JSONException ex) {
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
