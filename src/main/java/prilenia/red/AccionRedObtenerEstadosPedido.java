/*
 * Requests the list of order states and parses the JSON reply into a map from state id to an
 * EstadoPedido holding a name and a display colour, wrapped in an EventoRed. The request carries
 * only the action name.
 */
package prilenia.red;

import prilenia.otros.EstadoPedido;
import prilenia.otros.WebColor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementación de {@link  AccionRed} para obtener los estados de pedido del servidor.
 */
public class AccionRedObtenerEstadosPedido implements AccionRed 
{
  

    @Override
    public Map<String, String> getParametros()
    {
        Map<String,String> params=new HashMap<>();
        params.put("accion", "dameEstadosPedido");
        return params;
    }

    @Override
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, 
            String usuario, String pass) 
    {
        return new TransmisorHTTPTexto(urlServidor, ipProxy, puertoProxy, usuario, pass);
    }

    @Override
    public EventoRed parsearRespuesta(String respuesta) throws Exception 
    {
        boolean correcto=false;
        Map<Long,EstadoPedido> resultado=new HashMap<>();
        try
        {
            JSONObject datos=new JSONObject(respuesta);
            // Expects an object whose datos array holds entries with idEstado, nombre and color. A
            // missing key throws JSONException, and a non-object entry throws ClassCastException
            // at the cast below.
            JSONArray array=datos.getJSONArray("datos");
            resultado.clear();
            for (Object obj : array) 
            {
                JSONObject json=(JSONObject)obj;
                // If idEstado repeats, the last entry is kept.
                resultado.put(json.getLong("idEstado"), new EstadoPedido(json.getLong("idEstado"), 
                        json.getString("nombre"), procesarColor(json.getString("color"))));
            }
        }catch(NumberFormatException | JSONException ex)
        {
            throw ex;
        }
        correcto=true;
        return new EventoRed(this, correcto, resultado, null);
    }
    
    /**
     * Values starting with # go to Color.decode, so "#00FF00" yields pure green. Other values are
     * matched against WebColor names ignoring case, and unknown names fall back to white.
     */
    private Color procesarColor(String colorPresta)
    {
        Color color=Color.WHITE;
        if(colorPresta.startsWith("#")) color=Color.decode(colorPresta);
        else
        {
            for(WebColor webColor : WebColor.values())
            {
                if(webColor.name().equalsIgnoreCase(colorPresta))
                {
                    color=webColor.getColor();
                    break;
                }
            }
        }
        return color;
    }

}
