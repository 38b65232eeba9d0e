package prilenia.red;

import java.util.Map;

/**
 * Representa las acciones que se pueden realizar sobre el servidor y el modo en que se efectúa la llamada y se interpretan los datos.
 */
public interface AccionRed
{
    /**
     * Obtiene el transmisor (implementación de {@link TransmisorHTTP}) específico para el envío de la llamada HTTP
     * correspondiente a la acción.
     * @param urlServidor La URL del servidor a llamar
     * @param ipProxy    La IP del Proxy a usar
     * @param puertoProxy   El puerto del Proxy
     * @param usuario   El usuario para autenticarse en el Proxy
     * @param pass  La contraseña para autenticarse en el Proxy
     * @return  El transmisor concreto
     * @see AccionRedObtenerEtiquetasImprimibles
     * @see AccionRedObtenerDatosEconomicos 
     */
    public TransmisorHTTP getTransmisor(String urlServidor, String ipProxy, int puertoProxy, String usuario, String pass);
    
    /**
     * Obtiene el mapa de parámetros que se utilizarán para el envío de la llamada HTTP, incluye un parámetro *accion*
     * que identifica la acción. Si existen parámetros de autentificación se incluyen.
     * @return El mapa
     */
    public Map<String,String> getParametros();
    
    /**
     * Método que realiza el procesamiento de la contestación del servidor y devuelve un evento con el resultado. Si
     * se produce alguna excepción no se controla.
     * @param respuesta Contestación del servidor
     * @return La respuesta del servidor correspondientemente parseada a un {@link EventoRed}
     * @throws Exception Cualquier excepción que se produzca
     */
    public EventoRed parsearRespuesta(String respuesta) throws Exception;
}
