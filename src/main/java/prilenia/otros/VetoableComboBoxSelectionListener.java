package prilenia.otros;

import java.util.EventListener;

/**
 * Implemented by listeners that can reject a combo box selection change before it takes effect.
 */
public interface VetoableComboBoxSelectionListener extends EventListener
{
    /**
     * Evento lanzado cuando se cambia la selección. Si se devuelve true se permite el cambio, si se devuelve false
     * no y por tanto el cambio no entra en vigor
     * @param evt Evento con los datos del cambio
     * @return Si el cambio está permitido o no
     */
    public boolean selectionChanged(VetoableChangeEvent evt);
}
