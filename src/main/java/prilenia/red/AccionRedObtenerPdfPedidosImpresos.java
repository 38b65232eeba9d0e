/*
 * Builds the request parameters for a network action that asks the server for printed orders dated
 * today. Everything except getParametros comes from the AccionRedObtenerPdf superclass.
 */
package prilenia.red;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccionRedObtenerPdfPedidosImpresos extends AccionRedObtenerPdf {

	@Override
	public Map<String, String> getParametros() {
		
		HashMap<String, String> params = new HashMap();
		params.put("accion", "damePedidosImpresos");
		// The "y-M-d" pattern writes month and day without leading zeros, so the seventh of March
		// comes out as month 3, day 7. Each date is built from its own Date, so a call that
		// crosses midnight can produce different start and end days.
		params.put("fechaInicio", new SimpleDateFormat("y-M-d").format(new Date()));
		params.put("fechaFin", new SimpleDateFormat("y-M-d").format(new Date()));
		
		return params;
		
	}
	
}
