/*
 * Date subclass that adds a fixed text form, a locale-formatted form and a parser for
 * day/month/year input.
 */
package prilenia.otros;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Fecha extends Date {
    public Fecha() {
        super();
    }
    
    public Fecha(long date) {
        super(date);
    }
    
    @Override
    public String toString() {
        GregorianCalendar fecha = new GregorianCalendar();
        fecha.setTime(this);
        // Uses the default time zone, adds 1 because Calendar months start at 0, pads no field
        // with zeros and always writes 00 as seconds.
        return fecha.get(Calendar.YEAR)+"-"+(fecha.get(Calendar.MONTH)+1)+"-"+fecha.get(Calendar.DAY_OF_MONTH)+" "+fecha.get(Calendar.HOUR_OF_DAY)+":"+fecha.get(Calendar.MINUTE)+":00";
    }
    
    public String formateada() {
        DateFormat formato = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return formato.format(this);
    }
    
    public static Fecha parsear(String fecha) throws ParseException {
        Fecha resultado = null;
        if (fecha != null) {
            // Input must be day/month/year with 24-hour time; null gives null, and text that does
            // not parse throws ParseException.
            DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            resultado = new Fecha(formatoFecha.parse(fecha).getTime());
        }
        return resultado;
    }
}
