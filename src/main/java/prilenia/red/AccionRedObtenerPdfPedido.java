/*
 * Requests the PDF of one order, passing the order id, a text-only flag and a template name. The
 * inherited parsearRespuesta writes the decoded reply to a temporary file and reports its size.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF del pedido.
 */
public class AccionRedObtenerPdfPedido extends AccionRedObtenerPdf {
    private long idPedido;
    private boolean soloTexto;
    private String plantilla;

    public AccionRedObtenerPdfPedido(long idPedido, boolean soloTexto, String plantilla) {
        this.idPedido = idPedido;
        this.soloTexto = soloTexto;
        this.plantilla = plantilla;
    }

    public long getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(long idPedido) {
        this.idPedido = idPedido;
    }

    public boolean isSoloTexto() {
        return soloTexto;
    }

    public void setSoloTexto(boolean soloTexto) {
        this.soloTexto = soloTexto;
    }

    public String getPlantilla() {
        return plantilla;
    }

    public void setPlantilla(String plantilla) {
        this.plantilla = plantilla;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "damePedido");
        params.put("idPedido", String.valueOf(idPedido));
        // Encoded as "1" or "0" rather than "true"/"false".
        params.put("soloTexto", soloTexto ? "1" : "0");
        // The template name is stored as given; a null plantilla becomes a null map entry, which
        // HashMap accepts.
        params.put("plantilla", plantilla);
        
        return params;
    }
}
