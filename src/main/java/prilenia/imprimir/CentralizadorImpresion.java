/*
 * Serializes print work per printer. agregarTrabajo appends a job's entries to a per-printer queue
 * and wakes a daemon thread for that printer, started on first use, which runs this class. Each
 * thread drains its queue in batches of up to ten entries and turns each entry into a server
 * request for a PDF through Comunicador. It pauses four seconds between requests unless a finished
 * request interrupts it. Response callbacks print the file with page settings from
 * ConfiguracionEtiqueta or defaults, report completion to the batch's SincroSimple and notify the
 * caller's listener. Three static maps keyed by PrintService hold the queues, threads and runners
 * shared between adding threads and printer threads.
 */
package prilenia.imprimir;

import prilenia.PrileNia;
import prilenia.imprimir.pagina.Pagina;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.OrientacionWrapper;
import prilenia.otros.SincroSimple;
import prilenia.red.AccionRedObtenerCierreDhl;
import prilenia.red.AccionRedObtenerPdf;
import prilenia.red.AccionRedObtenerPdfAbono;
import prilenia.red.AccionRedObtenerPdfBLSpartoo;
import prilenia.red.AccionRedObtenerPdfEtiqueta;
import prilenia.red.AccionRedObtenerPdfFactura;
import prilenia.red.AccionRedObtenerPdfManifestSeur;
import prilenia.red.AccionRedObtenerPdfPedido;
import prilenia.red.AccionRedObtenerPdfPedidosImpresos;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

public class CentralizadorImpresion implements Runnable
{
	/**
	 * Pending entries per printer. Each entry is an Object[] whose index 0 is a TrabajoImpresion
	 * type code; the remaining slots depend on that code, as unpacked in run.
	 */
	private static final Map<PrintService, List<Object[]>> COLAS = Collections.synchronizedMap(new HashMap<PrintService, List<Object[]>>());
	/**
	 * One thread per printer, created once by agregarTrabajo. Request callbacks interrupt it to
	 * cut short its pause between requests.
	 */
	private static final Map<PrintService, Thread> HILOS_IMPRESORAS = Collections.synchronizedMap(new HashMap<PrintService, Thread>());
	/**
	 * Runner per printer, filled in by the constructor. Its monitor is the one agregarTrabajo
	 * notifies and run waits on.
	 */
	private static final Map<PrintService, CentralizadorImpresion> CENTRALIZADORES = Collections.synchronizedMap(new HashMap<PrintService, CentralizadorImpresion>());
	/**
	 * Cap on entries dispatched per pass. For example, 25 queued entries go out as batches of 10,
	 * 10 and 5, each with its own SincroSimple.
	 */
	private static final int DOCUMENTOS_IMPRESION = 10;
	
	private final PrintService impresora;
	private volatile boolean ejecutar = true;
	
	/**
	 * Private, so runners are only created by agregarTrabajo. Registering in CENTRALIZADORES here
	 * ensures the notify target exists before the thread starts.
	 */
	private CentralizadorImpresion(PrintService impresora)
	{
		this.impresora = impresora;
		CENTRALIZADORES.put(impresora, this);
	}
	
	/**
	 * Synchronized on the class, so two callers cannot both start a thread or create a queue for
	 * the same printer. The thread may start before the entries are added, because run rechecks
	 * the queue under the runner's monitor before waiting. A job with no queues only logs a
	 * warning.
	 */
	public static synchronized void agregarTrabajo(TrabajoImpresion trabajo)
	{
		Map<PrintService, List<Object[]>> colasTrabajo = trabajo.getColas();
		if(!colasTrabajo.isEmpty())
		{
			for(PrintService impresora : colasTrabajo.keySet())
			{
				Thread hiloImpresora = HILOS_IMPRESORAS.get(impresora);
				if(hiloImpresora == null)
				{
					hiloImpresora = new Thread(new CentralizadorImpresion(impresora), "CentralizadorImpresion");
					hiloImpresora.setDaemon(true);
					HILOS_IMPRESORAS.put(impresora, hiloImpresora);
					hiloImpresora.start();
				}
				List<Object[]> colaActual = COLAS.get(impresora);
				if(colaActual == null)
				{
					// A synchronized list, because the printer thread removes from it while this
					// method appends.
					colaActual = Collections.synchronizedList(new ArrayList<Object[]>());
					COLAS.put(impresora, colaActual);
				}
				colaActual.addAll(colasTrabajo.get(impresora));
				// notify needs the runner's monitor. run holds that monitor from its emptiness
				// check until wait releases it, so entries added here cannot be missed.
				synchronized (CENTRALIZADORES.get(impresora)) 
				{
					CENTRALIZADORES.get(impresora).notify();
				}
			}
		}
		else
		{
			Logger.getGlobal().log(Level.WARNING, "No se ha agregado nada a la impresión.");
		}
	}

	public void run()
	{
		while(ejecutar)
		{
			List<Object[]> impresiones = COLAS.get(impresora);
			if(impresiones != null)
			{
				// The size is read once, so entries added during this pass are left for the next
				// pass.
				int num = impresiones.size();
				int enviados = 0;
				// Sized to this batch, min(num, 10); each request's callback reports with
				// addRealizado. The listener runs Imprimir.realizarImpresionMultiple for this
				// printer and logs any failure.
				SincroSimple sincro = new SincroSimple(new ActionListener()
				{	
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						try 
						{
							if(impresora != null)
							{
								Imprimir.realizarImpresionMultiple(impresora);
							}
						} 
						catch (IOException | PrinterException | HeadlessException | PrintException ex) 
						{
							Logger.getGlobal().log(Level.WARNING, "Ha fallado la impresión.", ex);
						}
					}
				}, Math.min(num, DOCUMENTOS_IMPRESION), true);
				while(num > enviados && enviados < DOCUMENTOS_IMPRESION)
				{
					Object[] datosImpresion = impresiones.remove(0);
					// The slot layout depends on the code. An unknown code falls to default, which
					// sends no request but still counts toward the batch.
					switch((int)datosImpresion[0])
					{
						case TrabajoImpresion.PEDIDO:
							obtenerPdfPedido((long)datosImpresion[1], (int)datosImpresion[2], (boolean)datosImpresion[3], sincro, (ActionListener)datosImpresion[4]);
							break;
						case TrabajoImpresion.FACTURA:
							obtenerPdfFactura((long)datosImpresion[1], (int)datosImpresion[2], (boolean)datosImpresion[3], sincro, (ActionListener)datosImpresion[4]);
							break;
						case TrabajoImpresion.SPARTOO:
							obtenerPdfSpartoo((long)datosImpresion[1], (int)datosImpresion[2], (boolean)datosImpresion[3], sincro, (ActionListener)datosImpresion[4]);
							break;
						case TrabajoImpresion.ETIQUETA:
							obtenerPdfEtiqueta((long)datosImpresion[1], (String)datosImpresion[2], (boolean)datosImpresion[3], (boolean)datosImpresion[4], (int)datosImpresion[5], (boolean)datosImpresion[6], sincro, (ActionListener)datosImpresion[7], (boolean)datosImpresion[8]);
							break;
						case TrabajoImpresion.MANIFEST_SEUR:
							// Slot 2 is the date and slot 1 the local id, the reverse of the
							// method's parameter order.
							obtenerPdfManifestSeur((long)datosImpresion[2], (long)datosImpresion[1], (int)datosImpresion[3], (boolean)datosImpresion[4], sincro, (ActionListener)datosImpresion[5]);
							break;
						case TrabajoImpresion.PEDIDOS_IMPRESOS:
							obtenerPdfPedidosImpresos((int)datosImpresion[1], (boolean)datosImpresion[2], sincro, (ActionListener)datosImpresion[3]);
							break;
						case TrabajoImpresion.ABONO:
							obtenerPdfAbono((long)datosImpresion[1], (int)datosImpresion[2], (boolean)datosImpresion[3], sincro, (ActionListener)datosImpresion[4]);
							break;
						case TrabajoImpresion.CIERRE_DHL:
							// String.valueOf turns whatever object is in slot 1 into the closing
							// identifier.
							obtenerPdfCierreDhl(String.valueOf(datosImpresion[1]), (int)datosImpresion[2], (boolean)datosImpresion[3], sincro, (ActionListener)datosImpresion[4]);
							break;
						default:
							break;
					}
					enviados++;
					try
					{
						// Four-second gap between requests. A finished request interrupts this
						// thread, and the swallowed InterruptedException lets the next entry go
						// out at once.
						Thread.sleep(4000L);
					}
					catch(InterruptedException e)
					{
						
					}
				}
			}
			// Waits only while this printer has no queue or an empty one. The loop recheck also
			// covers interrupts from callbacks, which wake wait without adding work. When entries
			// are left over after a capped batch, the loop goes straight to the next pass.
			synchronized (this)
			{
				while(COLAS.get(impresora) == null || COLAS.get(impresora).isEmpty())
				{
					try 
					{
						wait();
					} 
					catch (InterruptedException e) 
					{
						
					}
				}
			}
		}
	}
	
	/**
	 * Requests one PDF from the server for autoId and prints it on this printer when imprimir is
	 * set. With no printer and imprimir true, nothing is requested, but completion is still
	 * reported and the listener gets null, so the batch still counts the entry.
	 */
	private void obtenerDocumento(final AccionRedObtenerPdf accion, final int autoId, final boolean imprimir, final SincroSimple sincro, final int numCopias, final ActionListener evento, final String tipoDocumento)
	{
		if(impresora != null || !imprimir)
		{
			// The server address is the autoId's url property plus PrileNia.urlModulo. The
			// callback runs when the request finishes.
			Comunicador comunicador = new Comunicador(PrileNia.getInstancia().getPropiedad("url", autoId)+PrileNia.urlModulo, accion, new EventoRedListener()
			{
				@Override
				public void comunicacionCompletada(EventoRed evt) 
				{
					if(evt.isCorrecto())
					{	
						if(imprimir)
						{
							try 
							{
								//Obtenemos la configuración de la etiqueta que pasamos por parámetro o la genérica
								Pagina pagina = PrileNia.paginaImpresion;
								int divisionesHorizontales = 1;
								int divisionesVerticales = 1;
								OrientacionWrapper orientacion = new OrientacionWrapper(OrientationRequested.PORTRAIT);
								// numCopias applies only when tipoDocumento is null; otherwise the
								// configuration's copies replace it. So pedido and factura print
								// the configured count, while the DHL closing prints 2.
								int copias = numCopias;
								if(tipoDocumento != null)
								{
									ConfiguracionEtiqueta configuracion = new ConfiguracionEtiqueta(tipoDocumento, autoId);
									pagina = configuracion.getPagina(impresora);
									divisionesHorizontales = configuracion.getDivisionesHorizontales();
									divisionesVerticales = configuracion.getDivisionesVerticales();
									orientacion = configuracion.getOrientacion();
									copias = configuracion.getCopias();
								}
								// The area is computed for the grid of divisions within the
								// printer's printable area and is passed on in millimetres.
								Rectangle2D area = pagina.calcularAreaImprimible(1, divisionesHorizontales, divisionesVerticales, pagina.getAreaImprimible(impresora));
								HashPrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet(new JobName("Acmesoft", null));
								atributos.add(new MediaPrintableArea((float)area.getX(), (float)area.getY(), (float)area.getWidth(), (float)area.getHeight(), MediaPrintableArea.MM));
								atributos.add(orientacion.getOrientacion());
								atributos.add(pagina.getTipoPagina());
								for(int i = 0; i < copias; i++)
								{
									Imprimir.imprimirMultiple((File)evt.getResultado(), atributos, impresora);
								}
							} 
							catch (IOException | HeadlessException | PrinterException ex) {Logger.getGlobal().log(Level.SEVERE, "Error al obtener el pdf.", ex);}
						}
					}
					else
					{
						Logger.getGlobal().log(Level.WARNING, "No se dispone del documento en el servidor.");
					}
					// Runs on success, server failure and print failure alike, so every request
					// counts once toward its batch.
					sincro.addRealizado();
					HILOS_IMPRESORAS.get(impresora).interrupt(); //Despertamos al hilo del centralizador para que envíe más trabajos a la impresión
					if(evento != null)
					{
						// The event's source is the EventoRed, so listeners can read the request
						// outcome.
						evento.actionPerformed(new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "Impresión documento"));
					}
				}
			});
			// The remote password, taken from the autoId's pass property, is sent as a request
			// filter.
			comunicador.setFiltro("passRemota", PrileNia.getInstancia().getPropiedad("pass", autoId));
			comunicador.setLog(Logger.getGlobal());
			comunicador.ejecutarAccion();
		}
		else
		{
			sincro.addRealizado();
			if(evento != null)
			{
				evento.actionPerformed(null);
			}
			Logger.getGlobal().log(Level.WARNING, "Error en la impresora.");
		}
	}
	//Métodos para obtener un documento
	private void obtenerPdfPedido(final long id, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento)
	{
		// The text-only flag is true only when the pedidoSoloTexto property is exactly "1".
		obtenerDocumento(
				new AccionRedObtenerPdfPedido(id, PrileNia.getInstancia().getPropiedad("pedidoSoloTexto", autoId).equals("1"), PrileNia.getInstancia().getPropiedad("plantillaPedidos", autoId)), 
				autoId, imprimir, sincro, 1, evento, "pedido");
	}
	
	private void obtenerPdfFactura(final long id, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento)
	{
		obtenerDocumento(new AccionRedObtenerPdfFactura(id), autoId, imprimir, sincro, 1, evento, "factura");
	}
	
	private void obtenerPdfAbono(final long id, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento)
	{
		obtenerDocumento(new AccionRedObtenerPdfAbono(id), autoId, imprimir, sincro, 1, evento, null);
	}
	
	private void obtenerPdfSpartoo(final long id, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento)
	{
		obtenerDocumento(new AccionRedObtenerPdfBLSpartoo(id), autoId, imprimir, sincro, 1, evento, null);
	}
	
	private void obtenerPdfPedidosImpresos(final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento)
	{
		obtenerDocumento(new AccionRedObtenerPdfPedidosImpresos(), autoId, imprimir, sincro, 1, evento, null);
	}
	
	/**
	 * Works like obtenerDocumento, except that page, divisions, orientation and copies always come
	 * from the tipoEtiqueta configuration. The job name includes the id, cambiarEstado is sent as
	 * "1" or "0", and inversa=true is sent only for the inverse copy.
	 */
	private void solicitarPdfEtiqueta(final long id, final String tipoEtiqueta, final boolean marcarDescargado, final boolean cambiarEstado, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento, boolean inversa)
	{
		Comunicador comunicador = new Comunicador(PrileNia.getInstancia().getPropiedad("url", autoId)+PrileNia.urlModulo, 
				new AccionRedObtenerPdfEtiqueta(id, marcarDescargado), new EventoRedListener() 
		{
			@Override
			public void comunicacionCompletada(EventoRed evt) 
			{
				if(evt.isCorrecto())
				{
					if(imprimir)
					{
						try 
						{
							//Obtenemos la configuración de la etiqueta que pasamos por parámetro
							int copias = 1;
							ConfiguracionEtiqueta configuracion;
							configuracion = new ConfiguracionEtiqueta(tipoEtiqueta, autoId);
							Pagina pagina = configuracion.getPagina(impresora);
							Rectangle2D area = pagina.calcularAreaImprimible(1, configuracion.getDivisionesHorizontales(), configuracion.getDivisionesVerticales(), pagina.getAreaImprimible(impresora));
							OrientacionWrapper orientacion = configuracion.getOrientacion();
							copias = configuracion.getCopias();
							HashPrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet(new JobName("Acmesoft "+id, null));
							atributos.add(new MediaPrintableArea((float)area.getX(), (float)area.getY(), (float)area.getWidth(), (float)area.getHeight(), MediaPrintableArea.MM));
							atributos.add(orientacion.getOrientacion());
							atributos.add(pagina.getTipoPagina());
							for(int i = 0; i < copias; i++)
							{
								Imprimir.imprimirMultiple((File)evt.getResultado(), atributos, impresora);
							}
						} 
						catch (IOException | HeadlessException | PrinterException ex) 
						{
							Logger.getGlobal().log(Level.SEVERE, "Error al obtener el pdf de la etiqueta.", ex);
						}
					}
				}
				else
				{
					Logger.getGlobal().log(Level.WARNING, "No se dispone del documento en el servidor.");
				}
				sincro.addRealizado();
				HILOS_IMPRESORAS.get(impresora).interrupt(); //Despertamos al hilo del centralizador para que envíe más trabajos a la impresión
				if(evento != null)
				{
					evento.actionPerformed(new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "Impresión etiqueta"));
				}
			}
		});
		comunicador.setFiltro("passRemota", PrileNia.getInstancia().getPropiedad("pass", autoId));
		comunicador.setFiltro("cambiarEstado", cambiarEstado?"1":"0");
		if(inversa)
		{
			comunicador.setFiltro("inversa", "true");
		}
		comunicador.setLog(Logger.getGlobal());
		comunicador.ejecutarAccion();
	}
	
	/**
	 * For inversa, addNecesario raises the batch's expected count by one before two requests go
	 * out, the normal one and the inverse one. Only the first carries the caller's listener, so
	 * the listener fires once per entry.
	 */
	private void obtenerPdfEtiqueta(final long id, final String tipoEtiqueta, final boolean marcarDescargado, final boolean cambiarEstado, final int autoId, final boolean imprimir, final SincroSimple sincro, final ActionListener evento, final boolean inversa)
	{
		if(impresora != null || !imprimir)
		{	
			if(inversa)
			{
				sincro.addNecesario();
			}
			solicitarPdfEtiqueta(id, tipoEtiqueta, marcarDescargado, cambiarEstado, autoId, imprimir, sincro, evento, false);
	        if(inversa)
	        {
	        	solicitarPdfEtiqueta(id, tipoEtiqueta, marcarDescargado, cambiarEstado, autoId, imprimir, sincro, null, true);
	        }
		}
		else
		{
			sincro.addRealizado();
			if(evento != null)
			{
				evento.actionPerformed(null);
			}
			Logger.getGlobal().log(Level.WARNING, "Error en la impresora.");
		}
	}
	
	private void obtenerPdfManifestSeur(long fecha, long idLocal, int autoId, boolean imprimir, SincroSimple sincro, ActionListener evento)
	{
		obtenerDocumento(new AccionRedObtenerPdfManifestSeur(fecha, idLocal), autoId, imprimir, sincro, 1, evento, null);
	}
	
	private void obtenerPdfCierreDhl(String cierre, int autoId, boolean imprimir, SincroSimple sincro, ActionListener evento)
	{
		// Passes 2 as the copy count, which is used as is because no document type is given.
		obtenerDocumento(new AccionRedObtenerCierreDhl(cierre), autoId, imprimir, sincro, 2, evento, null);
	}
}
