package prilenia.red;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		try (OutputStream salida = new FileOutputStream(fichero)) {
			byte[] bufer = new byte[8192];
			int leidos;
			while ((leidos = entrada.read(bufer)) != -1) {
				salida.write(bufer, 0, leidos);
			}
		}
		return fichero.getAbsolutePath();
	}
}
