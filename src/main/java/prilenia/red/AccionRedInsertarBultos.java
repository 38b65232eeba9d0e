/*
 * Builds the request that stores an order's package count. The answer is read by
 * AccionRedModificar, so the event is correct only when the server replies with datos true.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Acción para guardar el número de bultos de un pedido.
 */
public class AccionRedInsertarBultos extends AccionRedModificar {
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
        // No range check is made: zero or negative counts are sent as given.
        params.put("bultos", String.valueOf(bultos));
        
        return params;
    }
}
