/*
 * Supplies only the request parameters for one order's delivery-note PDF. Sending the request and
 * reading the answer are left to AccionRedObtenerPdf.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF del albarán de Spartoo del pedido.
 */
public class AccionRedObtenerPdfBLSpartoo extends AccionRedObtenerPdf {
    private final long idPedido;

    public AccionRedObtenerPdfBLSpartoo(long idPedido) {
        this.idPedido = idPedido;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameBLSpartoo");
        params.put("idPedido", String.valueOf(idPedido));
        
        return params;
    }
}
