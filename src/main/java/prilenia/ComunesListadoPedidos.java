/*
 * Keeps the order listings' shared reference data (carriers, order states, payment methods,
 * countries, provinces, shops, licences, fast-printing states, premises, passwords, employees and
 * templates) in synchronized collections, each refreshed by its own Comunicador. Every listener
 * replaces its collection wholesale on success and reports to a SincroSimple counter; failures are
 * only logged. When that counter fires, the label-printing communicator is configured and started
 * periodically, and the collected data is pushed to the CentralizaServidor. The label communicator
 * polls for labels to print automatically and queues them as one print job per response. Getters
 * hand out copies, so callers never hold the live collections.
 */
package prilenia;

import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Empleado;
import prilenia.otros.EstadoPedido;
import prilenia.otros.FormaPago;
import prilenia.otros.Local;
import prilenia.otros.Pais;
import prilenia.otros.Provincia;
import prilenia.otros.SincroSimple;
import prilenia.otros.Tienda;
import prilenia.otros.Transportista;
import prilenia.red.AccionRedObtenerEmpleados;
import prilenia.red.AccionRedObtenerEstadosFastPrinting;
import prilenia.red.AccionRedObtenerEstadosPedido;
import prilenia.red.AccionRedObtenerEtiquetasImprimibles;
import prilenia.red.AccionRedObtenerFormasPago;
import prilenia.red.AccionRedObtenerLicencias;
import prilenia.red.AccionRedObtenerLocales;
import prilenia.red.AccionRedObtenerPaises;
import prilenia.red.AccionRedObtenerPass;
import prilenia.red.AccionRedObtenerPlantillas;
import prilenia.red.AccionRedObtenerProvincias;
import prilenia.red.AccionRedObtenerTiendas;
import prilenia.red.AccionRedObtenerTransportistas;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Obtiene las comunicaciones comunes de todos los listados.
 * Formas de pago, transportistas...
 */
public class ComunesListadoPedidos
{
	private final Comunicador comunicadorEtiquetasImprimibles;
	private final Comunicador comunicadorTransportistas;
	private final Comunicador comunicadorEstados;
	private final Comunicador comunicadorFormasPago;
	private final Comunicador comunicadorLicencias;
	private final Comunicador comunicadorPaises;
	private final Comunicador comunicadorProvincias;
	private final Comunicador comunicadorTiendas;
	private final Comunicador comunicadorEstadosFastPrinting;
	private final Comunicador comunicadorLocales;
	private final Comunicador comunicadorPass;
	private final Comunicador comunicadorEmpleados;
	private final Comunicador comunicadorPlantillas;
	/**
	 * Keyed by id as delivered by the server; each listener below clears and refills its
	 * collection inside a block synchronized on that same collection, so code locking on it sees
	 * either the old or the new content.
	 */
	private final Map<Long, EstadoPedido> estados = Collections.synchronizedMap(new HashMap<Long, EstadoPedido>());
	private final Map<Long, Transportista> transportistas = Collections.synchronizedMap(new HashMap<Long, Transportista>());
	private final Map<String, FormaPago> formasPago = Collections.synchronizedMap(new HashMap<String, FormaPago>());
	private final Map<Long, Pais> paises = Collections.synchronizedMap(new HashMap<Long, Pais>());
	private final Map<Long, Provincia> provincias = Collections.synchronizedMap(new HashMap<Long, Provincia>());
	private final Map<Long, Tienda> tiendas = Collections.synchronizedMap(new HashMap<Long, Tienda>());
	private final Map<Long, Local> locales = Collections.synchronizedMap(new HashMap<Long, Local>());
	private final List<Long> estadosFastPrinting = Collections.synchronizedList(new ArrayList<Long>());
	private final List<String> licencias = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> passVarias = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<Long, Empleado> empleados = Collections.synchronizedMap(new HashMap<Long, Empleado>());
	private final List<String> plantillas = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile so that a thread calling eventoLicenciasCargadas sees the flag set by the network
	 * listener thread.
	 */
	private volatile boolean cargadasLicencias = false;
	private final SincroSimple sincro;
	private final CentralizaServidor centralizador;
	/**
	 * Single pending listener for the licences event; eventoLicenciasCargadas stores it and the
	 * licences listener runs and clears it.
	 */
	private ActionListener manejador;

	public ComunesListadoPedidos(String url, String pass, int tiempoActualizacion, int tiempoImpresion, final CentralizaServidor centralizador)
	{
		this.centralizador = centralizador;
		// The 12 passed here equals the number of listeners below that call sincro.addRealizado
		// (every communicator except the label one), so the label printing only starts after the
		// other data sources have reported.
		sincro = new SincroSimple(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Carga las opciones de impresión cuando se han obtenido todas las comunicaciones comunes.
				((AccionRedObtenerEtiquetasImprimibles)comunicadorEtiquetasImprimibles.getAccion()).cargarOpciones(centralizador.getAutoId(), !locales.isEmpty());
				// The label communicator is not part of iniciar; this is the only place in this
				// class where it is started.
				comunicadorEtiquetasImprimibles.ejecutarAccionPeriodica();
				// Pushes the freshly loaded collections to the centralizador once the full set has
				// been received.
				recargar();
			}
		}, 12, true);

		// Polls at the tiempoImpresion interval, which setIntervaloImpresion can change later,
		// unlike the other communicators that use tiempoActualizacion.
		comunicadorEtiquetasImprimibles = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerEtiquetasImprimibles(), new EventoRedListener()
			{
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					// Read on every response, so changing the property takes effect on the next
					// poll without restarting.
					String noImprimirEtiquetasPDA=PrileNia.getInstancia().getPropiedad("noImprimirEtiquetasPDA", centralizador.getAutoId());
					// Nothing is queued when the request failed, when the server returned an empty
					// array, or when the property is set to "1".
					if(evt.isCorrecto() && ((JSONArray)evt.getResultado()).length() > 0 &&
						/* Si se ha activado la opción de 'No imprimir etiquetas de la PDA', no se imprimirán. */
						!noImprimirEtiquetasPDA.equals("1")) {
						/* Se utiliza para poder utilizar FilaPedido sin pasarle parámetros reales. */
						final JSONObject datos = new JSONObject();
						// fila is built once over datos and the loop then overwrites the keys of
						// that same datos object, so no new FilaPedido is created per row.
						FilaPedido fila = new FilaPedido(datos);
						// A single job collects every label in this response and is queued only
						// once, after the loop.
						TrabajoImpresion impresion = new TrabajoImpresion();

						for(Object array: (JSONArray)evt.getResultado()) {
							// Each row is a positional array: index 0 the order id, 1 the label
							// type, 2 the inversa flag.
							JSONArray datosRecibidos = (JSONArray)array;
							/* Los datos se colocan en este objeto que después debe utilizar FilaPedido. */
							datos.put("id", datosRecibidos.getLong(0));
							datos.put("tipoEtiqueta", datosRecibidos.getString(1));
							datos.put("inversa", datosRecibidos.getBoolean(2));

							// Looks up the row already shown in the listing for this order; it may
							// be null, which the print callback below checks.
							final FilaPedido filaListado = centralizador.getListado().getComunicaciones().obtenerFilaListado(datos);
							// The printer is chosen per label type, so labels of different types
							// in one response can go to different printers.
							String nombreImpresora=new ConfiguracionEtiqueta(fila.getTipoEtiqueta(), centralizador.getAutoId()).getImpresora();
							PrintService impresora=PrileNia.obtenerImpresora(nombreImpresora);
							// The fifth argument is true only when Impresora.comprobarVacia
							// reports that the configured printer name is not empty.
							impresion.imprimirEtiqueta(fila.getId(), impresora, fila.getTipoEtiqueta(), centralizador.getAutoId(), !Impresora.comprobarVacia(nombreImpresora), false, true, new ActionListener()
							{
								@Override
								public void actionPerformed(ActionEvent e)
								{
									// Marca el pedido como impreso
									if(filaListado != null)
										filaListado.visualizarImpreso();
								}
							}, datos.getBoolean("inversa"));
						}

						// Queues the whole batch with the central print handler instead of
						// printing inside the network callback.
						CentralizadorImpresion.agregarTrabajo(impresion);
					}
				}
			}, tiempoImpresion);
		comunicadorEtiquetasImprimibles.setLog(Logger.getGlobal());
		comunicadorEtiquetasImprimibles.setFiltro("passRemota", pass);

		comunicadorTransportistas = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerTransportistas(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					// On failure the previous contents stay in place and addRealizado is not
					// called, so the counter does not advance for that source.
					if(evt.isCorrecto()) {
						synchronized(transportistas) {
							transportistas.clear();
							transportistas.putAll((Map<Long, Transportista>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener los transportistas.");
					}
				}
			}, tiempoActualizacion);
		comunicadorTransportistas.setLog(Logger.getGlobal());
		comunicadorTransportistas.setFiltro("passRemota", pass);

		comunicadorEstados = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerEstadosPedido(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(estados) {
							estados.clear();
							estados.putAll((Map<Long, EstadoPedido>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						// Unlike the other listeners, the error logged here is whatever the event
						// carries in its extra field.
						Logger.getGlobal().log(Level.SEVERE, String.valueOf(evt.getExtra()));
					}
				}
			}, tiempoActualizacion);
		comunicadorEstados.setLog(Logger.getGlobal());
		comunicadorEstados.setFiltro("passRemota", pass);

		comunicadorFormasPago = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerFormasPago(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(formasPago) {
							formasPago.clear();
							formasPago.putAll((Map<String, FormaPago>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las formas de pago.");
					}
				}
			}, tiempoActualizacion);
		comunicadorFormasPago.setLog(Logger.getGlobal());
		comunicadorFormasPago.setFiltro("passRemota", pass);

		comunicadorPaises = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerPaises(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(paises) {
							paises.clear();
							paises.putAll((Map<Long, Pais>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener los paises.");
					}
				}
			}, tiempoActualizacion);
		comunicadorPaises.setLog(Logger.getGlobal());
		comunicadorPaises.setFiltro("passRemota", pass);

		comunicadorProvincias = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerProvincias(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(provincias) {
							provincias.clear();
							provincias.putAll((Map<Long, Provincia>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las provincias.");
					}
				}
			}, tiempoActualizacion);
		comunicadorProvincias.setLog(Logger.getGlobal());
		comunicadorProvincias.setFiltro("passRemota", pass);

		comunicadorTiendas = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerTiendas(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(tiendas) {
							tiendas.clear();
							tiendas.putAll((Map<Long, Tienda>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las tiendas.");
					}
				}
			}, tiempoActualizacion);
		comunicadorTiendas.setLog(Logger.getGlobal());
		comunicadorTiendas.setFiltro("passRemota", pass);

		// Built without an interval argument, unlike the carrier or state communicators; the
		// plantillas communicator is built the same way.
		comunicadorLicencias = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerLicencias(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(licencias) {
							licencias.clear();
							licencias.addAll((Collection<? extends String>)evt.getResultado());
						}

						// Set before notifying so that a listener registered from now on is
						// answered from the cache instead of being stored.
						cargadasLicencias = true;

						if(manejador != null) {
							// The listener receives a copy of the licence list as the event
							// source, id 0x3E9 and the command "loaded"; it is then dropped so it
							// runs at most once.
							manejador.actionPerformed(new ActionEvent(new ArrayList<String>(licencias), 0x3E9, "loaded"));
							manejador = null;
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las licencias.");
					}
				}
			});
		comunicadorLicencias.setLog(Logger.getGlobal());
		comunicadorLicencias.setFiltro("passRemota", pass);

		// Obtiene los estados de fast printing.
		comunicadorEstadosFastPrinting = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerEstadosFastPrinting(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(estadosFastPrinting) {
							estadosFastPrinting.clear();
							estadosFastPrinting.addAll((List<Long>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener el fast printing.");
					}
				}
			}, tiempoActualizacion);
		comunicadorEstadosFastPrinting.setLog(Logger.getGlobal());
		comunicadorEstadosFastPrinting.setFiltro("passRemota", pass);

		comunicadorLocales = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerLocales(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(locales) {
							locales.clear();
							locales.putAll((Map<Long, Local>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener los locales.");
					}
				}
			}, tiempoActualizacion);
		comunicadorLocales.setLog(Logger.getGlobal());
		comunicadorLocales.setFiltro("passRemota", pass);

		comunicadorPass = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerPass(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(passVarias) {
						passVarias.clear();
							passVarias.putAll((Map<String, String>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las contraseñas.");
					}
				}
			}, tiempoActualizacion);
		comunicadorPass.setLog(Logger.getGlobal());
		comunicadorPass.setFiltro("passRemota", pass);

		comunicadorEmpleados = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerEmpleados(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(empleados) {
							empleados.clear();
							empleados.putAll((Map<Long, Empleado>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener los empleados.");
					}
				}
			}, tiempoActualizacion);
		comunicadorEmpleados.setLog(Logger.getGlobal());
		comunicadorEmpleados.setFiltro("passRemota", pass);

		comunicadorPlantillas = new Comunicador(
			url + PrileNia.urlModulo,
			new AccionRedObtenerPlantillas(), new EventoRedListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void comunicacionCompletada(EventoRed evt)
				{
					if(evt.isCorrecto()) {
						synchronized(plantillas) {
							plantillas.clear();
							// Templates are kept as an ordered list; clearing first means each
							// successful response fully replaces the previous one.
							plantillas.addAll((List<String>)evt.getResultado());
						}

						sincro.addRealizado();
					} else {
						Logger.getGlobal().log(Level.SEVERE, "Error al obtener las plantillas.");
					}
				}
			});
		comunicadorPlantillas.setLog(Logger.getGlobal());
		comunicadorPlantillas.setFiltro("passRemota", pass);
	}

	/**
	 * Comunicarse con el servidor web para obtener las comunicaciones.
	 */
	public void iniciar()
	{
		// Starts one request for each of the twelve data sources; the label communicator is left
		// out and is started by the sincro callback instead.
		comunicadorTransportistas.ejecutarAccion();
		comunicadorEstados.ejecutarAccion();
		comunicadorFormasPago.ejecutarAccion();
		comunicadorLicencias.ejecutarAccion();
		comunicadorPaises.ejecutarAccion();
		comunicadorProvincias.ejecutarAccion();
		comunicadorTiendas.ejecutarAccion();
		comunicadorEstadosFastPrinting.ejecutarAccion();
		comunicadorLocales.ejecutarAccion();
		comunicadorPass.ejecutarAccion();
		comunicadorEmpleados.ejecutarAccion();
		comunicadorPlantillas.ejecutarAccion();
	}

	/**
	 * Espera un tiempo para comunicarse con el servidor.
	 * @param comunicador Comunicador que se debe ejecutar.
	 * @param tiempo Tiempo que debe esperar en ms.
	 */
	private void esperar(final Comunicador comunicador, final int tiempo)
	{
		// Runs the communicator on a new thread after sleeping tiempo ms, so the caller is not
		// blocked while waiting.
		Thread hilo = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// An interrupt is ignored: the action still runs, only sooner than requested.
					Thread.sleep(tiempo);
				} catch(InterruptedException ex) {
				}

				// Prints the delay to standard output before running the action.
				System.out.println(tiempo);
				comunicador.ejecutarAccion();
			}
		});
		hilo.start();
	}

	public void refrescar()
	{
		// Resets the counter before requesting again, so the sincro callback can fire again once
		// all twelve sources have answered.
		sincro.reiniciar();
		iniciar();
	}

	/**
	 * Indica al {@link CentralizaServidor} las comunicaciones que se han recargado.
	 */
	public void recargar()
	{
		// Only five of the collections are sent, and each is passed as a fresh copy so the
		// centralizador cannot change this object's state.
		centralizador.comunesActualizados(new HashMap<>(estados), new HashMap<>(transportistas),
			new HashMap<>(locales), new HashMap<>(empleados), new ArrayList<>(plantillas));
	}

	/**
	 * Cambia el intervalo de las impresiones automáticas.
	 * @param intervalo Intervalo de comunicación.
	 */
	public void setIntervaloImpresion(long intervalo)
	{
		// Only affects the automatic label polling; the other communicators keep their own
		// intervals.
		comunicadorEtiquetasImprimibles.setIntervaloComunicacion(intervalo);
	}

	public Map<Long, EstadoPedido> getEstados()
	{
		// Returns a copy; changes to the returned map do not reach this object, and later reloads
		// do not update it.
		return new HashMap<>(estados);
	}

	public Map<Long, Transportista> getTransportistas()
	{
		return new HashMap<>(transportistas);
	}

	public Map<String, FormaPago> getFormasPago()
	{
		return new HashMap<>(formasPago);
	}

	public List<String> getLicencias()
	{
		// A copy taken at call time; it is empty if the licences have not been loaded yet.
		return new ArrayList<>(licencias);
	}

	public Map<Long, Pais> getPaises()
	{
		return new HashMap<>(paises);
	}

	public Map<Long, Provincia> getProvincias()
	{
		return new HashMap<>(provincias);
	}

	public Map<Long, Tienda> getTiendas()
	{
		return new HashMap<>(tiendas);
	}

	public List<Long> getEstadosFastPrinting()
	{
		return new ArrayList<>(estadosFastPrinting);
	}

	public Map<Long, Local> getLocales()
	{
		return new HashMap<>(locales);
	}

	public Map<String, String> getPassVarias()
	{
		// The password map is copied like the rest, so callers cannot alter the stored values.
		return new HashMap<>(passVarias);
	}

	public Map<Long, Empleado> getEmpleados()
	{
		return new HashMap<>(empleados);
	}

	public List<String> getPlantillas()
	{
		return new ArrayList<>(plantillas);
	}

	public Comunicador getComunicacionesPDA()
	{
		// Returns the live communicator itself, not a copy, so calls on it change the automatic
		// printing behaviour.
		return comunicadorEtiquetasImprimibles;
	}

	/**
	 * El manejador se ejecuta cuando se cargan las licencias.
	 * Proporciona las licencias en el parámetro con un {@code ArrayList}.
	 * 
	 * Si ya se han cargado anteriormente se lanza el evento inmediatamente.
	 * Sólo se puede crear un manejador, y al finalizar es eliminado.
	 * @param manejador Se lanza cuando se obtienen las licencias.
	 */
	public void eventoLicenciasCargadas(ActionListener manejador)
	{
		// If the licences are already loaded, the listener runs at once on the calling thread with
		// the command "cached"; otherwise it is stored and any listener stored earlier is
		// replaced.
		if(cargadasLicencias) {
			manejador.actionPerformed(new ActionEvent(new ArrayList<String>(licencias), 0x3E9, "cached"));
		} else
			this.manejador = manejador;
	}
}
