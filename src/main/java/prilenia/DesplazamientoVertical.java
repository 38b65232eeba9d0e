/*
 * Drives the vertical scroll bar of a given JScrollPane from a vertical JSlider placed between up
 * and down arrow buttons. The buttons and the mouse wheel only move the slider, by the scroll
 * bar's unit increment. The slider's change listener then maps its value onto the scroll bar, so
 * the position flows one way, from slider to scroll bar. The slider is inverted: its maximum means
 * the top.
 */
package prilenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DesplazamientoVertical extends JPanel {

    private JScrollPane panel;
    private JSlider barraDesplazamiento;
    private JButton btnAbajo;
    private JButton btnArriba;

    /**
     * panel is assigned after initComponents. No slider event reaches the handler before then,
     * because the change listener is added only after setValue(100).
     */
    public DesplazamientoVertical(JScrollPane panel) {
        initComponents();

        this.panel = panel;
        panel.addMouseWheelListener(new MouseWheelListener() {
            // getWheelRotation is positive when the wheel turns toward the user, so subtracting
            // lowers the slider and scrolls down. For example, a unit increment of 1 and a
            // rotation of 3 take the slider from 100 to 97.
            public void mouseWheelMoved(MouseWheelEvent evt) {
                JScrollBar barra = DesplazamientoVertical.this.panel.getVerticalScrollBar();
                DesplazamientoVertical.this.barraDesplazamiento
                        .setValue(DesplazamientoVertical.this.barraDesplazamiento.getValue()
                        - barra.getUnitIncrement() * evt.getWheelRotation());
            }
        });
    }

    private void initComponents() {
        btnArriba = new JButton();
        barraDesplazamiento = new JSlider();
        btnAbajo = new JButton();

        btnArriba.setIcon(new ImageIcon(getClass().getResource("/prilenia/imagenes/flecha_arriba.png")));
        btnArriba.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnArribaActionPerformed(evt);
            }
        });

        barraDesplazamiento.setOrientation(SwingConstants.VERTICAL);
        // JSlider's default range is 0 to 100, so a value of 100 starts the view at the top.
        barraDesplazamiento.setValue(100);
        barraDesplazamiento.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                barraDesplazamientoStateChanged(evt);
            }
        });

        btnAbajo.setIcon(new ImageIcon(getClass().getResource("/prilenia/imagenes/flecha_abajo.png")));
        btnAbajo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAbajoActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(btnArriba, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnAbajo, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup().addGap(13, 13, 13).addComponent(barraDesplazamiento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(13, 13, 13))
        );

        // The buttons are fixed at 48 px high, and the slider fills the remaining height between
        // 15 px gaps.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addComponent(btnArriba, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addGap(15, 15, 15).addComponent(barraDesplazamiento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(15, 15, 15).addComponent(btnAbajo, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
        );
    }

    private void btnArribaActionPerformed(ActionEvent evt) {
        JScrollBar barra = panel.getVerticalScrollBar();
        // Raising the slider scrolls up. JSlider keeps the value within its range, so pressing at
        // the top has no effect.
        barraDesplazamiento.setValue(barraDesplazamiento.getValue() + barra.getUnitIncrement());
    }

    private void btnAbajoActionPerformed(ActionEvent evt) {
        JScrollBar barra = panel.getVerticalScrollBar();
        barraDesplazamiento.setValue(barraDesplazamiento.getValue() - barra.getUnitIncrement());
    }

    private void barraDesplazamientoStateChanged(ChangeEvent evt) {
        JScrollBar barra = panel.getVerticalScrollBar();
        // Maps a slider value v in [0, max] to (bar maximum − viewport height) × (1 − v / max).
        // For example, bar maximum 1000, viewport 200 and slider 75 of 100 give 800 × 0.25 = 200.
        // Slider 100 gives 0 (the top), and slider 0 gives 800 (the last full view).
        barra.setValue(Math.round((barra.getMaximum() - panel.getViewport().getHeight()) * (1.0f - (float)barraDesplazamiento.getValue() / (float)barraDesplazamiento.getMaximum())));
    }
}
