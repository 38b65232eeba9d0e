package prilenia.red;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Realiza una llamada HTTP al servidor. Con parámetros se envía un POST
 * application/x-www-form-urlencoded en UTF-8, sin parámetros un GET. Las subclases deciden qué
 * hacer con el cuerpo de la respuesta.
 */
public abstract class TransmisorHTTP {
	/**
	 * Cookies compartidas por todas las comunicaciones del programa, de modo que la sesión del
	 * servidor se conserva de una llamada a otra.
	 */
	private static final CookieManager GESTOR_COOKIES = new CookieManager(new MemoryCookieStore(), CookiePolicy.ACCEPT_ALL);
	/**
	 * Tiempos máximos, en milisegundos, para conectar y para esperar la respuesta.
	 */
	private static final int TIEMPO_CONEXION = 15000;
	private static final int TIEMPO_LECTURA = 60000;

	private final String url;
	private final String ipProxy;
	private final int puertoProxy;
	private final String usuario;
	private final String pass;

	/**
	 * @param url La URL a llamar
	 * @param ipProxy La IP del proxy, null o vacía para no usar proxy
	 * @param puertoProxy El puerto del proxy
	 * @param usuario El usuario del proxy, null o vacío si no pide autenticación
	 * @param pass La contraseña del proxy
	 */
	public TransmisorHTTP(String url, String ipProxy, int puertoProxy, String usuario, String pass) {
		this.url = url;
		this.ipProxy = ipProxy;
		this.puertoProxy = puertoProxy;
		this.usuario = usuario;
		this.pass = pass;
	}

	/**
	 * Envía la llamada y procesa la respuesta.
	 * @param parametros Parámetros de la llamada; un valor null se envía vacío
	 * @return Lo que devuelva {@link #procesarRespuesta(InputStream)}
	 * @throws IOException Si falla la conexión o el servidor no contesta con un código 2xx; en este
	 * caso el mensaje lleva el código y el motivo que da el servidor
	 */
	public String transmitir(Map<String, String> parametros) throws IOException {
		HttpURLConnection conexion = abrirConexion();
		conexion.setConnectTimeout(TIEMPO_CONEXION);
		conexion.setReadTimeout(TIEMPO_LECTURA);
		URI uri = obtenerUri(conexion.getURL());

		// Cookies guardadas para esta dirección, en una sola cabecera.
		synchronized (GESTOR_COOKIES) {
			for (Map.Entry<String, List<String>> cabecera : GESTOR_COOKIES.get(uri, conexion.getRequestProperties()).entrySet()) {
				if (!cabecera.getValue().isEmpty()) {
					conexion.setRequestProperty(cabecera.getKey(), String.join("; ", cabecera.getValue()));
				}
			}
		}

		if (!parametros.isEmpty()) {
			byte[] cuerpo = codificar(parametros).getBytes(StandardCharsets.UTF_8);
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conexion.setFixedLengthStreamingMode(cuerpo.length);
			try (OutputStream salida = conexion.getOutputStream()) {
				salida.write(cuerpo);
			}
		} else {
			conexion.setRequestMethod("GET");
		}

		int codigo = conexion.getResponseCode();
		synchronized (GESTOR_COOKIES) {
			GESTOR_COOKIES.put(uri, conexion.getHeaderFields());
		}

		if (codigo < 200 || codigo > 299) {
			String motivo = "";
			InputStream error = conexion.getErrorStream();
			if (error != null) {
				try (InputStream entrada = error) {
					motivo = IOUtils.toString(entrada, StandardCharsets.UTF_8).trim();
				}
			}
			throw new IOException("HTTP " + codigo + (motivo.isEmpty() ? "" : ": " + motivo));
		}

		try (InputStream entrada = conexion.getInputStream()) {
			return procesarRespuesta(entrada);
		}
	}

	/**
	 * Trata el cuerpo de una respuesta correcta.
	 * @param entrada El cuerpo de la respuesta
	 * @return El resultado de la llamada
	 * @throws IOException Si falla la lectura
	 */
	protected abstract String procesarRespuesta(InputStream entrada) throws IOException;

	/**
	 * Abre la conexión, a través del proxy si se ha indicado uno.
	 */
	private HttpURLConnection abrirConexion() throws IOException {
		URL direccion = new URL(url);
		if (ipProxy != null && !ipProxy.isEmpty()) {
			HttpURLConnection conexion = (HttpURLConnection) direccion.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ipProxy, puertoProxy)));
			if (usuario != null && !usuario.isEmpty()) {
				String credenciales = usuario + ":" + (pass != null ? pass : "");
				conexion.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(credenciales.getBytes(StandardCharsets.UTF_8)));
			}
			return conexion;
		}
		return (HttpURLConnection) direccion.openConnection();
	}

	private static URI obtenerUri(URL direccion) throws IOException {
		try {
			return direccion.toURI();
		} catch (URISyntaxException ex) {
			throw new IOException(ex);
		}
	}

	private static String codificar(Map<String, String> parametros) throws IOException {
		StringBuilder cuerpo = new StringBuilder();
		for (Map.Entry<String, String> parametro : parametros.entrySet()) {
			if (cuerpo.length() > 0) {
				cuerpo.append('&');
			}
			cuerpo.append(URLEncoder.encode(parametro.getKey(), "UTF-8")).append('=');
			cuerpo.append(URLEncoder.encode(parametro.getValue() != null ? parametro.getValue() : "", "UTF-8"));
		}
		return cuerpo.toString();
	}
}
