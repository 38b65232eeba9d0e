package prilenia.otros;

import java.util.EventObject;

/**
 * Evento con el cambio de selección de un VetoableComboBoxModel. El modelo es la fuente, y el
 * elemento nuevo ya está seleccionado en él mientras se pregunta a los escuchadores.
 */
public class VetoableChangeEvent extends EventObject {
    public VetoableChangeEvent(Object fuente) {
        super(fuente);
    }
}
