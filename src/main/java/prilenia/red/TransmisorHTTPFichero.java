package prilenia.red;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Transmisor que guarda la respuesta del servidor en un fichero, por ejemplo una imagen.
 */
public class TransmisorHTTPFichero extends TransmisorHTTP {
	private final File fichero;

	/**
	 * @param url La URL a descargar
	 * @param fichero El fichero donde se escribe la respuesta; se sobrescribe
	 */
	public TransmisorHTTPFichero(String url, File fichero) {
		super(url, null, 0, null, null);
		this.fichero = fichero;
	}

	/**
	 * Escribe la respuesta en el fichero y devuelve su ruta.
	 */
	@Override
	protected String procesarRespuesta(InputStream entrada) throws IOException {
		Files.copy(entrada, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return fichero.getAbsolutePath();
	}
}
