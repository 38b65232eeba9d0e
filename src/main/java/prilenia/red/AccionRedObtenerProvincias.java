/*
 * Fetches the list of provinces from the server. getParametros sends the action "dameProvincias",
 * and getTransmisor supplies a text transmitter for the reply. parsearRespuesta turns the reply's
 * "datos" array into a map from idState to Provincia and wraps that map in an EventoRed.
 */
package prilenia.red;

import prilenia.otros.Provincia;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionRedObtenerProvincias implements AccionRed {

	@Override
	public Map<String, String> getParametros() {
		
		HashMap<String, String> params = new HashMap();
		params.put("accion", "dameProvincias");
		
		return params;
		
	}
	
	@Override
	public EventoRed parsearRespuesta(String respuesta) throws Exception {
		
		boolean correcto = false;
		Map<Long,Provincia> resultado = new HashMap<>();
		
		try {
			
			JSONObject datos = new JSONObject(respuesta);
			
			JSONArray array = datos.getJSONArray("datos");
			// Each element must be a JSON object with idState, nombre and idCountry, or a
			// JSONException is thrown. If two elements share an idState, the later one replaces
			// the earlier.
			for(Object obj : array) {
				JSONObject p = (JSONObject) obj;
				resultado.put(p.getLong("idState"), new Provincia(p.getLong("idState"), p.getString("nombre"), p.getLong("idCountry")));
			}
			
		} catch(NumberFormatException | JSONException ex) {
			throw ex;
		}
		
		// This line is reached only after the whole array has parsed. A parse failure propagates
		// as an exception, so a returned event always carries true.
		correcto = true;
		
		return new EventoRed(this, correcto, resultado, null);
		
	}

	@Override
	public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass) {
		return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
	}
	
}
