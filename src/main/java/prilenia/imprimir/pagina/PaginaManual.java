/*
 * Page named Manual whose size, in millimetres, is left unset by the no-argument constructor.
 */
package prilenia.imprimir.pagina;

import java.awt.Dimension;

public class PaginaManual extends Pagina
{
  public PaginaManual()
  {
    setNombre("Manual");
  }

  public PaginaManual(int ancho, int alto)
  {
    setNombre("Manual");
    setDimensionesPagina(new Dimension(ancho, alto));
  }
}
