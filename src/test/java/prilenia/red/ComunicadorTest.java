/*
 * Runs Comunicador against a ServidorTienda that is started once for the class and serves
 * stubs/tienda.json. The test also parses that file so replies can be compared with the same data.
 * The comunicador helper builds each instance with a listener that pushes every EventoRed onto a
 * queue and sets the right passRemota filter. The esperar helper takes the next event within 20
 * seconds, so each test triggers an action and then blocks on the queue. The tests cover a one-off
 * request, a refused password with its logged warning, a periodic request that picks up changed
 * parameters, and a PDF download.
 */
package prilenia.red;

import prilenia.otros.Paginador;
import prilenia.otros.Transportista;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import tienda.ServidorTienda;

/**
 * El Comunicador contra la tienda de pruebas (stubs/), arrancada en un puerto libre de 127.0.0.1.
 */
public class ComunicadorTest {
	private static final File DATOS = new File("stubs/tienda.json");
	private static ServidorTienda servidor;
	private static JSONObject tienda;
	private static String url;

	@BeforeClass
	public static void arrancar() throws Exception {
		tienda = new JSONObject(new String(Files.readAllBytes(DATOS.toPath()), StandardCharsets.UTF_8));
		// Port 0 lets the system choose a free port, and getUrl then reports the address actually
		// in use.
		servidor = new ServidorTienda(0, DATOS);
		servidor.iniciar();
		url = servidor.getUrl() + ServidorTienda.RUTA;
	}

	@AfterClass
	public static void parar() {
		servidor.parar();
	}

	/**
	 * Un comunicador que deja cada evento en la cola.
	 */
	private static Comunicador comunicador(AccionRed accion, final BlockingQueue<EventoRed> eventos, long intervalo) {
		// A BlockingQueue lets the test thread wait for events from the listener, whichever thread
		// delivers them.
		Comunicador comunicador = new Comunicador(url, accion, new EventoRedListener() {
			@Override
			public void comunicacionCompletada(EventoRed evento) {
				eventos.add(evento);
			}
		}, intervalo);
		// The correct passRemota comes from the same JSON the server serves. The wrong-password
		// test overrides it afterwards.
		comunicador.setFiltro("passRemota", tienda.getString("passRemota"));
		return comunicador;
	}

	private static EventoRed esperar(BlockingQueue<EventoRed> eventos) throws InterruptedException {
		// poll returns null on timeout, and the assertion turns that into a clear failure instead
		// of a later NullPointerException.
		EventoRed evento = eventos.poll(20, TimeUnit.SECONDS);
		assertNotNull("Sin respuesta del comunicador", evento);
		return evento;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void laPeticionConSuFiltroDevuelveElResultadoInterpretado() throws Exception {
		BlockingQueue<EventoRed> eventos = new LinkedBlockingQueue<>();
		comunicador(new AccionRedObtenerTransportistas(), eventos, 60).ejecutarAccion();

		EventoRed evento = esperar(eventos);
		assertTrue(String.valueOf(evento.getExtra()), evento.isCorrecto());
		// The result maps each carrier's referencia to its Transportista, and every expected
		// carrier is looked up by that key.
		Map<Long, Transportista> transportistas = (Map<Long, Transportista>) evento.getResultado();
		JSONArray esperados = tienda.getJSONArray("transportistas");
		assertEquals(esperados.length(), transportistas.size());
		for (Object obj : esperados) {
			JSONObject esperado = (JSONObject) obj;
			Transportista transportista = transportistas.get(esperado.getLong("referencia"));
			assertEquals(esperado.getString("nombre"), transportista.getNombre());
			assertEquals(esperado.getString("tipoEtiqueta"), transportista.getTipoEtiqueta());
		}
	}

	@Test
	public void unaPassRemotaIncorrectaDaUnEventoFallidoConElMotivoYUnAviso() throws Exception {
		final List<LogRecord> registros = new ArrayList<>();
		Logger log = Logger.getAnonymousLogger();
		// Turning off the parent handlers keeps the warning out of the console. The records list
		// is locked because publish may run on another thread.
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord registro) {
				synchronized (registros) {
					registros.add(registro);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		BlockingQueue<EventoRed> eventos = new LinkedBlockingQueue<>();
		Comunicador comunicador = comunicador(new AccionRedObtenerEstadosPedido(), eventos, 60);
		comunicador.setLog(log);
		// This replaces the good password that the helper set.
		comunicador.setFiltro("passRemota", "incorrecta");
		comunicador.ejecutarAccion();

		EventoRed evento = esperar(eventos);
		assertFalse(evento.isCorrecto());
		assertNull(evento.getResultado());
		assertTrue(String.valueOf(evento.getExtra()), String.valueOf(evento.getExtra()).contains("passRemota incorrecta"));
		synchronized (registros) {
			// Exactly one warning is expected for the single refused request.
			assertEquals(1, registros.size());
			assertEquals(Level.WARNING, registros.get(0).getLevel());
			assertTrue(registros.get(0).getMessage(), registros.get(0).getMessage().contains("passRemota incorrecta"));
		}
	}

	@Test
	public void laPeticionPeriodicaVuelveTrasElIntervaloConLosParametrosNuevos() throws Exception {
		JSONObject primero = tienda.getJSONArray("pedidos").getJSONObject(0);
		JSONObject segundo = tienda.getJSONArray("pedidos").getJSONObject(1);
		AccionRedObtenerListado accion = new AccionRedObtenerListado();
		accion.setPaginador(new Paginador(10));
		// The search text is the first order's code, so the first element of the reply must be
		// that order.
		accion.setTextoBuscado(primero.getString("codigo"));
		BlockingQueue<EventoRed> eventos = new LinkedBlockingQueue<>();
		// With an interval of 1, the second reply is expected no sooner than 900 ms after the
		// first one was taken.
		Comunicador comunicador = comunicador(accion, eventos, 1);
		comunicador.ejecutarAccionPeriodica();

		EventoRed evento = esperar(eventos);
		long antes = System.nanoTime();
		assertTrue(String.valueOf(evento.getExtra()), evento.isCorrecto());
		assertEquals(primero.getLong("id"), ((JSONArray) evento.getResultado()).getJSONObject(0).getLong("id"));

		// The same action object is changed between rounds, so the second reply shows that each
		// round builds its request from the action's current state.
		accion.setTextoBuscado(segundo.getString("codigo"));
		evento = esperar(eventos);
		assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - antes) >= 900);
		assertTrue(String.valueOf(evento.getExtra()), evento.isCorrecto());
		assertEquals(segundo.getLong("id"), ((JSONArray) evento.getResultado()).getJSONObject(0).getLong("id"));
		// Aparca las llamadas periódicas hasta que acaben las pruebas.
		comunicador.setIntervaloComunicacion(3600);
	}

	@Test
	public void unPdfQuedaEnUnFicheroTemporal() throws Exception {
		BlockingQueue<EventoRed> eventos = new LinkedBlockingQueue<>();
		long idPedido = tienda.getJSONArray("pedidos").getJSONObject(0).getLong("id");
		comunicador(new AccionRedObtenerPdfFactura(idPedido), eventos, 60).ejecutarAccion();

		EventoRed evento = esperar(eventos);
		assertTrue(String.valueOf(evento.getExtra()), evento.isCorrecto());
		byte[] contenido = Files.readAllBytes(((File) evento.getResultado()).toPath());
		// The extra carries the downloaded byte count, which must equal the file's length.
		assertEquals(evento.getExtra(), contenido.length);
		// The file must begin with the PDF header bytes.
		assertEquals("%PDF", new String(contenido, 0, 4, StandardCharsets.US_ASCII));
	}
}
