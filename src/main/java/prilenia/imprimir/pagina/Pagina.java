package prilenia.imprimir.pagina;

import prilenia.imprimir.Imprimir;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/** Pagina.java Clase página. Esta clase se sirve para almacenar información
 * referente a las dimensiones de página */
public class Pagina
{
  private Media formato;
  private Dimension dimensionesPagina;
  private String nombre;

  // Getter & Setter

  public Dimension getDimensionesPagina()
  {
    return dimensionesPagina;
  }

  public void setDimensionesPagina(Dimension dimensionesPagina)
  {
    this.dimensionesPagina = dimensionesPagina;
  }

  protected String getNombre()
  {
    return nombre;
  }

  protected void setNombre(String nombre)
  {
    this.nombre = nombre;
  }

  public Media getFormato()
  {
    return formato;
  }

  public void setFormato(Media formato)
  {
    this.formato = formato;
  }

  @Override
  public String toString()
  {
    return nombre;
  }

  // Métodos

  /** Obtiene la superficie imprimible de un determinado tipo de página
   * @param impresora Impresora para la que se calcula la superficie
   * @return Objeto que contiene la superficie imprimible */
  public MediaPrintableArea getAreaImprimible(PrintService impresora)
  {
    MediaPrintableArea areaImprimible;
    // A set format takes priority over the dimensions. Without a format, the dimensions must be
    // set or this throws NullPointerException.
    if (getFormato() != null)
    {
      areaImprimible = Imprimir.obtenerAreaImprimible(getFormato(), impresora);
    } else
    {
      // Si no se ha personalizado el tamaño de la página, se utiliza el
      // formato estándar
      MediaSizeName nombrePagina = MediaSize.findMedia((float) (getDimensionesPagina().getWidth()),(float) (getDimensionesPagina().getHeight()), MediaSize.MM);
      areaImprimible = Imprimir.obtenerAreaImprimible(nombrePagina, impresora);
      // The fallback covers the whole page from 0,0 with no margins.
      if (areaImprimible == null)
      {
        // La impresora no define un área de impresión determinada para esta
        // página
        areaImprimible = new MediaPrintableArea(0, 0, (float) (getDimensionesPagina().getWidth()), (float) (getDimensionesPagina().getHeight()), MediaSize.MM);
      }
    }
    return areaImprimible;
  }

  /** Obtiene el tipo de página que se va a usar
   * @return Tipo de página a utilizar */
  public Media getTipoPagina()
  {
    Media tipoPagina;
    if (getFormato() != null)
    {
      // Página personalizada
      tipoPagina = getFormato();
    } else
    {
      // Página 'Estándar'
      tipoPagina = MediaSize.findMedia((float)(getDimensionesPagina().getWidth()),(float)(getDimensionesPagina().getHeight()),MediaSize.MM);
    }
    return tipoPagina;
  }

  /** Este método divide la superficie imprimible en una cuadrícula del número
   * de filas y columnas indicado. El método devuelve el área de impresión de
   * la división escogida (las posiciones empiezan en 1 y se recorren por filas).
   * @param posicion Posición dentro de la cuadrícula
   * @param filas Número de filas en que se desea dividir la superficie
   * imprimible
   * @param columnas Número de columnas en que se desea dividir la superficie
   * imprimible
   * @param areaImprimible Superficie imprimible a dividir
   * @return Superficie imprimible del tamaño solicitado */
  public Rectangle2D calcularAreaImprimible(int posicion, int filas, int columnas, MediaPrintableArea areaImprimible)
  {
    // columnas of 0 throws ArithmeticException in the integer division below. filas of 0 gives an
    // infinite height.
    float altoDivision = areaImprimible.getHeight(MediaSize.MM) / filas;
    float anchoDivision = areaImprimible.getWidth(MediaSize.MM) / columnas;
    // posV is the zero-based row and posH the zero-based column. With 3 columns, posicion 5 gives
    // row 1, column 1, and posicion 3 gives row 0, column 2.
    int posV = (posicion / columnas);
    if (posicion % columnas == 0)
      posV--;
    int posH = (posicion - 1) - (posV * columnas);
    float x = (posH * anchoDivision) + areaImprimible.getX(MediaSize.MM);
    float y = (posV * altoDivision) + areaImprimible.getY(MediaSize.MM);
    return new Rectangle2D.Float(x,y,anchoDivision,altoDivision);
  }

  /**
   * Equality depends only on the class. Two pages of the same type are equal whatever their
   * dimensions or format.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    return true;
  }

  /**
   * Pages that are equal share the hash code of their class.
   */
  @Override
  public int hashCode()
  {
    return getClass().hashCode();
  }

}
