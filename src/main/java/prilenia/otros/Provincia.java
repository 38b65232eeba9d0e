/*
 * Province with its id, name and country id; equality and hashing use only the id, toString shows
 * the name, and porPais filters a map of provinces by country.
 */
package prilenia.otros;

import java.util.HashMap;
import java.util.Map;

public class Provincia {
    private final long id;
    private final long idPais;
    private final String nombre;
    
    public Provincia(long id, String nombre, long idPais) {
        this.id = id;
        this.nombre = nombre;
        this.idPais = idPais;
    }
    
    public long getId() {
        return id;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public long getIdPais() {
        return idPais;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Folds the 64-bit id into an int; id 3 gives 5 * 89 + 3 = 448.
        hash = 89 * hash + (int) (this.id ^ (this.id >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Provincia other = (Provincia)obj;
        if (this.id != other.id) return false;
        return true;
    }

    @Override
    public String toString() {
        return nombre;
    }
    
    /**
     * Builds a new map, keyed by each province's own id, holding the provinces whose country
     * matches; the original map is left unchanged and the result is empty when none match.
     */
    public static Map<Long, Provincia> porPais(long idPais, Map<Long, Provincia> original) {
        Map<Long, Provincia> porPais = new HashMap<>();
        for (Provincia provincia : original.values()) {
            if (provincia.getIdPais() == idPais) {
                porPais.put(provincia.getId(), provincia);
            }
        }
        return porPais;
    }
}
