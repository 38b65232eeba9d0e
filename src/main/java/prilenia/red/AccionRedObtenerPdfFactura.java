/*
 * Supplies only the request parameters for one order's invoice PDF. Transmission and parsing come
 * from AccionRedObtenerPdf.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF de la factura del pedido.
 */
public class AccionRedObtenerPdfFactura extends AccionRedObtenerPdf {
    private final long idPedido;

    public AccionRedObtenerPdfFactura(long idPedido) {
        this.idPedido = idPedido;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameFactura");
        params.put("idPedido", String.valueOf(idPedido));
        
        return params;
    }
}
