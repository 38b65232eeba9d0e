package prilenia.otros;

/**
 * Transportista del servidor con el tipo de etiqueta que se imprime para sus pedidos.
 * Se identifica por su referencia, y toString devuelve el nombre para mostrarlo en los
 * desplegables.
 */
public class Transportista {
    private final long referencia;
    private final String nombre;
    private final String tipoEtiqueta;
    
    /**
     * Sin tipo de etiqueta, para las opciones de los filtros y las búsquedas por referencia.
     */
    public Transportista(long referencia, String nombre) {
        this(referencia, nombre, "");
    }
    
    public Transportista(long referencia, String nombre, String tipoEtiqueta) {
        this.referencia = referencia;
        this.nombre = nombre;
        this.tipoEtiqueta = tipoEtiqueta;
    }
    
    public long getReferencia() {
        return referencia;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public String getTipoEtiqueta() {
        return tipoEtiqueta;
    }

    @Override
    public String toString() {
        return nombre;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + (int) (this.referencia ^ (this.referencia >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Transportista other = (Transportista)obj;
        if (this.referencia != other.referencia) return false;
        return true;
    }
}
