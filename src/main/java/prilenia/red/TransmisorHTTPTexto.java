/*
 * Reads the whole body of a successful response into memory as one UTF-8 string, and passes the
 * proxy settings straight to TransmisorHTTP, which builds and sends the request.
 */
package prilenia.red;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Transmisor que devuelve la respuesta del servidor como texto UTF-8.
 */
public class TransmisorHTTPTexto extends TransmisorHTTP {

	public TransmisorHTTPTexto(String url, String ipProxy, int puertoProxy, String usuario, String pass) {
		super(url, ipProxy, puertoProxy, usuario, pass);
	}

	@Override
	protected String procesarRespuesta(InputStream entrada) throws IOException {
		return IOUtils.toString(entrada, StandardCharsets.UTF_8);
	}
}
