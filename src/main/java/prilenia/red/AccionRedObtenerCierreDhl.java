package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF de un cierre de DHL por su nombre; con el nombre vacío el servidor hace un cierre nuevo.
 */
public class AccionRedObtenerCierreDhl extends AccionRedObtenerPdf {
    private final String cierre;

    public AccionRedObtenerCierreDhl(String cierre) {
        this.cierre = cierre;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameCierreDhl");
        params.put("cierre", cierre);
        
        return params;
    }
}
