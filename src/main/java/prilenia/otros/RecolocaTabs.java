/*
 * Rebuilds a JTabbedPane from panels registered by component name, placing them in the order of a
 * list of names. asignar replaces that order and rebuilds at once, while agregarTabs, insertarTabs
 * and eliminarTabs only edit the list, so recolocar must be called afterwards for the tabs to
 * change.
 */
package prilenia.otros;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RecolocaTabs {
    private final JTabbedPane panelTabs;
    private final HashMap<String, JPanel> paneles = new HashMap<>();
    private final List<String> nombresPaneles = new ArrayList<>();
    
    public RecolocaTabs(JTabbedPane panelTabs, JPanel[] paneles) {
        this.panelTabs = panelTabs;
        for (JPanel panel : paneles) {
            // Panels are keyed by getName(); of two panels with the same name only the later one
            // is kept.
            this.paneles.put(panel.getName(), panel);
        }
    }
    
    /**
     * Returns the live map, so panels added or removed through it affect the next recolocar.
     */
    public HashMap<String, JPanel> getPaneles() {
        return paneles;
    }
    
    /**
     * Names with no registered panel are skipped. The tab title is the accessible name, or the
     * panel name when that is missing or empty.
     */
    public void recolocar() {
        // Removes every tab, including ones this class did not add, before adding the listed
        // panels back in order.
        panelTabs.removeAll();
        for (String nombrePanel : nombresPaneles) {
            if (paneles.containsKey(nombrePanel)) {
                JPanel panel = paneles.get(nombrePanel);
                panelTabs.add(
                        panel.getAccessibleContext().getAccessibleName() == null || panel.getAccessibleContext().getAccessibleName().isEmpty() ? panel.getName() : panel.getAccessibleContext().getAccessibleName(),
                        panel
                );
            }
        }
        panelTabs.validate();
        panelTabs.repaint();
    }
    
    public void asignar(String[] nuevoOrden) {
        nombresPaneles.clear();
        nombresPaneles.addAll(Arrays.asList(nuevoOrden));
        recolocar();
    }
    
    public void agregarTabs(String[] tabs) {
        nombresPaneles.addAll(Arrays.asList(tabs));
    }
    
    public void insertarTabs(String[] tabs) {
        nombresPaneles.addAll(0, Arrays.asList(tabs));
    }
    
    public void eliminarTabs(String[] tabs) {
        // Only the first occurrence of each name is removed.
        for (String nombre : tabs) nombresPaneles.remove(nombre);
    }
}
