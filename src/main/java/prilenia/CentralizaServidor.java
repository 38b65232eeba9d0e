package prilenia;

import prilenia.otros.Empleado;
import prilenia.otros.EstadoPedido;
import prilenia.otros.Local;
import prilenia.otros.Transportista;

import java.util.List;
import java.util.Map;

/**
 * Clase que centraliza la administración de los pedidos y listados 
 */
public class CentralizaServidor  {
    private ComunesListadoPedidos comunes;
    private ListadoPedidos listado;
    private int autoId;
    private String url;
    private String pass;

    /**
     * Constructor privado
     */
    private CentralizaServidor() {
    }
    
    /**
     * Crea un nuevo objeto de esta clase con los parametros especificados 
     * @param url URL del servidor
     * @param pass Contraseña de la tienda
     * @param tiempoActualizacion Tiempo que debe pasar antes de volver a actualizar la lista de pedidos
     * @param tiempoImpresion Tiempo que debe pasar antes de volver a consultar nuevos pedidos para la impresión
     * @param autoId ID automatico del servidor
     * @return Un objeto de esta clase.
     */
    public static CentralizaServidor nuevoServidor(String url, String pass, int tiempoActualizacion, int tiempoImpresion, int autoId) {
        // The constructor is private, so instances come only from this factory. Both collaborators
        // get a reference back to the new object, and autoId is set before they are built.
        CentralizaServidor centralizador = new CentralizaServidor();
        centralizador.autoId = autoId;
        centralizador.comunes = new ComunesListadoPedidos(url, pass, tiempoActualizacion, tiempoImpresion, centralizador);
        centralizador.listado = new ListadoPedidos(new ComunicacionesListadoPedidos(url, pass, tiempoActualizacion, centralizador), centralizador);
        return centralizador;
    }
    
    /**
     * Fills the transport, state, shop, employee and template lists first. It then sets the
     * license-driven visibility, and only then calls listado.iniciar(). The printable states are
     * pushed last.
     */
    public void comunesActualizados(Map<Long, EstadoPedido> estados, Map<Long, Transportista> 
            transportistas, Map<Long, Local> locales, Map<Long, Empleado> empleados, List<String> plantillas){
        listado.actualizarComboTransportistas(transportistas);
        listado.actualizarComboEstados(estados);
        PrileNia.getInstancia().actualizarComboLocales(autoId, locales);
        PrileNia.getInstancia().actualizarEmpleados(autoId, empleados);
        PrileNia.getInstancia().actualizarPlantillasPedido(autoId, plantillas);
        listado.visibilidadManifestSeur(transportistas);
        // A license string must match exactly to enable its option. Options are only switched on
        // here, never off.
        if(comunes.getLicencias().contains("cierreDiaDhl")){
            listado.visibleCierreDhl();
        }
        if(comunes.getLicencias().contains("imaximprimepedidosservidorpda")){
            listado.setVisibleResumenPdas(true);
        }
        listado.iniciar();
        PrileNia.getInstancia().actualizarEstadosImprimibles(estados);
    }
    
    public void listadoActualizado(List<FilaPedido> listado, int cantidadElementos){
        this.listado.actualizarListado(listado, cantidadElementos);
    }
    
    /**
     * Waits for espera milliseconds on a daemon thread, so the wait never blocks the caller or
     * keeps the JVM alive. With espera of zero or less, comunes.iniciar() runs at once. An
     * interrupt cuts the wait short but still starts comunes.
     */
    public void iniciar(final long espera) {
        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                if(espera > 0)
                    try {
                        Thread.sleep(espera);
                    } catch (InterruptedException ex) {
                    }
                comunes.iniciar();
            }
        });
        hilo.setDaemon(true);
        hilo.start();
    }

    /**
     * @return the comunes
     */
    public ComunesListadoPedidos getComunes() {
        return comunes;
    }

    /**
     * @return the listado
     */
    public ListadoPedidos getListado() {
        return listado;
    }

    /**
     * @return the autoId
     */
    public int getAutoId() {
        return autoId;
    }

    /**
     * The communication interval belongs to the listing's communications object. The print
     * interval below belongs to comunes.
     */
    public void setIntervaloComunicacion(long intervalo) {
        listado.getComunicaciones().setIntervaloComunicacion(intervalo);
    }

    public void setIntervaloImpresion(long intervalo) {
        comunes.setIntervaloImpresion(intervalo);
    }
    
    
}
