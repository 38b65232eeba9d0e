package prilenia.sonido;

/**
 * A sound that can be started and stopped on demand.
 */
public interface Sonido {

	/**
	 * Hace sonar el sonido.
	 */
	public void sonar();
	
	/**
	 * Deja de sonar el sonido.
	 */
	public void detener();
	
}
