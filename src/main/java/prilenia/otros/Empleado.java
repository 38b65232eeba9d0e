package prilenia.otros;

/**
 * Empleado de la tienda.
 * Se identifica por su id, y toString devuelve el nombre para mostrarlo en los desplegables.
 */
public class Empleado {
    private final long id;
    private final String nombre;
    
    public Empleado(long id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }
    
    public long getId() {
        return id;
    }
    
    public String getNombre() {
        return nombre;
    }

    @Override
    public String toString() {
        return nombre;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + (int) (this.id ^ (this.id >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Empleado other = (Empleado)obj;
        if (this.id != other.id) return false;
        return true;
    }
}
