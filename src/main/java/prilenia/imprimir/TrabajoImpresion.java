/*
 * Queues print requests per printer. Each public imprimir method packs its arguments into an
 * Object[] led by a type constant, and agregarImpresion appends it to that printer's list. Nothing
 * here prints or dequeues; getColas exposes the live lists and hasTrabajos checks them.
 */
package prilenia.imprimir;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;

public class TrabajoImpresion
{
  private final Map<PrintService,List<Object[]>> colas = Collections.synchronizedMap(new HashMap<>());

  /**
   * Type code stored at index 0 of each queued array; the other slots are positional and their
   * layout differs per type.
   */
  public static final int PEDIDO = 1;
  public static final int FACTURA = 2;
  public static final int SPARTOO = 3;
  public static final int ETIQUETA = 4;
  public static final int MANIFEST_SEUR = 5;
  public static final int PEDIDOS_IMPRESOS = 6;
  public static final int ABONO = 7;
  public static final int CIERRE_DHL = 8;

  public TrabajoImpresion()
  {
  }

  public void imprimirPedido(long id, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{PEDIDO,id,autoId,imprimir,evento});
  }

  public void imprimirFactura(long id, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{FACTURA,id,autoId,imprimir,evento});
  }

  public void imprimirAbono(long id, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{ABONO,id,autoId,imprimir,evento});
  }

  public void imprimirSpartoo(long id, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{SPARTOO,id,autoId,imprimir,evento});
  }

  /**
   * Array order differs from parameter order: marcarDescargado and cambiarEstado come before
   * autoId, imprimir and evento, and inversa is last at index 8.
   */
  public void imprimirEtiqueta(long id, PrintService impresora, String tipoEtiqueta, int autoId, boolean imprimir, boolean marcarDescargado, boolean cambiarEstado, ActionListener evento, boolean inversa)
  {
    agregarImpresion(impresora,new Object[]{ETIQUETA,id,tipoEtiqueta,marcarDescargado,cambiarEstado,autoId,imprimir,evento,inversa});
  }

  public void imprimirManifestSeur(long idLocal, long fecha, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{MANIFEST_SEUR,idLocal,fecha,autoId,imprimir,evento});
  }

  public void imprimirPedidosImpresos(PrintService impresora,int autoId,boolean imprimir,ActionListener evento)
  {
    // No id is stored, so autoId sits at index 1 rather than 2.
    agregarImpresion(impresora,new Object[]{PEDIDOS_IMPRESOS,autoId,imprimir,evento});
  }

  public void imprimirCierreDhl(String cierre, PrintService impresora, int autoId, boolean imprimir, ActionListener evento)
  {
    agregarImpresion(impresora,new Object[]{CIERRE_DHL,cierre,autoId,imprimir,evento});
  }

  private void agregarImpresion(PrintService impresora,Object[] params)
  {
    // Locking the map makes the get-then-put atomic, so concurrent first requests for one printer
    // cannot create two lists and lose one.
    synchronized(colas)
    {
      List<Object[]> cola = colas.get(impresora);
      if(cola == null)
      {
        cola = Collections.synchronizedList(new ArrayList<>());
        colas.put(impresora,cola);
      }
      cola.add(params);
    }
  }

  public Map<PrintService,List<Object[]>> getColas()
  {
    // Only the map is copied; its values are the same synchronized lists, so changes through them
    // reach the real queues.
    return new HashMap<>(colas);
  }

  public boolean hasTrabajos()
  {
    boolean tieneTrabajos = false;
    // An empty map or only empty lists give false.
    for(List<Object[]> cola : getColas().values())
    {
      if(!cola.isEmpty())
      {
        tieneTrabajos = true;
        break;
      }
    }
    return tieneTrabajos;
  }
}
