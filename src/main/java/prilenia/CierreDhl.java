/*
 * Shows the DHL day-close entries held by the server chosen in the shared server combo, each next
 * to a print button, plus a "Generar" button that prints with an empty close name.
 * refrescarListado asks that server for the list through a Comunicador and rebuilds panelCierres
 * in the reply callback. imprimirCierre disables the pressed button, resolves the order printer
 * configured for that server and queues a TrabajoImpresion. When the job completes, the list is
 * reloaded and the button is re-enabled.
 */
package prilenia;

import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.Servidor;
import prilenia.otros.Utiles;
import prilenia.red.AccionRedObtenerCierresDhl;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Ventana con los botones para mostrar los trabajos de cierre de dia para DHL
 */
public class CierreDhl extends javax.swing.JFrame {
    /**
     * Crea una nueva pantalla
     */
    public CierreDhl() {
        // initComponents must run before refrescarListado, because the reply callback writes into
        // panelCierres.
        initComponents();
        this.setIconImage(PrileNia.getIcono());
        this.setTitle(PrileNia.getInstancia().getPropiedad("titulo"));
        refrescarListado();
        Utiles.cerrarConEsc(this.getRootPane(), this);
        Utiles.ajustarVentana(this, "CierreDhl", false, true);
    }
    
    /**
     * The request goes to the selected server's URL plus PrileNia.urlModulo, with the server
     * password sent as the "passRemota" filter; the result arrives later through the listener, not
     * as a return value.
     */
    private void refrescarListado(){
        final Servidor servidor = (Servidor) PrileNia.getInstancia().getComboServidores().getSelectedItem();
        Comunicador comunicador = new Comunicador(servidor.getUrl()+PrileNia.urlModulo,
                new AccionRedObtenerCierresDhl(), 
                new EventoRedListener() {
                    @Override
                    public void comunicacionCompletada(EventoRed evt) {
                        // Clearing first keeps a second refresh (for example, after a print
                        // completes) from duplicating rows.
                        panelCierres.removeAll();
                        if(evt.isCorrecto()){
                            List<Object> resultado = (List<Object>) evt.getResultado();
                            for(Object cierreObj: resultado){
                                final String cierre = String.valueOf(cierreObj);
                                // Underscores become colons and the text is cut at the first dot;
                                // replaceAll swaps one character for one, so the index taken on
                                // the original string still lines up. For example, "08_30_00.pdf"
                                // shows as "08:30:00". A name without a dot gives substring(0,
                                // -1), which throws StringIndexOutOfBoundsException.
                                String cierreVisible = cierre.replaceAll("_", ":").substring(0, cierre.indexOf("."));
                                panelCierres.add(new JLabel(cierreVisible));
                                JButton boton = new JButton("Imprimir");
                                boton.addActionListener(new ActionListener() {
                                    // Each button's listener keeps the full original name set
                                    // through setCierre, not the shortened label, and that full
                                    // name is what imprimirCierre receives.
                                    private String cierre;

                                    public ActionListener setCierre(String cierre) {
                                        this.cierre = cierre;
                                        return this;
                                    }
                                    
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        imprimirCierre(cierre, (Component) e.getSource());
                                    }
                                }.setCierre(cierre));
                                panelCierres.add(boton);
                            }
                        }else{
                            // On failure the panel stays empty and only the event's extra data is
                            // logged.
                            Logger.getGlobal().log(Level.SEVERE, String.valueOf(evt.getExtra()));
                        }
                        // validate and repaint make the added rows appear, and pack resizes the
                        // window to fit however many rows arrived.
                        panelCierres.validate();
                        panelCierres.repaint();
                        pack();
                    }
                });
        comunicador.setFiltro("passRemota", servidor.getPass());
        comunicador.ejecutarAccion();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnGenerar = new javax.swing.JButton();
        panelCierres = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        btnGenerar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        btnGenerar.setText("Generar");
        btnGenerar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGenerarActionPerformed(evt);
            }
        });

        // Zero rows with two columns lets the grid grow to any number of rows, placing each label
        // beside its button.
        panelCierres.setLayout(new java.awt.GridLayout(0, 2));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 159, Short.MAX_VALUE)
                        .addComponent(btnGenerar)
                        .addGap(0, 159, Short.MAX_VALUE))
                    .addComponent(panelCierres, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelCierres, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnGenerar)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void imprimirCierre(String cierre, final Component boton) {
        // The button stays disabled until the job's completion callback, which prevents queuing
        // duplicate jobs; if no printer is found, it is re-enabled at once instead.
        boton.setEnabled(false);
        Servidor servidor = (Servidor) PrileNia.getInstancia().getComboServidores().getSelectedItem();
        // The printer name comes from the "pedido" label configuration stored for this server's
        // id.
        String nombreImpresoraPedidos = new ConfiguracionEtiqueta("pedido", servidor.getId()).getImpresora();
        PrintService impresoraPedidos = PrileNia.obtenerImpresora(nombreImpresoraPedidos);
    
        if(impresoraPedidos == null) {
            Logger.getGlobal().log(Level.WARNING, "La impresora no está seleccionada.");
            boton.setEnabled(true);
            return;
        }
        
        boolean esVaciaPedidos = Impresora.comprobarVacia(nombreImpresoraPedidos);
        
        TrabajoImpresion impresion = new TrabajoImpresion();
        impresion.imprimirCierreDhl(cierre, impresoraPedidos, servidor.getId(), !esVaciaPedidos,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            // The completion listener reloads the list from the server and then
                            // frees the button that started the job.
                            refrescarListado();
                            boton.setEnabled(true);
                    }
        });
        // The job is only queued here; printing happens through CentralizadorImpresion, and this
        // method returns without waiting for it.
        CentralizadorImpresion.agregarTrabajo(impresion);
    }
    
    private void btnGenerarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGenerarActionPerformed
        // Passes an empty close name, whereas the list buttons pass the name of an existing close.
        imprimirCierre("", btnGenerar);
    }//GEN-LAST:event_btnGenerarActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnGenerar;
    private javax.swing.JPanel panelCierres;
    // End of variables declaration//GEN-END:variables
}
