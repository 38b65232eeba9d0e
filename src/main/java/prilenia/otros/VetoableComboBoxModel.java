package prilenia.otros;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Modelo de desplegable cuyos cambios de selección pueden rechazar los escuchadores. Mientras se
 * les pregunta, el elemento nuevo ya está seleccionado, de modo que pueden leerlo con
 * getSelectedItem; si alguno rechaza el cambio se vuelve a seleccionar el anterior.
 */
public class VetoableComboBoxModel<E> extends DefaultComboBoxModel<E> {
    private final List<VetoableComboBoxSelectionListener> escuchadores = new ArrayList<>();
    
    public void addVetoableSelectionListener(VetoableComboBoxSelectionListener escuchador) {
        escuchadores.add(escuchador);
    }

    /**
     * Seleccionar el elemento que ya está seleccionado no pregunta a nadie. Tras el primer
     * rechazo no se pregunta a los escuchadores restantes.
     */
    @Override
    public void setSelectedItem(Object nuevo) {
        Object anterior = getSelectedItem();
        super.setSelectedItem(nuevo);
        if (anterior == null ? nuevo == null : anterior.equals(nuevo)) return;
        VetoableChangeEvent evento = new VetoableChangeEvent(this, anterior, nuevo);
        for (VetoableComboBoxSelectionListener escuchador : escuchadores) {
            if (!escuchador.selectionChanged(evento)) {
                super.setSelectedItem(anterior);
                break;
            }
        }
    }
}
