package prilenia.otros;

import java.util.EventObject;

/**
 * Evento con el cambio de selección de un VetoableComboBoxModel: el elemento que estaba
 * seleccionado y el que se quiere seleccionar.
 */
public class VetoableChangeEvent extends EventObject {
    private final Object anterior;
    private final Object nuevo;
    
    public VetoableChangeEvent(Object fuente, Object anterior, Object nuevo) {
        super(fuente);
        this.anterior = anterior;
        this.nuevo = nuevo;
    }
    
    public Object getAnterior() {
        return anterior;
    }
    
    public Object getNuevo() {
        return nuevo;
    }
}
