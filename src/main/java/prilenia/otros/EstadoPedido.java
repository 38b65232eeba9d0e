package prilenia.otros;

import java.awt.Color;

/**
 * Estado de un pedido con el color con el que se pinta en los desplegables.
 * Se identifica por su id, y toString devuelve el nombre para mostrarlo en los desplegables.
 */
public class EstadoPedido {
    private final long id;
    private final String nombre;
    private final Color color;
    
    public EstadoPedido(long id, String nombre, Color color) {
        this.id = id;
        this.nombre = nombre;
        this.color = color;
    }
    
    public long getId() {
        return id;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public Color getColor() {
        return color;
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
        final EstadoPedido other = (EstadoPedido)obj;
        if (this.id != other.id) return false;
        return true;
    }
}
