package prilenia.red;

import prilenia.PrileNia;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Realiza las llamadas de una {@link AccionRed} contra el servidor, una vez o periódicamente, en un
 * hilo aparte, y avisa al {@link EventoRedListener} con el resultado desde ese mismo hilo.
 * A los parámetros de la acción se le añaden los filtros (por ejemplo passRemota).
 */
public class Comunicador {
	private final String url;
	private final AccionRed accion;
	private volatile EventoRedListener listener;
	/**
	 * Segundos entre dos llamadas periódicas.
	 */
	private long intervaloComunicacion;
	private final Map<String, String> filtros = Collections.synchronizedMap(new HashMap<String, String>());
	private volatile Logger log;
	/**
	 * Hilo de las llamadas periódicas; se crea con la primera.
	 */
	private ScheduledExecutorService programador;
	private ScheduledFuture<?> tareaPeriodica;

	/**
	 * Comunicador con el intervalo por defecto ({@link PrileNia#intervaloActualizacion}).
	 */
	public Comunicador(String url, AccionRed accion, EventoRedListener listener) {
		this(url, accion, listener, PrileNia.intervaloActualizacion);
	}

	/**
	 * @param url URL completa del script remoto
	 * @param accion Acción que se realiza en cada llamada
	 * @param listener Recibe el evento de cada llamada; puede ser null
	 * @param intervaloSegundos Segundos entre llamadas periódicas
	 */
	public Comunicador(String url, AccionRed accion, EventoRedListener listener, long intervaloSegundos) {
		this.url = url;
		this.accion = accion;
		this.listener = listener;
		this.intervaloComunicacion = intervaloSegundos;
	}

	/**
	 * Registro donde se anotan, como WARNING, las comunicaciones fallidas. Sin registro no se anotan.
	 */
	public void setLog(Logger log) {
		this.log = log;
	}

	/**
	 * Añade (o cambia) un parámetro que se envía en todas las llamadas junto a los de la acción.
	 */
	public void setFiltro(String nombre, String valor) {
		filtros.put(nombre, valor);
	}

	public void setListener(EventoRedListener listener) {
		this.listener = listener;
	}

	public AccionRed getAccion() {
		return accion;
	}

	/**
	 * Cambia los segundos entre llamadas periódicas. Si ya se está llamando periódicamente, la
	 * siguiente llamada se hace pasado el nuevo intervalo.
	 */
	public synchronized void setIntervaloComunicacion(long intervalo) {
		this.intervaloComunicacion = intervalo;
		if (tareaPeriodica != null) {
			programar(intervalo);
		}
	}

	/**
	 * Realiza una sola llamada en un hilo aparte.
	 */
	public void ejecutarAccion() {
		Thread hilo = new Thread(new Runnable() {
			@Override
			public void run() {
				comunicar();
			}
		}, "Comunicador");
		hilo.setDaemon(true);
		hilo.start();
	}

	/**
	 * Realiza una llamada ahora y otra cada intervalo desde que termina la anterior. Los parámetros
	 * se leen de nuevo en cada llamada. Si ya se estaba llamando periódicamente, se vuelve a empezar.
	 */
	public synchronized void ejecutarAccionPeriodica() {
		programar(0);
	}

	private void programar(long retardo) {
		if (tareaPeriodica != null) {
			tareaPeriodica.cancel(false);
		}
		if (programador == null) {
			programador = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable tarea) {
					Thread hilo = new Thread(tarea, "Comunicador periódico");
					hilo.setDaemon(true);
					return hilo;
				}
			});
		}
		tareaPeriodica = programador.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Una excepción aquí cancelaría las llamadas siguientes.
				try {
					comunicar();
				} catch (RuntimeException ex) {
					Logger.getGlobal().log(Level.SEVERE, "Error al procesar la comunicación periódica.", ex);
				}
			}
		}, retardo, intervaloComunicacion, TimeUnit.SECONDS);
	}

	/**
	 * Hace la llamada y avisa al listener. Cualquier fallo (conexión, respuesta del servidor o
	 * interpretación) da un evento no correcto con el motivo en extra.
	 */
	private void comunicar() {
		EventoRed evento;
		try {
			Map<String, String> parametros = new HashMap<>(accion.getParametros());
			synchronized (filtros) {
				parametros.putAll(filtros);
			}
			// La configuración no guarda ningún proxy, así que se conecta directamente.
			String respuesta = accion.getTransmisor(url, null, 0, null, null).transmitir(parametros);
			evento = accion.parsearRespuesta(respuesta);
		} catch (Exception ex) {
			String motivo = ex.getMessage() != null && !ex.getMessage().isEmpty() ? ex.getMessage() : ex.toString();
			Logger registro = log;
			if (registro != null) {
				registro.log(Level.WARNING, "Error en la comunicación con " + url + " (" + accion.getClass().getSimpleName() + "): " + motivo);
			}
			evento = new EventoRed(accion, false, null, motivo);
		}
		EventoRedListener receptor = listener;
		if (receptor != null) {
			receptor.comunicacionCompletada(evento);
		}
	}
}
