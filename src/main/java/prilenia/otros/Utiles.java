/*
 * Static helpers used across the application: converting between separated strings and number
 * arrays, parsing numbers with a fallback instead of an exception, and persisting window geometry.
 * ajustarVentana reads a size and position stored under a per-window key in the Configuracion
 * singleton, and guardarAjusteVentana writes them back, so both must be given the same key.
 * cerrarConEsc binds Escape on a root pane to a close action.
 */
package prilenia.otros;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class Utiles 
{
    //Evitamos que se pueda instanciar
    private Utiles(){}
    
    /**
     * Splits with String.split, so the separator is a regular expression. Empty inner pieces stay
     * 0, so "3,,5" with "," gives [3, 0, 5], while split drops trailing empty pieces. A
     * non-numeric piece throws NumberFormatException.
     */
    public static int[] explode(String cadena, String separador)
    {
        String[] cachos=cadena.split(separador);
        int[] resultado=new int[cachos.length];
        for(int i=0;i<cachos.length;i++)
        {
            if(!cachos[i].isEmpty()) resultado[i]=Integer.parseInt(cachos[i]);
        }
        return resultado;
    }
    
    public static String implode(int[] elementos, String separador)
    {
        // Widens each int to long and reuses the long version, so both overloads produce the same
        // text.
        return implode(Arrays.stream(elementos).asLongStream().toArray(),separador);
    }
    
    public static String implode(long[] elementos, String separador)
    {
        StringBuilder sb=new StringBuilder();
        // The separator goes only between elements, so [1, 2, 3] with "," gives "1,2,3". An empty
        // array gives an empty string.
        for(int i=0;i<elementos.length;i++) 
        {
            sb.append(elementos[i]);
            if(i!=elementos.length-1) sb.append(separador);
        }
        return sb.toString();
        
    }
    
    public static int parsearInt(String numero, int porDefecto)
    {
        // Any string that Integer.parseInt rejects, including null, leaves the default in place.
        int parseado=porDefecto;
        try
        {
            parseado=Integer.parseInt(numero);
        }catch(NumberFormatException e){}
        return parseado;
    }
    
    public static int parsearInt(String numero)
    {
        return parsearInt(numero,0);
    }
    
    public static long parsearLong(String numero, long porDefecto)
    {
        long parseado=porDefecto;
        try
        {
            parseado=Long.parseLong(numero);
        }catch(NumberFormatException e){}
        return parseado;
    }
    
    public static long parsearLong(String numero)
    {
        return parsearLong(numero,0);
    }
    
    /**
     * Restores both the size and the position.
     */
    public static void ajustarVentana(Window ventana, String claveConfiguracion)
    {
        ajustarVentana(ventana, claveConfiguracion, true, true);
    }
    
    public static void ajustarVentana(Window ventana, String claveConfiguracion, boolean ajustarTamanho, 
            boolean ajustarPosicion)
    {
        //Intentamos obtener el tamaño y posición en pantalla idóneos de la configuración.
        //Si no los hay calculamos el tamaño y la ponemos en el centro
        if(Configuracion.getInstance().existsNode("/configuracion/general/ajustesVentanas"))
        {
            // An empty map leads to the same fallback as a missing parent node: the window is
            // packed and centred on screen.
            Map<String,String> ajuste=Configuracion.getInstance().getPropiedadCompleja(
                    "/configuracion/general/ajustesVentanas/" + claveConfiguracion);
            if(!ajuste.isEmpty())
            {
                // Missing or non-numeric values parse to 0.
                if(ajustarTamanho)
                    ventana.setSize(
                            Utiles.parsearInt(ajuste.get("ancho")),
                            Utiles.parsearInt(ajuste.get("alto")));
                // Negative stored coordinates are clamped to 0, so x=-8 places the window at x=0.
                if(ajustarPosicion)
                    ventana.setLocation(
                            (Utiles.parsearInt(ajuste.get("x"))>=0?Utiles.parsearInt(ajuste.get("x")):0),
                            (Utiles.parsearInt(ajuste.get("y"))>=0?Utiles.parsearInt(ajuste.get("y")):0));
            }
            else
            {
                if(ajustarTamanho) ventana.pack();
                if(ajustarPosicion) ventana.setLocationRelativeTo(null);
            }
        }
        else
        {
            if(ajustarTamanho) ventana.pack();
            if(ajustarPosicion) ventana.setLocationRelativeTo(null);
        }
    }
    
    public static void guardarAjusteVentana(Window ventana, String claveConfiguracion)
    {
        //Guardamos la posición y el tamaño en la capa de configuración
        Dimension size=ventana.getSize();
        // Component.getLocationOnScreen requires the window to be showing, so this must be called
        // before the window is hidden or disposed.
        Point locationOnScreen=ventana.getLocationOnScreen();
        // Creates the parent node and then the per-window node before writing the four values
        // under it. The same clamp to 0 is applied as on reading.
        if(!Configuracion.getInstance().existsNode("/configuracion/general/ajustesVentanas"))
            Configuracion.getInstance().setPropiedad("/configuracion/general", "ajustesVentanas", "", false);
        Configuracion.getInstance().setPropiedad("/configuracion/general/ajustesVentanas", 
                claveConfiguracion, "", false);
        Configuracion.getInstance().setPropiedad("/configuracion/general/ajustesVentanas/" + 
                claveConfiguracion, "x", String.valueOf(
                        (locationOnScreen.x>=0?locationOnScreen.x:0)),false);
        Configuracion.getInstance().setPropiedad("/configuracion/general/ajustesVentanas/" + 
                claveConfiguracion, "y", String.valueOf(
                        (locationOnScreen.y>=0?locationOnScreen.y:0)),false);
        Configuracion.getInstance().setPropiedad("/configuracion/general/ajustesVentanas/" + 
                claveConfiguracion, "ancho", String.valueOf(size.width),false);
        Configuracion.getInstance().setPropiedad("/configuracion/general/ajustesVentanas/" + 
                claveConfiguracion, "alto", String.valueOf(size.height),false);
    }
    
    public static void cerrarConEsc(JRootPane padre, Window ventana)
    {
        cerrarConEsc(padre, ventana, null);
    }
    
    public static void cerrarConEsc(JRootPane padre, final Window ventana, AbstractAction accion)
    {
        if(accion==null)
        {
            // The default action only disposes the window.
            accion=new AbstractAction() 
            {
                @Override
                public void actionPerformed(ActionEvent e) 
                {
                    ventana.dispose();
                }
            };
        }
        
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. Because every call
        // uses the same "Cancel" key, a later call on the same root pane replaces this action.
        padre.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 
                0), "Cancel");
        padre.getActionMap().put("Cancel", accion);
    }
}
