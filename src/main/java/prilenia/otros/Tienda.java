package prilenia.otros;

/**
 * Tienda del servidor.
 * Se identifica por su id, y toString devuelve el nombre para mostrarlo en los desplegables.
 */
public class Tienda {
    private final long id;
    private final String nombre;
    
    public Tienda(long id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }
    
    public long getId() {
        return id;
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
        final Tienda other = (Tienda)obj;
        if (this.id != other.id) return false;
        return true;
    }
}
