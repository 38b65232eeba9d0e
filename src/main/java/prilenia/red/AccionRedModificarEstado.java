package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para cambiar el estado de un pedido. El evento es correcto cuando el servidor contesta {"datos": true}.
 */
public class AccionRedModificarEstado implements AccionRed {
    private final long idPedido;
    private final long idEstado;

    public AccionRedModificarEstado(long idPedido, long idEstado) {
        this.idPedido = idPedido;
        this.idEstado = idEstado;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "modificarEstado");
        params.put("idPedido", String.valueOf(idPedido));
        params.put("idEstado", String.valueOf(idEstado));
        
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
