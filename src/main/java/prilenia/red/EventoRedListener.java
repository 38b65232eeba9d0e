package prilenia.red;

import java.util.EventListener;

/**
 * Receives EventoRed notifications when a network exchange finishes.
 */
public interface EventoRedListener extends EventListener {

	/**
	 * Este m&eacute;todo se ejecuta cada vez que el evento al que este
	 * {@code EventoRedListener} se suscribe es lanzado.
	 * @param evento el evento de la red
	 */
	public void comunicacionCompletada(EventoRed evento);
	
}
