/*
 * Wraps a print orientation so it can be stored as its attribute name, rebuilt from that name and
 * shown with a Spanish label through toString. Equality and hashing follow the wrapped value.
 */
package prilenia.otros;

import java.util.Objects;

import javax.print.attribute.standard.OrientationRequested;

public class OrientacionWrapper {
    private final OrientationRequested orientacion;
    
    public OrientacionWrapper(OrientationRequested orientacion) {
        this.orientacion = orientacion;
    }
    
    public OrientationRequested getOrientacion() {
        return orientacion;
    }
    
    public String serializar() {
        // Gives the attribute's own name, "portrait", "landscape", "reverse-portrait" or
        // "reverse-landscape", the four names deserializar accepts.
        return orientacion.toString();
    }
    
    public static OrientacionWrapper deserializar(String nombre) {
        OrientationRequested o = null;
        // A name outside the four cases returns a wrapper holding null rather than null itself.
        switch (nombre) {
            case "portrait":
                o = OrientationRequested.PORTRAIT;
                break;
            case "landscape":
                o = OrientationRequested.LANDSCAPE;
                break;
            case "reverse-portrait":
                o = OrientationRequested.REVERSE_PORTRAIT;
                break;
            case "reverse-landscape":
                o = OrientationRequested.REVERSE_LANDSCAPE;
                break;
        }
        return new OrientacionWrapper(o);
    }

    @Override
    public String toString() {
        String nombreOrientacion;
        // The four standard names get Spanish labels, for example "landscape" becomes
        // "Horizontal"; any other value shows its own name.
        if (orientacion.toString().equalsIgnoreCase("portrait")) {
            nombreOrientacion = "Vertical";
        } else if (orientacion.toString().equalsIgnoreCase("landscape")) {
            nombreOrientacion = "Horizontal";
        } else if (orientacion.toString().equalsIgnoreCase("reverse-portrait")) {
            nombreOrientacion = "Vertical inverso";
        } else if (orientacion.toString().equalsIgnoreCase("reverse-landscape")) {
            nombreOrientacion = "Horizontal inverso";
        } else {
            nombreOrientacion = orientacion.toString();
        }
        return nombreOrientacion;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // 3 * 61 = 183 plus the orientation's hash, matching equals since both use only the
        // wrapped value.
        hash = 61 * hash + Objects.hashCode(this.orientacion);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) {
            // A bare OrientationRequested is wrapped before comparing, so a landscape wrapper
            // equals OrientationRequested.LANDSCAPE; the call the other way round is decided by
            // the attribute's own equals.
            if (obj.getClass().equals(OrientationRequested.class)) {
                obj = new OrientacionWrapper((OrientationRequested)obj);
            } else {
                return false;
            }
        }
        final OrientacionWrapper other = (OrientacionWrapper) obj;
        if (!Objects.equals(this.orientacion, other.orientacion)) return false;
        return true;
    }
}
