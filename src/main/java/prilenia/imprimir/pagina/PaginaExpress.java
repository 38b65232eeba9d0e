package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaExpress.java Clase PaginaExpress Tamaño de etiqueta "Correos
 * Express". */
public class PaginaExpress extends Pagina
{
  /**
   * 100 by 148 mm. findMedia maps this to the closest standard size.
   */
  public PaginaExpress()
  {
    setDimensionesPagina(new Dimension(100, 148));
    setNombre("Correos Express");
  }
}
