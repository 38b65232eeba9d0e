package prilenia.red;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accion base para los cambios de un pedido cuya respuesta es solo el éxito: el evento es correcto
 * cuando el servidor contesta {"datos": true}.
 */
public abstract class AccionRedModificar implements AccionRed {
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
