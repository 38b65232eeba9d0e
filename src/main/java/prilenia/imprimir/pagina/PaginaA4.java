package prilenia.imprimir.pagina;

import java.awt.Dimension;

/** PaginaA4.java Clase PaginaA4 Especifica el tipo de página A4. */
public class PaginaA4 extends Pagina
{
  /**
   * Width by height in millimetres, as getAreaImprimible reads them.
   */
  public PaginaA4()
  {
    setDimensionesPagina(new Dimension(210, 297));
    setNombre("A4");
  }
}
