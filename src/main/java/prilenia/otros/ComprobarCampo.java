package prilenia.otros;

import java.awt.Color;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

/**
 * Comprueba los campos con máscara de fecha y hora de los formularios. Un campo incorrecto se
 * pinta en rojo y uno correcto con el fondo normal.
 */
public class ComprobarCampo {
    
    /**
     * Fecha con el formato estricto "dd/MM/yyyy".
     * @param campo Campo con la máscara "##/##/####".
     * @param obligatorio Si es false, un campo sin rellenar es correcto.
     * @return Si el campo es correcto.
     */
    public static boolean fecha(JFormattedTextField campo, boolean obligatorio) {
        return comprobar(campo, obligatorio, "dd/MM/yyyy", "/");
    }
    
    /**
     * Hora con el formato estricto "HH:mm".
     * @param campo Campo con la máscara "##:##".
     * @param obligatorio Si es false, un campo sin rellenar es correcto.
     * @return Si el campo es correcto.
     */
    public static boolean hora(JFormattedTextField campo, boolean obligatorio) {
        return comprobar(campo, obligatorio, "HH:mm", ":");
    }
    
    /**
     * Un campo sin rellenar es el que solo tiene los separadores de la máscara y espacios.
     */
    private static boolean comprobar(JFormattedTextField campo, boolean obligatorio, String patron, String separador) {
        String texto = campo.getText();
        boolean correcto;
        if (texto.replace(separador, "").trim().isEmpty()) {
            correcto = !obligatorio;
        } else {
            SimpleDateFormat formato = new SimpleDateFormat(patron);
            formato.setLenient(false);
            ParsePosition posicion = new ParsePosition(0);
            // Todo el texto debe coincidir con el formato, sin restos al final.
            correcto = formato.parse(texto, posicion) != null && posicion.getIndex() == texto.length();
        }
        campo.setBackground(correcto ? UIManager.getColor("FormattedTextField.background") : Color.RED);
        return correcto;
    }
}
