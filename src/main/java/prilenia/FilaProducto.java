/*
 * Lays out one product as a panel row. An 80 px image sits on the left, and beside it are
 * reference, EAN and quantity on the first line, the name on the second, and location and
 * remaining count on the third. The constructor builds every component through initComponents,
 * then replaces their placeholder texts with fields from a JSONObject. When the object carries a
 * non-empty image URL, it asks the application's image store for an icon sized 80 by 80, matching
 * the image column. Reference and EAN are LabelSubrayable instances, while the other values are
 * plain JLabels.
 */
package prilenia;

import prilenia.otros.LabelSubrayable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.json.JSONObject;

public class FilaProducto extends JPanel {

    private JLabel lblCantidad;
    private JTextField lblEan;
    private JLabel lblImagen;
    private JLabel lblNombre;
    private JTextField lblReferencia;
    private JLabel lblRestante;
    private JLabel lblTituloCantidad;
    private JLabel lblTituloEan;
    private JLabel lblTituloNombre;
    private JLabel lblTituloRestante;
    private JLabel lblTituloUbicacion;
    private JLabel lblTituloReferencia;
    private JLabel lblUbicacion;

    /**
     * Every key read here must exist. getString and getInt throw JSONException on a missing key,
     * and only MalformedURLException is caught, so a partial object makes the constructor fail.
     * cantidad is read as a string, and restante as an int converted to text.
     */
    public FilaProducto(JSONObject producto) {
        initComponents();

        lblCantidad.setText(producto.getString("cantidad"));
        lblEan.setText(producto.getString("ean"));
        lblNombre.setText(producto.getString("nombre"));
        lblReferencia.setText(producto.getString("referencia"));
        lblUbicacion.setText(producto.getString("ubicacion"));
        lblRestante.setText(String.valueOf(producto.getInt("restante")));
        try {
        	// Clears the "imagen" placeholder first, so a row with no URL or a malformed one shows
        	// an empty image cell.
        	lblImagen.setText("");
        	// An empty urlImagen skips the lookup. A non-empty one must parse as a URL: for
        	// example, "foto.png", which has no protocol, throws MalformedURLException.
        	if (!producto.getString("urlImagen").isEmpty())
				lblImagen.setIcon(PrileNia.getAlmacenImagenes().obtenerImagen(new URL(producto.getString("urlImagen")), "", lblImagen, 80, 80));
		} catch (MalformedURLException ex) {
			// Logged at INFO with no message, and the row is still built without an icon.
			Logger.getGlobal().log(Level.INFO, null, ex);
		}
    }

    private void initComponents() {

        lblTituloReferencia = new JLabel();
        lblTituloCantidad = new JLabel();
        lblTituloNombre = new JLabel();
        lblTituloEan = new JLabel();
        lblCantidad = new JLabel();
        lblNombre = new JLabel();
        lblTituloRestante = new JLabel();
        lblTituloUbicacion = new JLabel();
        lblUbicacion = new JLabel();
        lblRestante = new JLabel();
        lblImagen = new JLabel();
        // These are stored in JTextField fields, so LabelSubrayable is a JTextField subtype. It
        // also receives this panel.
        lblReferencia = new LabelSubrayable("", this);
        lblEan = new LabelSubrayable("",this);

        // Style 1 (bold) is used for captions and 0 (plain) for values, all at 18 point.
        lblTituloReferencia.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloReferencia.setText("Referencia:");

        lblTituloCantidad.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloCantidad.setText("Cantidad:");

        lblTituloNombre.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloNombre.setText("Nombre:");

        lblTituloEan.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloEan.setText("EAN:");

        lblCantidad.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblCantidad.setText("Cantidad:");

        lblNombre.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblNombre.setText("Nombre:");

        lblTituloRestante.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloRestante.setText("Restante:");

        lblTituloUbicacion.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTituloUbicacion.setText("Ubicación:");

        lblUbicacion.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblUbicacion.setText("Ubicación:");

        lblRestante.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblRestante.setText("Restante:");

        lblImagen.setText("imagen");

        lblReferencia.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblReferencia.setText("referencia");

        lblEan.setFont(new java.awt.Font("Tahoma", 0, 18));
        lblEan.setText("ean");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        // Horizontally, the image is fixed at 80 px, followed by a 5 px gap. Next come the name
        // pair, and beneath it the reference caption and field (preferred 90 px, stretching) with
        // the EAN caption, over the location pair. Then follow the EAN field (preferred 59 px,
        // stretching), an 18 px gap, and the quantity pair over the remaining pair.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
                .addComponent(lblImagen, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblTituloNombre)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNombre))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblTituloReferencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblReferencia, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(lblTituloEan))
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblTituloUbicacion)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblUbicacion)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblEan, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblTituloCantidad)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCantidad))
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblTituloRestante)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblRestante)))))
                .addContainerGap())
        );
        // Vertically, the image runs beside three lines aligned on their baselines: reference, EAN
        // and quantity first, the name second, and location and remaining third. The bottom gap is
        // at least 5 px, prefers 6 px and stretches to take extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblImagen, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblTituloReferencia).addComponent(lblTituloEan).addComponent(lblTituloCantidad).addComponent(lblCantidad).addComponent(lblReferencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblEan, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblTituloNombre)
                .addComponent(lblNombre))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblTituloRestante)
                .addComponent(lblTituloUbicacion)
                .addComponent(lblUbicacion)
                .addComponent(lblRestante))))
                .addGap(5, 6, Short.MAX_VALUE))
        );
    }
}
