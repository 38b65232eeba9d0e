/*
 * Builds the request that changes an order's carrier. AccionRedModificar judges success from the
 * boolean in datos.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Acción para cambiar el transportista de un pedido.
 */
public class AccionRedModificarTransportista extends AccionRedModificar {
    private final long idPedido;
    private final long referenciaTransportista;

    public AccionRedModificarTransportista(long idPedido, long referenciaTransportista) {
        this.idPedido = idPedido;
        this.referenciaTransportista = referenciaTransportista;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "modificarTransportista");
        params.put("idPedido", String.valueOf(idPedido));
        // The value is the carrier's referencia, the same key Transportista compares in equals and
        // hashCode, not a separate id.
        params.put("referenciaTransportista", String.valueOf(referenciaTransportista));
        
        return params;
    }
}
