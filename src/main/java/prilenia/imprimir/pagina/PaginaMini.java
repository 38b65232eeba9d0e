package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaMini.java Clase PaginaMini Tamaño de etiqueta pequeño */
public class PaginaMini extends Pagina
{
  /**
   * 54 by 101 mm. findMedia maps this to the closest standard size.
   */
  public PaginaMini()
  {
    setDimensionesPagina(new Dimension(54, 101));
    setNombre("Mini");
  }
}
