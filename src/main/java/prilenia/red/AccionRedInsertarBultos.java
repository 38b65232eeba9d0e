package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para guardar el número de bultos de un pedido. El evento es correcto cuando el servidor contesta {"datos": true}.
 */
public class AccionRedInsertarBultos implements AccionRed {
    private final long idPedido;
    private final int bultos;

    public AccionRedInsertarBultos(long idPedido, int bultos) {
        this.idPedido = idPedido;
        this.bultos = bultos;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "insertarBultos");
        params.put("idPedido", String.valueOf(idPedido));
        params.put("bultos", String.valueOf(bultos));
        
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
