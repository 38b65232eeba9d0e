package prilenia.otros;

/**
 * Servidor configurado: alias, url de la tienda y contraseña remota. El id es el autoId de su
 * nodo en la configuración; solo él define la igualdad, y toString devuelve el alias para
 * mostrarlo en los desplegables.
 */
public class Servidor {
    private final String alias;
    private final String url;
    private final String pass;
    private int id;
    
    public Servidor(String alias, String url, String pass, int id) {
        this.alias = alias;
        this.url = url;
        this.pass = pass;
        this.id = id;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getPass() {
        return pass;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return alias;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + this.id;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Servidor other = (Servidor)obj;
        if (this.id != other.id) return false;
        return true;
    }
}
