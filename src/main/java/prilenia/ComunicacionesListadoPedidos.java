package prilenia;

import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.EstadoPedido;
import prilenia.otros.Paginador;
import prilenia.otros.Transportista;
import prilenia.otros.Utiles;
import prilenia.red.AccionRedObtenerListado;
import prilenia.red.AccionRedObtenerListadoImprimible;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase contenedora de los comunicadores de red para el listado de pedidos.
 */
public class ComunicacionesListadoPedidos {
   /**
    * Objeto encargado de realizar las comunicaciones con el servidor, siendo
    * específico para obtener el listado de pedidos.
    */
   private final Comunicador comunicadorListado;
   /**
    * Objeto encargado de realizar las comunicaciones con el servidor, siendo
    * específico para obtener el listado de pedidos para imprimir.
    */
   private final Comunicador comunicadorListadoImpresion;
   /**
    * Paginación del listado de pedidos.
    */
   private final Paginador pagina = new Paginador(PrileNia.cantidadPorPagina);
   /**
    * Listado de pedidos actual.
    */
   private final List<FilaPedido> listado = Collections.synchronizedList(new ArrayList<FilaPedido>());
   /**
    * Cantidad de elementos totales.
    */
   private int cantidadElementos;
   /**
    * Centralizador del servidor.
    */
   private final CentralizaServidor centralizador;
   /**
    * Indica si el listado ya esta iniciado.
    */
   private volatile boolean iniciado = false;

   /**
    * Constructor.
    *
    * @param url Url de conexión.
    * @param pass Password de conexión.
    * @param tiempoActualizacion Intervalo de la comunicación periódica con el
    * servidor.
    * @param centralizador Centralizador funcional del servidor.
    */
   public ComunicacionesListadoPedidos(final String url, final String pass, int tiempoActualizacion, final CentralizaServidor centralizador) {
      // The listener below uses the constructor's centralizador, url and pass parameters, not the
      // fields. Each row it builds receives the url and the pass.
      this.centralizador = centralizador;
      // On success the rows are rebuilt from scratch, so a row that is missing from a new result
      // disappears from the listing. On failure the previous rows and count are kept.
      comunicadorListado = new Comunicador(url + PrileNia.urlModulo, new AccionRedObtenerListado(), new EventoRedListener() {
         @Override
         public void comunicacionCompletada(final EventoRed evt) {
            if (evt.isCorrecto()) {
               // The rows are replaced while holding the list's lock, so the setters below, which
               // lock the same object, never walk a half-filled list. Collections.synchronizedList
               // requires locking the list itself for any iteration.
               synchronized (listado) {
                  listado.clear();
                  // A null result leaves the listing empty, and the count and client name are
                  // still taken from extra.
                  if (evt.getResultado() != null) {
                     for (Object obj : ((Iterable<?>) evt.getResultado())) {
                        listado.add(new FilaPedido((JSONObject) obj, centralizador.getComunes().getEstados(), centralizador.getComunes().getTransportistas(), url, pass, centralizador.getComunes().getLocales()));
                     }
                  }
               }
               // extra must be an array of at least two elements: the total count as an Integer,
               // then the client name as a String. Any other shape throws a ClassCastException or
               // an ArrayIndexOutOfBoundsException.
               final Object[] extra = (Object[]) evt.getExtra();
               cantidadElementos = (Integer) extra[0];
               // Solo el servidor seleccionado pone su cliente en el título.
               if (PrileNia.getInstancia().getComunes() == centralizador.getComunes()) {
                  PrileNia.getInstancia().setNombreCliente((String) extra[1]);
               }
               // A copy is passed so that the next refresh, which clears and refills this list,
               // cannot change what the receiver already holds.
               centralizador.listadoActualizado(new ArrayList<>(listado), cantidadElementos);
            } else {
               Logger.getGlobal().log(Level.SEVERE, String.valueOf(evt.getExtra()));
            }
         }
      }, tiempoActualizacion);
      comunicadorListado.setLog(Logger.getGlobal());
      ((AccionRedObtenerListado) comunicadorListado.getAccion()).setPaginador(pagina);
      ((AccionRedObtenerListado) comunicadorListado.getAccion()).cargarOpciones(centralizador.getAutoId(), !centralizador.getComunes().getLocales().isEmpty());
      comunicadorListado.setFiltro("passRemota", pass);
      // Same endpoint as the listing, but with a different action. A successful result must be a
      // JSONArray of order objects.
      comunicadorListadoImpresion = new Comunicador(url + PrileNia.urlModulo, new AccionRedObtenerListadoImprimible(), new EventoRedListener() {
         @Override
         public void comunicacionCompletada(final EventoRed evt) {
            if (evt.isCorrecto()) {
               imprimirNuevosPedidos((JSONArray) evt.getResultado());
            } else {
               Logger.getGlobal().log(Level.SEVERE, String.valueOf(evt.getExtra()));
            }
         }
      }, tiempoActualizacion);
      comunicadorListadoImpresion.setLog(Logger.getGlobal());
      ((AccionRedObtenerListadoImprimible) comunicadorListadoImpresion.getAccion()).cargarOpciones(centralizador.getAutoId(), !centralizador.getComunes().getLocales().isEmpty());
      ((AccionRedObtenerListadoImprimible) comunicadorListadoImpresion.getAccion()).setMarcarNoSolicitados(true);
      comunicadorListadoImpresion.setFiltro("passRemota", pass);
   }

   /**
    * Obtiene el comunicador de red del listado de pedidos.
    *
    * @return El comunicador.
    */
   public Comunicador getComunicadorListado() {
      return comunicadorListado;
   }

   /**
    * Obtiene el comunicador de red del listado de pedidos a imprimir.
    *
    * @return El comunicador.
    */
   public Comunicador getComunicadorListadoImpresion() {
      return comunicadorListadoImpresion;
   }

   /**
    * Obtiene una fila del listado de pedidos a través de un objeto JSON que
    * contiene sus datos (o que los contenga en un futuro).
    *
    * @param datos El objeto JSON con la fila.
    * @return Un objeto FilaPedidos que contiene una referencia a la fila del
    * listado.
    */
   public FilaPedido obtenerFilaListado(final JSONObject datos) {
      // Rows are matched through FilaPedido equality (indexOf). When no row matches, the temporary
      // row built from datos is returned, so the result is never null, but that row is not added
      // to the listing.
      final FilaPedido filaDummy = new FilaPedido(datos);
      final int indice = listado.indexOf(filaDummy);
      return indice != -1 ? listado.get(indice) : filaDummy;
   }

   /**
    * Imprime uno o varios pedidos que lleguen en el array de datos.
    *
    * @param pedidos Listado con los pedidos a imprimir.
    */
   private void imprimirNuevosPedidos(final JSONArray pedidos) {
      // Printer names, the automatic document kinds and the unpaid rule are read again on every
      // call, so configuration changes apply to the next batch.
      boolean aviso = false;
      final String nombreImpresoraFacturas = new ConfiguracionEtiqueta("factura", centralizador.getAutoId()).getImpresora();
      final String nombreImpresoraPedidos = new ConfiguracionEtiqueta("pedido", centralizador.getAutoId()).getImpresora();
      PrintService impresoraFacturas = PrileNia.obtenerImpresora(nombreImpresoraFacturas), impresoraPedidos = PrileNia.obtenerImpresora(nombreImpresoraPedidos);
      // A null PrintService counts as unavailable only when comprobarVacia is false for the
      // configured name. The negated value is passed to each print call.
      final boolean esVaciaFacturas = Impresora.comprobarVacia(nombreImpresoraFacturas), esVaciaPedidos = Impresora.comprobarVacia(nombreImpresoraPedidos);
      boolean impresoraCorrecta = true;
      // The codes in "imprimirAuto" choose what is printed for each order: 1 is the order, 2 the
      // invoice, 3 the label. Any other code is ignored by the switch.
      final int[] auto = Utiles.explode(PrileNia.getInstancia().getPropiedad("imprimirAuto", centralizador.getAutoId()), ",");
      // Any value other than "0" allows unpaid orders to be printed.
      final boolean imprimirNoPagados = !PrileNia.getInstancia().getPropiedad("imprimirNoPagados", centralizador.getAutoId()).equals("0");
      // An empty property splits to {""}, which means every state is printable. The ids are saved
      // in the order of the check boxes, so they are sorted for binarySearch.
      final String[] estadosImprimibles = PrileNia.getInstancia().getPropiedad("estadosImprimibles", centralizador.getAutoId()).split(",");
      Arrays.sort(estadosImprimibles);
      final TrabajoImpresion impresion = new TrabajoImpresion();
      // A single "0", or an empty list, disables automatic printing completely.
      if (auto.length > 1 || (auto.length == 1 && auto[0] != 0)) {
         for (final Object obj : pedidos) {
            final JSONObject fila = (JSONObject) obj;
            final FilaPedido filaListado = obtenerFilaListado(fila);
            if (Arrays.equals(estadosImprimibles, new String[]{""}) || Arrays.binarySearch(estadosImprimibles, String.valueOf(filaListado.getIdEstado())) >= 0) {
               // The callback always marks the row obtained above, which may be the temporary row
               // when the order is not in the current listing.
               final ActionListener evento = new ActionListener() {
                  @Override
                  public void actionPerformed(final ActionEvent e) {
                     filaListado.visualizarImpreso();
                  }
               };
               for (int i = 0, len = auto.length; i < len; i++) {
                  switch (auto[i]) {
                     case 1: /* Pedido */
                        if (!fila.getBoolean("pedidoDescargado") && (fila.getBoolean("pagado") || imprimirNoPagados)) {
                           if (impresoraPedidos == null && !esVaciaPedidos) {
                              impresoraCorrecta = false;
                              // The continue skips only this document kind and moves on to the
                              // next code in auto. The order's other documents are still printed.
                              continue;
                           }
                           impresion.imprimirPedido(fila.getLong("id"), impresoraPedidos, centralizador.getAutoId(), !esVaciaPedidos, evento);
                           aviso = true;
                        }
                        break;
                     case 2: /* Factura */
                        if (!fila.getBoolean("facturaDescargado") && (fila.getBoolean("pagado") || imprimirNoPagados)) {
                           if (impresoraFacturas == null && !esVaciaFacturas) {
                              impresoraCorrecta = false;
                              continue;
                           }
                           impresion.imprimirFactura(fila.getLong("id"), impresoraFacturas, centralizador.getAutoId(), !esVaciaFacturas, evento);
                           aviso = true;
                        }
                        break;
                     case 3: /* Etiqueta */
                        // The label printer depends on each order's "tipoEtiqueta", so it is
                        // resolved per row instead of once per batch.
                        final String nombreImpresora = new ConfiguracionEtiqueta(fila.getString("tipoEtiqueta"), centralizador.getAutoId()).getImpresora();

                        final PrintService impresoraEtiquetas = PrileNia.obtenerImpresora(nombreImpresora);
                        if (!fila.getBoolean("etiquetaDescargado") && (fila.getBoolean("pagado") || imprimirNoPagados)) {
                           if (impresoraEtiquetas == null && !Impresora.comprobarVacia(nombreImpresora)) {
                              impresoraCorrecta = false;
                              continue;
                           }
                           impresion.imprimirEtiqueta(fila.getLong("id"), impresoraEtiquetas, fila.getString("tipoEtiqueta"), centralizador.getAutoId(), !Impresora.comprobarVacia(nombreImpresora), true, false, evento, fila.getBoolean("inversa"));
                           aviso = true;
                        }
                        break;
                  }
               }
            }
         }

         // All documents from this batch go into one job, and the job is queued only if something
         // was added to it.
         if (impresion.hasTrabajos()) {
            CentralizadorImpresion.agregarTrabajo(impresion);
         }

         // Only one warning is logged per batch, however many documents were skipped.
         if (!impresoraCorrecta) {
            Logger.getGlobal().log(Level.WARNING, "La impresora no está disponible.");
         }

         // The sound and the tray message happen at most once per batch, even when several
         // documents were printed.
         if (aviso) {
            PrileNia.getInstancia().reproducirSonido();
            PrileNia.mostrarMensajeTareas("Información", "Se ha imprimido un nuevo pedido.", TrayIcon.MessageType.INFO);
         }
      }
   }

   /**
    * Inicia los comunicadores.
    */
   public void iniciar() {
      // Only the first call reloads the action options and starts the periodic cycle. Later calls
      // trigger one immediate request on each communicator.
      if (!iniciado) {
         ((AccionRedObtenerListado) comunicadorListado.getAccion()).cargarOpciones(centralizador.getAutoId(), !centralizador.getComunes().getLocales().isEmpty());
         ((AccionRedObtenerListadoImprimible) comunicadorListadoImpresion.getAccion()).cargarOpciones(centralizador.getAutoId(), !centralizador.getComunes().getLocales().isEmpty());
         comunicadorListado.ejecutarAccionPeriodica();
         comunicadorListadoImpresion.ejecutarAccionPeriodica();
         iniciado = true;
      } else {
         comunicadorListado.ejecutarAccion();
         comunicadorListadoImpresion.ejecutarAccion();
      }
   }

   /**
    * Obtiene el objeto de paginación del listado de pedidos.
    *
    * @return El paginador del listado.
    */
   public Paginador getPagina() {
      return pagina;
   }

   /**
    * Establece el estado de todos los combos para el cambio masivo de
    * mensajero.
    *
    * @param estado El estado (habilitado o deshabilitado) combos.
    */
   public void setEstadoComboCambioMensajero(final boolean estado) {
      // The lock is needed to iterate the synchronized list, and it also keeps a refresh from
      // replacing rows during the loop.
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoComboCambioMensajero(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los combos de cambio de estado.
    *
    * @param estado El estado (habilitado o deshabilitado) de los combos.
    */
   public void setEstadoComboCambioEstado(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoComboCambioEstado(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los checkbox para el cambio masivo de estado.
    *
    * @param estado El estado (habilitado o deshabilitado) de CheckBox.
    */
   public void setEstadoCambioMasivo(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoCambioMasivo(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los botones de impresión de factura.
    *
    * @param estado El estado (habilitado o deshabilitado) de los botones.
    */
   public void setEstadoBtnImprimirFactura(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoBtnImprimirFactura(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los botones de impresión de etiqueta.
    *
    * @param estado El estado (habilitado o deshabilitado) de los botones.
    */
   public void setEstadoBtnImprimirEtiqueta(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoBtnImprimirEtiqueta(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los botones de impresión de pedido.
    *
    * @param estado El estado (habilitado o deshabilitado) de los botones.
    */
   public void setEstadoBtnImprimirPedido(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoBtnImprimirPedido(estado);
         }
      }
   }

   /**
    * Establece el estado de todos los botones de descarga en local.
    *
    * @param estado El estado (habilitado o deshabilitado) de los botones.
    */
   public void setEstadoBtnLocal(final boolean estado) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.setEstadoBtnLocal(estado);
         }
      }
   }

   /**
    * Actualiza el combo de mensajeros con los mensajeros modificados.
    *
    * @param transportistas listado de transportistas a actualizar.
    */
   public void actualizarComboTransportistas(final Map<Long, Transportista> transportistas) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.actualizarComboTransportistas(transportistas);
         }
      }

   }

   /**
    * Actualiza el combo de estados con los estados modificados.
    *
    * @param estados listado de estados a actualizar.
    */
   public void actualizarComboEstados(final Map<Long, EstadoPedido> estados) {
      synchronized (listado) {
         for (final FilaPedido fila : listado) {
            fila.actualizarComboEstados(estados);
         }
      }
   }

   /**
    * Modifica el intervalo de los comunicadores.
    *
    * @param intervalo Nuevo intervalo a establecer.
    */
   public void setIntervaloComunicacion(final long intervalo) {
      // Both communicators always share the same interval.
      comunicadorListado.setIntervaloComunicacion(intervalo);
      comunicadorListadoImpresion.setIntervaloComunicacion(intervalo);
   }
}
