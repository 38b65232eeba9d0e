package prilenia.red;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para cambiar la dirección de entrega de un pedido. El resultado es la dirección tal como
 * queda guardada en el servidor, con país, provincia e isoPais según sus ids.
 */
public class AccionRedModificarDireccion implements AccionRed {
    /**
     * Campos de la dirección que se envían.
     */
    private static final String[] CAMPOS = {"nombre", "apellidos", "direccion1", "direccion2", "cp", "ciudad",
        "idPais", "idProvincia", "telefono", "movil"};
    private final long idPedido;
    private final JSONObject direccion;

    /**
     * @param idPedido Id del pedido
     * @param direccion Dirección con las claves de {@link #CAMPOS}; una que falte se envía vacía
     */
    public AccionRedModificarDireccion(long idPedido, JSONObject direccion) {
        this.idPedido = idPedido;
        this.direccion = direccion;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "modificarDireccion");
        params.put("idPedido", String.valueOf(idPedido));
        for (String campo : CAMPOS) {
            // optString también convierte los ids numéricos.
            params.put(campo, direccion.optString(campo));
        }
        
        return params;
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto = false;
        JSONObject guardada = null;
        try {
            JSONObject datos = new JSONObject(respuesta);
            guardada = datos.getJSONObject("datos");
        } catch (JSONException ex) {
            throw ex;
        }
        correcto = true;
        
        return new EventoRed(this, correcto, guardada, null);
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }
}
