/*
 * Requests the label PDF of one order. The order id and the download flag become request
 * parameters, and the inherited parsearRespuesta writes the decoded Base64 reply to a temporary
 * file.
 */
package prilenia.red;

import java.util.HashMap;
import java.util.Map;

/**
 * Accion para obtener el PDF de la etiqueta del pedido.
 */
public class AccionRedObtenerPdfEtiqueta extends AccionRedObtenerPdf {
    private long idPedido;
    private boolean marcarDescargado;

    public AccionRedObtenerPdfEtiqueta(long idPedido, boolean marcarDescargado) {
        this.idPedido = idPedido;
        this.marcarDescargado = marcarDescargado;
    }

    public long getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(long idPedido) {
        this.idPedido = idPedido;
    }

    public boolean isMarcarDescargado() {
        return marcarDescargado;
    }

    public void setMarcarDescargado(boolean marcarDescargado) {
        this.marcarDescargado = marcarDescargado;
    }
    
    @Override
    public Map<String, String> getParametros() 
    {
        Map<String, String> params = new HashMap<>();
        params.put("accion", "dameEtiqueta");
        params.put("idPedido", String.valueOf(idPedido));
        // String.valueOf sends the flag as "true" or "false", not in the "1"/"0" form that the
        // other actions here use for booleans.
        params.put("marcarDescargado", String.valueOf(marcarDescargado));
        
        return params;
    }
}
