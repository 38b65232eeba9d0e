/*
 * Checks that VetoableComboBoxModel asks its vetoable listeners before a selection change takes
 * effect and keeps the previous item when a listener returns false. During the call, the listener
 * can still read the proposed item through getSelectedItem.
 */
package prilenia.otros;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VetoableComboBoxModelTest {
    
    @Test
    public void conservaElElementoAnteriorSiSeRechazaElCambio() {
        VetoableComboBoxModel<String> modelo = new VetoableComboBoxModel<>();
        modelo.addElement("uno");
        modelo.addElement("dos");
        final Object[] visto = new Object[1];
        modelo.addVetoableSelectionListener(new VetoableComboBoxSelectionListener() {
            @Override
            public boolean selectionChanged(VetoableChangeEvent evt) {
                // Como en FilaPedido, el escuchador lee la selección nueva del modelo.
                visto[0] = ((VetoableComboBoxModel) evt.getSource()).getSelectedItem();
                return false;
            }
        });
        modelo.setSelectedItem("dos");
        assertEquals("dos", visto[0]);
        assertEquals("uno", modelo.getSelectedItem());
    }
}
