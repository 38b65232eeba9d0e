/*
 * Builds the request that moves an order to another state. Success is read from the datos boolean
 * by AccionRedModificar.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Acción para cambiar el estado de un pedido.
 */
public class AccionRedModificarEstado extends AccionRedModificar {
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
        // Comunicador adds its filters after these entries, so a filter with the same name would
        // replace this value.
        params.put("idEstado", String.valueOf(idEstado));
        
        return params;
    }
}
