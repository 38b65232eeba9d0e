/*
 * Requests a credit-note PDF by reusing the invoice action's parameters and replacing only the
 * "accion" value with "dameAbono".
 */
package prilenia.red;

import java.util.Map;

public class AccionRedObtenerPdfAbono extends AccionRedObtenerPdfFactura {
    public AccionRedObtenerPdfAbono(long idPedido) {
        super(idPedido);
    }
    
    @Override
    public Map<String, String> getParametros()
    {
        Map<String, String> params = super.getParametros();
        
        params.put("accion", "dameAbono");
        
        return params;
    }
}
