/*
 * Fetches the ids of the order states that fast printing may print. They come back as a List<Long>
 * in the event's data, in the server's order and with any repeats kept.
 */
package prilenia.red;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para obtener los estados de pedido que se pueden imprimir en fast printing.
 */
public class AccionRedObtenerEstadosFastPrinting implements AccionRed {
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameEstadosFastPrinting");
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        List<Long> resultado = new ArrayList<>();
        try {
            JSONObject datos = new JSONObject(respuesta);
            JSONArray array = datos.getJSONArray("datos");
            for (int i = 0; i < array.length(); i++) {
                // An element that cannot be read as a number throws, and the whole response fails.
                resultado.add(array.getLong(i));
            }
        } catch (NumberFormatException | JSONException ex) {
            throw ex;
        }
        // Only set once every element was read; an empty array gives a correct event with an empty
        // list, so a state missing from it is simply not allowed.
        correcto = true;
        
        return new EventoRed(this, correcto, resultado, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
