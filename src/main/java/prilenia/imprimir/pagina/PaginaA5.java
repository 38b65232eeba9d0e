package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaA5.java Clase PaginaA5 Especifica el tipo de página A5. */
public class PaginaA5 extends Pagina
{
  /**
   * Width 210 by height 148 mm, so the width is the longer side.
   */
  public PaginaA5()
  {
    setDimensionesPagina(new Dimension(210, 148));
    setNombre("A5");
  }
}
