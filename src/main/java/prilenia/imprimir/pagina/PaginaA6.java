package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaA6.java Clase página Especifica el tipo de página A6. */
public class PaginaA6 extends Pagina
{
  /**
   * 105 by 148 mm, read as millimetres in the standard size lookup.
   */
  public PaginaA6()
  {
    setDimensionesPagina(new Dimension(105, 148));
    setNombre("A6");
  }
}
