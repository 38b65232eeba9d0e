/*
 * Shows a modal summary of the day's sales, with captions for today's orders, sold without VAT,
 * shipping without VAT and total VAT, filled from a JSONObject given to the constructor. The
 * constructor builds the labels and GroupLayout through initComponents. It then sets the icon and
 * the title, and fills the four value labels when the object has any key. The Aceptar button is
 * the root pane's default button and disposes the dialog.
 */
package prilenia;

import prilenia.otros.Utiles;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.json.JSONObject;

/**
 * Diálogo con información de venta.
 */
public class DatosEconomicos extends JDialog {

    private JButton btnAceptar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    /**
     * Value labels. initComponents gives them placeholder texts such as "IVA:", and these stay
     * visible when the constructor receives an empty object.
     */
    private JLabel lblIVA;
    private JLabel lblPedidosHoy;
    private JLabel lblPortes;
    private JLabel lblVendido;

    /**
     * super(parent, true) makes the dialog modal, so once shown it blocks input to its owner until
     * disposed. The constructor builds the dialog but does not show it.
     */
    public DatosEconomicos(Frame parent, JSONObject datos) {
        super(parent, true);
        initComponents();
        setIconImage(PrileNia.getIcono());
        // Runs after initComponents, so this title replaces the fixed one set there.
        setTitle(PrileNia.getInstancia().getPropiedad("titulo"));
        // Only an empty object skips the fill. Any other object must hold all four keys, because
        // getLong and getString throw JSONException when a key is missing.
        if (datos.length() > 0) {
            lblPedidosHoy.setText(String.valueOf(datos.getLong("cantidadPedidos")));
            lblIVA.setText(datos.getString("iva"));
            lblPortes.setText(datos.getString("portes"));
            lblVendido.setText(datos.getString("vendido"));
        }
        // Pressing Enter in the dialog fires Aceptar, which disposes it.
        getRootPane().setDefaultButton(btnAceptar);
        Utiles.cerrarConEsc(getRootPane(), this);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        lblPedidosHoy = new JLabel();
        lblVendido = new JLabel();
        lblIVA = new JLabel();
        lblPortes = new JLabel();
        btnAceptar = new JButton();

        // Closing the window from its frame disposes it, the same as Aceptar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Informax Imprime Pedidos");

        // Font style 1 is bold and 0 is plain, all at 24 point: captions are bold and values
        // plain.
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel1.setText("Pedidos hoy:");

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel2.setText("Vendido sin IVA:");

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel3.setText("IVA total:");

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel4.setText("Portes sin IVA:");

        lblPedidosHoy.setFont(new java.awt.Font("Tahoma", 0, 24));
        lblPedidosHoy.setText("Pedidos hoy:");

        lblVendido.setFont(new java.awt.Font("Tahoma", 0, 24));
        lblVendido.setText("Vendido:");

        lblIVA.setFont(new java.awt.Font("Tahoma", 0, 24));
        lblIVA.setText("IVA:");

        lblPortes.setFont(new java.awt.Font("Tahoma", 0, 24));
        lblPortes.setText("Portes:");

        btnAceptar.setText("Aceptar");
        btnAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // Horizontally, each caption sits left of its value with a related gap. The button starts
        // 111 px from the left and is fixed at 123 px wide. The right gap is at least 49 px and
        // absorbs any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                            .addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(lblPedidosHoy))
                                    .addGroup(layout.createSequentialGroup().addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(lblIVA))
                                    .addGroup(layout.createSequentialGroup().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(lblVendido))
                                    .addGroup(layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(lblPortes))))
                            .addGroup(layout.createSequentialGroup()
                            .addGap(111, 111, 111).addComponent(btnAceptar, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(49, Short.MAX_VALUE))
        );

        // Vertically, the rows run orders, sold, shipping, then VAT, each aligned on its baseline.
        // The gap above the 44 px high button is at least 25 px and stretches.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                    layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1).addComponent(lblPedidosHoy)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(lblVendido))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel4).addComponent(lblPortes))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(lblIVA))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                    .addComponent(btnAceptar, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );

        // pack has to come first, because setLocationRelativeTo(null) centres the window on screen
        // using its size, which is only known after packing.
        pack();
        setLocationRelativeTo(null);
    }

    private void btnAceptarActionPerformed(ActionEvent evt) {
        dispose();
    }
}
