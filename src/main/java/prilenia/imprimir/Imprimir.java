package prilenia.imprimir;

import java.awt.HeadlessException;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;

/** Imprimir.java Clase imprimir Esta clase realiza la impresión de documentos
 */
public class Imprimir
{
  // DocFlavor: formatos de impresión que acepta la aplicación.
  private static final DocFlavor TIPO_IMPRESION_IMAGEN = DocFlavor.INPUT_STREAM.PNG;
  private static final DocFlavor TIPO_IMPRESION_TEXTO = DocFlavor.BYTE_ARRAY.AUTOSENSE;

  /**
   * Per-printer batching state for imprimirMultiple. The three maps share their keys and are
   * cleared together, only after a batch has printed.
   */
  private static final HashMap<PrintService,FileMerger> merger = new HashMap<>();
  private static final HashMap<PrintService,Integer> documentosAcumulados = new HashMap<>();
  private static final HashMap<PrintService,HashPrintRequestAttributeSet> atributosAlmacenados = new HashMap<>();

  private Imprimir()
  {
  }

  /** Realiza la impresión de un documento
   * @param archivo Archivo que contiene el documento a imprimir
   * @param atributos Atributos de la impresión
   * @param servicio Servicio de impresión
   * @param abrirDialogo Indica si se abre el diálogo de impresión.
   * @throws IOException Error al leer el fichero de impresión
   * @throws HeadlessException Está funcionando en modo headless
   * @throws PrinterException Error durante la impresión
   * @throws PrintException Error durante la impresión */
  public static void imprimir(File archivo, HashPrintRequestAttributeSet atributos, PrintService servicio, boolean abrirDialogo)
      throws IOException, HeadlessException, PrinterException, PrintException
  {
    try
    {
      // Detected from the file's first characters, not its name. It decides both the flavor looked
      // up here and which print path runs.
      boolean esPDF = esPdf(archivo);
      // Se buscan las impresoras que admiten el tipo de documento a imprimir
      PrintService services[] = PrintServiceLookup.lookupPrintServices(esPDF ? TIPO_IMPRESION_IMAGEN : TIPO_IMPRESION_TEXTO,
          null);

      // The lookup only decides whether to warn. Printing always goes to servicio, so a non-null
      // servicio skips the warning even when the lookup finds nothing.
      if (services.length > 0 || servicio != null)
      {
        if (atributos == null)
        {
          // Se inicializan (si no están inicializados) los atributos de impresión
          atributos = new HashPrintRequestAttributeSet();
        }
        PrinterJob printJob = PrinterJob.getPrinterJob();
        if (abrirDialogo)
        {
          // The dialog starts on servicio, and the printer chosen in it is the one used.
          if (servicio != null)
          {
            printJob.setPrintService(servicio);
          }
          // El usuario selecciona si se imprime o no
          if (printJob.printDialog(atributos))
          {
            servicio = printJob.getPrintService();
            if (esPDF)
            {
              doPrinterJob(archivo, atributos, servicio);
            } else
            {
              doPrintJob(archivo, atributos, servicio);
            }
          }
        } else
        {
          // Without a dialog, a null servicio prints nothing and shows no message.
          if (servicio != null)
          {
            if (esPDF)
            {
              doPrinterJob(archivo, atributos, servicio);
            } else
            {
              doPrintJob(archivo, atributos, servicio);
            }
          }
        }
      } else
      {
        JOptionPane.showMessageDialog(null,"No hay ninguna impresora disponible.","Información",JOptionPane.INFORMATION_MESSAGE);
      }
    } catch (IOException | HeadlessException | PrinterException | PrintException e)
    {
      throw e;
    }
  }

  /**
   * PDF path: PDFBox renders the pages scaled to fit the page format built from atributos.
   */
  private static void doPrinterJob(File archivo, HashPrintRequestAttributeSet atributos, PrintService servicio) throws IOException, PrinterException
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    PDDocument documento = PDDocument.load(archivo);
    try
    {
      printJob.setPrintService(servicio);
      // Se realiza la impresión, depende del documento que se quiera imprimir
      // (PDF)
      printJob.setPrintable(new PDFPrintable(documento, Scaling.SCALE_TO_FIT, false, 0, true),convertirFormato(atributos));
      printJob.print(atributos);
    } finally
    {
      documento.close();
    }
  }

  /**
   * Non-PDF path: the raw bytes are sent with AUTOSENSE, so the print service detects the format.
   */
  private static void doPrintJob(File archivo, HashPrintRequestAttributeSet atributos, PrintService servicio) throws PrintException,IOException
  {
    DocPrintJob job = servicio.createPrintJob();
    Doc doc = new SimpleDoc(Files.readAllBytes(archivo.toPath()), TIPO_IMPRESION_TEXTO, null);
    job.print(doc, atributos);
  }

  /**
   * True only when the first four characters read are exactly "%PDF". Files shorter than four
   * characters are not PDF.
   */
  private static boolean esPdf(File archivo) throws FileNotFoundException, UnsupportedEncodingException, IOException
  {
    char c[] = new char[4];
    try (BufferedReader lector = new BufferedReader(new InputStreamReader(new FileInputStream(archivo), "utf-8")))
    {
      return lector.read(c, 0, 4) == 4 && new String(c).equals("%PDF");
    }
  }

  /**
   * Queues a file for a later combined print on servicio. The first file queued for a service
   * fixes the merger type (PDF or text) and the attributes. Attributes passed with later files are
   * ignored until the batch is printed.
   */
  public static synchronized void imprimirMultiple(File archivo, HashPrintRequestAttributeSet atributos, PrintService servicio) throws IOException, PrinterException
  {
    if(!merger.containsKey(servicio))
    {
      merger.put(servicio,esPdf(archivo) ? new FileMergerPdf(new PDFMergerUtility()) : new FileMergerText());
      atributosAlmacenados.put(servicio,atributos);
    }
    merger.get(servicio).addSource(archivo);
    documentosAcumulados.put(servicio,documentosAcumulados.getOrDefault(servicio,0) + 1);
  }

  /**
   * Merges and prints everything queued for servicio as one job. Does nothing when nothing is
   * queued.
   */
  public static synchronized void realizarImpresionMultiple(PrintService servicio) throws IOException, PrinterException, HeadlessException, PrintException
  {
    try
    {
      if(documentosAcumulados.getOrDefault(servicio,0) > 0)
      {
        // The merged file is kept until the JVM exits.
        File temp = File.createTempFile("imax_",null);
        temp.deleteOnExit();
        merger.get(servicio).setDestinationFileName(temp.getAbsolutePath());
        merger.get(servicio).mergeDocuments();
        imprimir(temp,atributosAlmacenados.get(servicio),servicio,false);
        // The queue is cleared only after printing succeeds. If an exception is thrown, the queued
        // files stay and a later call prints them again.
        merger.remove(servicio);
        atributosAlmacenados.remove(servicio);
        documentosAcumulados.remove(servicio);
      }
    } catch (IOException | PrinterException | HeadlessException | PrintException ex)
    {
      throw ex;
    }
  }

  /** Convierte los atributos de impresión ('HashPrintRequestAttributeSet') a un
   * formato de página ('PageFormat').
   * @param atributos Atributos de impresión
   * @return El formato de página resultante */
  private static PageFormat convertirFormato(HashPrintRequestAttributeSet atributos)
  {
    PageFormat pageFormat = new PageFormat();
    if (atributos != null)
    {
      boolean intercambiarMargenes = false;
      if (atributos.get(OrientationRequested.class) != null)
      {
        Attribute orientation = atributos.get(OrientationRequested.class);
        if (orientation.equals(OrientationRequested.LANDSCAPE))
        {
          pageFormat.setOrientation(PageFormat.LANDSCAPE);
          // Landscape orientations swap the x and y of the printable area's origin below.
          intercambiarMargenes = true;
        } else if (orientation.equals(OrientationRequested.PORTRAIT) || orientation.equals(OrientationRequested.REVERSE_PORTRAIT))
        {
          pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else if (orientation.equals(OrientationRequested.REVERSE_LANDSCAPE))
        {
          pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
          intercambiarMargenes = true;
        }
      }
      // Paper takes points, 72 to the inch.
      Paper paper = new Paper();
      if (atributos.get(MediaPrintableArea.class) != null)
      {
        MediaPrintableArea area = (MediaPrintableArea) atributos.get(MediaPrintableArea.class);
        if (intercambiarMargenes)
          paper.setImageableArea(area.getY(MediaSize.INCH) * 72, area.getX(MediaSize.INCH) * 72, area.getWidth(MediaSize.INCH) * 72,
              area.getHeight(MediaSize.INCH) * 72);
        else
          paper.setImageableArea(area.getX(MediaSize.INCH) * 72, area.getY(MediaSize.INCH) * 72, area.getWidth(MediaSize.INCH) * 72,
              area.getHeight(MediaSize.INCH) * 72);
      }
      // Assumes the Media attribute is a MediaSizeName. Any other Media subclass raises
      // ClassCastException.
      if (atributos.get(Media.class) != null)
      {
        MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) atributos.get(Media.class));
        paper.setSize(mediaSize.getX(MediaSize.INCH) * 72, mediaSize.getY(MediaSize.INCH) * 72);
      }

      pageFormat.setPaper(paper);
    }
    return pageFormat;
  }

  /** Devuelve una lista con todos los tipos de página disponibles para una
   * impresora
   * @param servicio Servicio de impresión
   * @return Lista de páginas disponibles */
  public static List<Media> obtenerFormatosImprimibles(PrintService servicio)
  {
    List<Media> formatos = new ArrayList<>();

    if (servicio != null)
    {
      // Queried with the PNG flavor, the same flavor used to look up printers for PDFs.
      Object formats[] = (Object[]) servicio.getSupportedAttributeValues(Media.class, TIPO_IMPRESION_IMAGEN, null);

      if (formats != null)
      {
        for (Object format : formats)
        {
          formatos.add((Media) format);
        }
      }
    }

    return formatos;
  }

  /** Obtiene la superficie imprimible de un determinado tipo de página
   * @param pagina Página
   * @param servicio Servicio de impresión
   * @return Objeto que contiene la superficie imprimible */
  public static MediaPrintableArea obtenerAreaImprimible(Media pagina, PrintService servicio)
  {
    HashPrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet(pagina);

    MediaPrintableArea printableArea[] = (MediaPrintableArea[]) servicio
        .getSupportedAttributeValues(MediaPrintableArea.class, TIPO_IMPRESION_IMAGEN, atributos);

    // Returns the first supported area, or null when the service reports none. servicio must not
    // be null.
    return (printableArea != null ? printableArea[0] : null);
  }
}
