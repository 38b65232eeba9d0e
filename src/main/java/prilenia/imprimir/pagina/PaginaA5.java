package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaA5.java Clase PaginaA5 Especifica el tipo de página A5. */
public class PaginaA5 extends Pagina
{
  /**
   * Width 148 by height 210 mm, read as millimetres in the standard size lookup.
   */
  public PaginaA5()
  {
    setDimensionesPagina(new Dimension(148, 210));
    setNombre("A5");
  }
}
