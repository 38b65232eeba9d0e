/*
 * Logging handler that shows each loggable record in a modal dialog with no parent, titled with
 * the level's localized name: SEVERE uses the error icon, WARNING the warning icon and every other
 * level the information icon.
 */
package prilenia.otros;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;

public class MensajeHandler extends Handler {
    @Override
    public void publish(LogRecord record) {
        if (isLoggable(record)) {
            int tipo;
            // Levels are compared by numeric value, so a custom level with SEVERE's or WARNING's
            // value gets the same icon.
            if (record.getLevel().intValue() == Level.SEVERE.intValue()) tipo = JOptionPane.ERROR_MESSAGE;
            else if (record.getLevel().intValue() == Level.WARNING.intValue()) tipo = JOptionPane.WARNING_MESSAGE;
            else tipo = JOptionPane.INFORMATION_MESSAGE;
            // The raw message is shown without filling in parameters; when it is null the
            // exception's toString is used instead.
            String mensaje = record.getMessage();
            
            if (mensaje == null && record.getThrown() != null)
                mensaje = record.getThrown().toString();
            //Se recortan los mensajes de más de 300 caracteres.
            if (mensaje != null && mensaje.length() > 300)
                mensaje = mensaje.substring(0, 300)+"...";
            
            JOptionPane.showMessageDialog(null, mensaje, record.getLevel().getLocalizedName(), tipo);
        }
    }

    @Override
    public void flush() {
        //No se usa.
    }

    @Override
    public void close() throws SecurityException {
        //No se hace nada.
    }
}
