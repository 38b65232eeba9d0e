/*
 * Payment method with an internal name and a display name; toString shows the display name, while
 * equality and hashing use only the internal name, so two methods with the same nombre but
 * different labels are equal.
 */
package prilenia.otros;

import java.util.Objects;

public class FormaPago {
    private final String nombre;
    private final String nombreVisible;
    
    public FormaPago(String nombre, String nombreVisible) {
        this.nombre = nombre;
        this.nombreVisible = nombreVisible;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public String getNombreVisible() {
        return nombreVisible;
    }
    
    @Override
    public String toString() {
        return nombreVisible;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // 7 * 41 = 287 plus the name's hash; a null name gives 287.
        hash = 41 * hash + Objects.hashCode(this.nombre);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final FormaPago other = (FormaPago)obj;
        if (!Objects.equals(this.nombre, other.nombre)) return false;
        return true;
    }
}
