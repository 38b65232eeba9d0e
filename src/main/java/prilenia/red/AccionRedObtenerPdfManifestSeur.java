package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF del manifiesto de Seur de un día (fecha en segundos desde 1970,
 * cualquier hora del día) y un local (0 todos).
 */
public class AccionRedObtenerPdfManifestSeur extends AccionRedObtenerPdf {
    private final long fecha;
    private final long idLocal;

    public AccionRedObtenerPdfManifestSeur(long fecha, long idLocal) {
        this.fecha = fecha;
        this.idLocal = idLocal;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameManifestSeur");
        params.put("fecha", String.valueOf(fecha));
        params.put("idLocal", String.valueOf(idLocal));
        
        return params;
    }
}
