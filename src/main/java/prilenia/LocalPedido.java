package prilenia;

import prilenia.otros.Local;
import prilenia.otros.Utiles;
import prilenia.red.AccionRedModificarLocal;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Ventana modal para asignar el pedido de una fila a uno de los locales de la tienda.
 */
public class LocalPedido extends javax.swing.JDialog {

    private final FilaPedido fila;

    /**
     * Crea la ventana con "Sin local" y los locales de la fila, con el local actual del pedido
     * seleccionado.
     */
    public LocalPedido(FilaPedido fila) {
        super((java.awt.Frame) null, true);
        initComponents();
        this.fila = fila;
        setIconImage(PrileNia.getIcono());
        setTitle(PrileNia.getInstancia().getPropiedad("titulo"));
        lblTitulo.setText("Local del pedido " + fila.getDatos().getString("codigo"));
        // El id 0 es el que guarda el pedido cuando no tiene local.
        comboLocal.addItem(new Local(0, "Sin local"));
        for (Local local : fila.getLocales().values()) {
            comboLocal.addItem(local);
        }
        // Un local que no está en la lista deja seleccionado "Sin local".
        comboLocal.setSelectedItem(new Local(fila.getIdLocal(), ""));
        getRootPane().setDefaultButton(btnAceptar);
        Utiles.cerrarConEsc(getRootPane(), this);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblTitulo = new javax.swing.JLabel();
        comboLocal = new javax.swing.JComboBox<>();
        btnAceptar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acme Imprime Pedidos");
        setResizable(false);

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        lblTitulo.setText("Local del pedido");

        comboLocal.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        btnAceptar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnAceptar.setText("Aceptar");
        btnAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblTitulo)
                    .addComponent(comboLocal, 0, 400, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnAceptar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(comboLocal, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAceptar)
                    .addComponent(btnCancelar))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Envía el local elegido al servidor de la fila. Solo si el servidor lo acepta se cambia en la
     * fila y se cierra la ventana; si no, el error queda en el log y se puede volver a intentar.
     */
    private void btnAceptarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAceptarActionPerformed
        final Local local = (Local) comboLocal.getSelectedItem();
        btnAceptar.setEnabled(false);
        Comunicador comunicador = new Comunicador(fila.getUrl() + PrileNia.urlModulo,
                new AccionRedModificarLocal(fila.getId(), local.getId()), new EventoRedListener() {
            @Override
            public void comunicacionCompletada(final EventoRed evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (evt.isCorrecto()) {
                            fila.setIdLocal(local.getId());
                            dispose();
                        } else {
                            btnAceptar.setEnabled(true);
                        }
                    }
                });
            }
        });
        comunicador.setLog(Logger.getGlobal());
        comunicador.setFiltro("passRemota", fila.getPass());
        comunicador.ejecutarAccion();
    }//GEN-LAST:event_btnAceptarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton btnAceptar;
    javax.swing.JButton btnCancelar;
    javax.swing.JComboBox<Local> comboLocal;
    javax.swing.JLabel lblTitulo;
    // End of variables declaration//GEN-END:variables
}
