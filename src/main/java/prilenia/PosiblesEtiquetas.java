package prilenia;

import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Transportista;
import prilenia.otros.Utiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

/**
 * Ventana con un botón por cada tipo de etiqueta del servidor seleccionado para configurar su
 * impresión.
 */
public class PosiblesEtiquetas extends javax.swing.JFrame {

    /**
     * Crea la ventana: primero la etiqueta por defecto y después los tipos de etiqueta distintos de
     * los transportistas del servidor seleccionado, por orden alfabético.
     */
    public PosiblesEtiquetas() {
        initComponents();
        setIconImage(PrileNia.getIcono());
        setTitle(PrileNia.getInstancia().getPropiedad("titulo"));
        agregarBoton("etiquetaDefecto", "Etiqueta por defecto");
        Set<String> tipos = new TreeSet<>();
        ComunesListadoPedidos comunes = PrileNia.getInstancia().getComunes();
        if (comunes != null) {
            for (Transportista transportista : comunes.getTransportistas().values()) {
                // Un transportista sin tipo de etiqueta, o con la de por defecto, no añade botón.
                if (!transportista.getTipoEtiqueta().isEmpty() && !transportista.getTipoEtiqueta().equals("etiquetaDefecto")) {
                    tipos.add(transportista.getTipoEtiqueta());
                }
            }
        }
        for (String tipo : tipos) {
            agregarBoton(tipo, tipo);
        }
        Utiles.cerrarConEsc(getRootPane(), this);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * El tipo va en el comando de acción del botón; al pulsarlo se abre su configuración.
     */
    private void agregarBoton(String tipo, String texto) {
        JButton boton = new JButton(texto);
        boton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 24)); // NOI18N
        boton.setActionCommand(tipo);
        boton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String tipoEtiqueta = e.getActionCommand();
                new PosicionEtiqueta(0, new ConfiguracionEtiqueta(tipoEtiqueta), tipoEtiqueta).setVisible(true);
            }
        });
        panelEtiquetas.add(boton);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblTitulo = new javax.swing.JLabel();
        panelEtiquetas = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acme Imprime Pedidos");

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        lblTitulo.setText("Configurar etiquetas");

        // Cero filas: tantas como botones, uno debajo de otro.
        panelEtiquetas.setLayout(new java.awt.GridLayout(0, 1, 0, 6));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblTitulo)
                    .addComponent(panelEtiquetas, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelEtiquetas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JLabel lblTitulo;
    javax.swing.JPanel panelEtiquetas;
    // End of variables declaration//GEN-END:variables
}
