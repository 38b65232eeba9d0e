/*
 * Builds the request that assigns an order to a local. The inherited parser turns datos true into
 * a correct event.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Acción para asignar un pedido a un local (0 sin local).
 */
public class AccionRedModificarLocal extends AccionRedModificar {
    private final long idPedido;
    private final long idLocal;

    public AccionRedModificarLocal(long idPedido, long idLocal) {
        this.idPedido = idPedido;
        this.idLocal = idLocal;
    }

    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "modificarLocal");
        params.put("idPedido", String.valueOf(idPedido));
        // Sent as decimal text, so no local becomes "0", the same as any other id.
        params.put("idLocal", String.valueOf(idLocal));
        
        return params;
    }
}
