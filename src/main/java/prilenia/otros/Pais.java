/*
 * All fields are final and set only by the constructor, so equality stays fixed once built and a
 * Pais is usable as a map key.
 */
package prilenia.otros;

/**
 * País con su prefijo telefónico.
 * Se identifica por su id, y toString devuelve el nombre para mostrarlo en los desplegables.
 */
public class Pais {
    private final long id;
    private final String nombre;
    private final String prefijoTelefonico;
    
    public Pais(long id, String nombre, String prefijoTelefonico) {
        this.id = id;
        this.nombre = nombre;
        this.prefijoTelefonico = prefijoTelefonico;
    }
    
    public long getId() {
        return id;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public String getPrefijoTelefonico() {
        return prefijoTelefonico;
    }

    @Override
    public String toString() {
        return nombre;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Folds the 64-bit id by XORing its high and low halves before casting to int; for
        // example, id 5 gives 59 * 7 + 5 = 418.
        hash = 59 * hash + (int) (this.id ^ (this.id >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Because this compares getClass rather than using instanceof, a subclass instance never
        // equals a Pais, even with the same id.
        if (getClass() != obj.getClass()) return false;
        final Pais other = (Pais)obj;
        if (this.id != other.id) return false;
        return true;
    }
}
