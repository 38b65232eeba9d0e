/*
 * Counts finished tasks against a required count and fires the stored listener once, with a null
 * event, when both counts match while active. Callers register pending work with addNecesario,
 * report each finish with addRealizado and call activar after all registrations; whichever of the
 * last two sees the counts equal triggers the listener. reiniciar rearms it and keeps the required
 * count.
 */
package prilenia.otros;

import java.awt.event.ActionListener;

public class SincroSimple 
{
    private volatile int necesarios;
    private volatile int realizados;
    private volatile boolean activo;
    private volatile boolean ejecutado;
    private final ActionListener evento;
    
    public SincroSimple(ActionListener evento)
    {
        this.evento=evento;
    }
    
    public SincroSimple(ActionListener evento,int necesarios,boolean activo)
    {
        this.evento=evento;
        this.necesarios=necesarios;
        if(activo) activar();
    }
       
    public void addNecesario()
    {
        // Once the listener has fired, new registrations are ignored until reiniciar.
        if(!ejecutado) necesarios++;
    }
    
    
    public synchronized void addRealizado()
    {
        if(!ejecutado)
        {
            realizados++;
            if(activo && necesarios==realizados) 
            {
                ejecutado=true;
                evento.actionPerformed(null);
            }
        }
    }
    
    public synchronized void activar()
    {
        if(!ejecutado)
        {
            activo=true;
            if(necesarios==realizados) 
            {
                ejecutado=true;
                evento.actionPerformed(null);
            }
        }
    }
    
    public void reiniciar()
    {
        ejecutado=false;
        realizados=0;
    }
    
}
