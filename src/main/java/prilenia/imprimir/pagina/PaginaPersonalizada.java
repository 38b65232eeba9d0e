package prilenia.imprimir.pagina;

import javax.print.attribute.standard.Media;

/** PaginaPersonalizada.java Clase página Esta clase instancia la opción
 * "personalizado" de los tipos de página a utilizar. */
public class PaginaPersonalizada extends Pagina
{
  /**
   * Without a format, dimensions must be set before getAreaImprimible or getTipoPagina is used.
   */
  public PaginaPersonalizada()
  {
    setNombre("Personalizado");
  }

  /**
   * The given format takes priority over any dimensions when finding the printable area.
   */
  public PaginaPersonalizada(Media formato)
  {
    setFormato(formato);
    setNombre("Personalizado");
  }
}
