package prilenia.red;

import java.util.EventObject;

/**
 * Evento que se lanza al terminar una comunicación con el servidor. Lleva si ha sido correcta, el
 * resultado ya interpretado por la acción y unos datos extra (en caso de error, el motivo).
 */
public class EventoRed extends EventObject {
	private final boolean correcto;
	private final Object resultado;
	private final Object extra;

	public EventoRed(Object fuente, boolean correcto, Object resultado, Object extra) {
		super(fuente);
		this.correcto = correcto;
		this.resultado = resultado;
		this.extra = extra;
	}

	public boolean isCorrecto() {
		return correcto;
	}

	public Object getResultado() {
		return resultado;
	}

	public Object getExtra() {
		return extra;
	}
}
