package prilenia.otros;

import prilenia.VentanaMensaje;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Handler específico para ventanas (utilizado para mostrar mensajes al usuario), se puede usar para
 * gestionar mostrar los mensajes importantes al usuario.
 * @see java.util.logging.Handler
 */
public class VentanaHandler extends Handler
{
    @Override
    public void publish(LogRecord record) 
    {
        if (isLoggable(record)) 
        {
            String mensaje=record.getMessage();
            // Uses the raw message with no parameter substitution, or the exception text when
            // there is no message. Text is cut to 300 characters plus "...".
            if(mensaje==null && record.getThrown()!=null) mensaje=record.getThrown().toString();
            if(mensaje!=null && mensaje.length()>300) 
                mensaje=mensaje.substring(0, 300)+"...";
            new VentanaMensaje(record.getLevel().getLocalizedName(), mensaje).setVisible(true);
        }
    }

    /**
     * Nothing is buffered, so flush and close do nothing.
     */
    @Override
    public void flush() 
    {
    }

    @Override
    public void close() throws SecurityException 
    {
    }
    
}
