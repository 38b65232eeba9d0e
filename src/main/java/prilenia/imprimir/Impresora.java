/*
 * Represents a printer choice for selection: either a wrapped PrintService or an empty choice
 * labelled as requesting without printing. Its display name from toString drives equality and
 * hashing. Equality ignores case and also matches plain strings.
 */
package prilenia.imprimir;

import javax.print.PrintService;

public class Impresora {
    
    private final PrintService impresora;
    private final boolean vacia;
    private final static String NOMBRE_VACIA = "Solicitar pero no imprimir";

    public Impresora(PrintService impresora) {
        this.impresora = impresora;
        vacia = false;
    }

    /**
     * The empty choice: getImpresora returns null and isVacia is true.
     */
    public Impresora() {
        this.impresora = null;
        vacia = true;
    }

    public PrintService getImpresora() {
        return impresora;
    }

    public boolean isVacia() {
        return vacia;
    }
    
    /**
     * A case-insensitive match against the empty choice's label; a null name throws
     * NullPointerException.
     */
    public static boolean comprobarVacia(String nombreImpresora) {
        return nombreImpresora.equalsIgnoreCase(NOMBRE_VACIA);
    }
    
    @Override
    public String toString() {
        String nombre;
        if(vacia) {
            nombre = NOMBRE_VACIA;
        } else if(impresora == null) {
            nombre = "Impresora no seleccionada";
        } else {
            nombre = impresora.getName();
        }
        return nombre;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * A String argument is equal when it matches the display name, ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            if(obj.getClass() == String.class) {
                String other = (String) obj;
                return this.toString().equalsIgnoreCase(other);
            }
            return false;
        }
        final Impresora other = (Impresora) obj;
        return this.toString().equalsIgnoreCase(other.toString());
    }
}
