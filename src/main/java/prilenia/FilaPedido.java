/*
 * Builds one Swing row for an order held as a JSONObject, showing its totals, state, carrier,
 * store, package count and product photos, with print, state and carrier actions. The constructor
 * fills and shows or hides controls from the JSON and from PrileNia properties. Print buttons
 * either queue a TrabajoImpresion on CentralizadorImpresion for this order or, with the mass
 * toggle on, hand the parent panel to PrileNia. State and carrier edits pass through vetoable
 * combo models that ask for confirmation and then send a Comunicador request; two volatile flags
 * let code change a selection without that prompt.
 */
package prilenia;

import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.EstadoPedido;
import prilenia.otros.Fecha;
import prilenia.otros.Local;
import prilenia.otros.Transportista;
import prilenia.otros.Utiles;
import prilenia.otros.VetoableChangeEvent;
import prilenia.otros.VetoableComboBoxModel;
import prilenia.otros.VetoableComboBoxSelectionListener;
import prilenia.red.AccionRedInsertarBultos;
import prilenia.red.AccionRedModificarEstado;
import prilenia.red.AccionRedModificarTransportista;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row per order; equality depends only on the order id from datos, so two rows built from
 * different JSON objects for the same id compare equal.
 */
public class FilaPedido extends JPanel {

	/**
	 * Order data shared with callers through getDatos; setters, setIdLocal and the state-change
	 * server callback write into it, so other holders of the object see those changes.
	 */
	private JSONObject datos;
	/**
	 * When false, the state combo's vetoable listener accepts any selection without asking or
	 * calling the server; it is cleared only around programmatic selections and restored right
	 * after. Volatile so a write made on one thread is seen on another.
	 */
	private volatile boolean procesarCambioEstado = true;
	/**
	 * Same role as procesarCambioEstado, for the carrier combo.
	 */
	private volatile boolean procesarCambioTransportista = true;
	/**
	 * Base server address, used both to build request URLs with PrileNia.urlModulo and to build
	 * the carrier image URL; pass is sent as the "passRemota" filter on every Comunicador request
	 * from this row.
	 */
	private final String url, pass;
	/**
	 * Stores the row can be assigned to; an empty map hides the store button in the full
	 * constructor and makes setEstadoBtnLocal do nothing.
	 */
	private final Map<Long, Local> locales;
	/**
	 * The package field's initial border, saved so each key release can restore it before a new
	 * request and drop a previous green success border.
	 */
	private Border bordeBultos;

	/**
	 * Keeps only the data and builds no components: every Swing field stays null and locales is
	 * null, so only methods that read datos (getId, the is/get accessors, equals) can be used on a
	 * row made this way. visualizarImpreso checks for this case.
	 */
	public FilaPedido(JSONObject datos) {
		this.datos = datos;
		url = "";
		pass = "";
		locales = null;
	}

	/**
	 * Creates new form FilaPedido
	 */
	public FilaPedido(JSONObject datos, Map<Long, EstadoPedido> estadosPosibles, Map<Long, Transportista> transportistasPosibles,
			String url, String pass, Map<Long, Local> locales) {
		// Must run first: it creates every component the rest of the constructor uses, and the
		// vetoable models must replace the default ones before any item is added.
		this.initComponents();
		listEstadoPedido.setModel(new VetoableComboBoxModel());
		listTransportista.setModel(new VetoableComboBoxModel());
		this.datos = datos;
		this.url = url;
		this.pass = pass;
		this.locales = locales;
		// Saved before any request can change the border.
		bordeBultos = txtNumBultos.getBorder();
		// The package field and its label appear only when the order already has a positive count,
		// e.g. bultos 3 shows "3"; with 0 both are hidden. A locked count ("bultosBloqueado")
		// leaves the field visible but disabled.
		if (datos.getLong("bultos") > 0) {
			txtNumBultos.setText(String.valueOf(datos.getLong("bultos")));
			if (datos.getBoolean("bultosBloqueado")) {
				txtNumBultos.setEnabled(false);
			}
		} else {
			txtNumBultos.setVisible(false);
			lblBultos.setVisible(false);
		}
		// The extra print button is kept only when esSpartoo matches the payment method; the
		// credit-note button stays visible but is disabled when the order has none.
		if (!esSpartoo()) {
			btnImprimirSpartoo.setVisible(false);
		}
		if (!datos.getBoolean("tieneAbono")) {
			btnImprimirAbono.setEnabled(false);
		}
		// The store button shows only if the "desactivarBotonLocal" property is not "1" and at
		// least one store exists. Its text is the store's name when "local" is positive and known,
		// otherwise "Sin local"; the html wrapper lets long names wrap.
		btnLocal.setVisible(!PrileNia.getInstancia().getPropiedad("desactivarBotonLocal").equals("1") && !locales.isEmpty());
		if (!locales.isEmpty()) {
			if (datos.optLong("local") > 0 && locales.containsKey(datos.getLong("local"))) {
				btnLocal.setText("<html>" + locales.get(datos.getLong("local")).getNombre() + "</html>");
			} else {
				btnLocal.setText("<html>Sin local</html>");
			}
		}
		// The "printed" label starts empty and gets its icon if any of the three documents was
		// already downloaded.
		lblImpreso.setText("");
		if (datos.getBoolean("facturaDescargado")
				|| datos.getBoolean("pedidoDescargado")
				|| datos.getBoolean("etiquetaDescargado")) {
			visualizarImpreso();
		}
		// Re-applies the printed-button mode from the "estadoBotonesImpresos" property to each
		// document already printed, using the same rule that runs after a print completes.
		int estadoBotonesImpresos = Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("estadoBotonesImpresos"));
		if (estadoBotonesImpresos != 0) {
			if (datos.getBoolean("facturaDescargado")) {
				modificarBotonImprimir(btnImprimirFactura, estadoBotonesImpresos, " la factura");
			}
			if (datos.getBoolean("pedidoDescargado")) {
				modificarBotonImprimir(btnImprimirPedido, estadoBotonesImpresos, " el pedido");
			}
			if (datos.getBoolean("etiquetaDescargado")) {
				modificarBotonImprimir(btnImprimirEtiqueta, estadoBotonesImpresos, " la etiqueta");
			}
		}
		// The incidence label shows only an icon, and only for orders flagged with one; otherwise
		// it is left blank.
		lblIncidencia.setText(null);
		if (datos.getBoolean("incidencia")) {
			lblIncidencia.setIcon(new ImageIcon(PrileNia.class.getResource("imagenes/incidencia_mini.png")));
		}
		lblTotalPedido.setText(datos.getString("totalPedido"));
		lblTotalArticulos.setText(datos.getString("totalArticulos"));
		lblTotalEnvio.setText(datos.getString("totalEnvio"));
		JSONObject direccion = datos.getJSONObject("direccion");
		// If the JSON has no address object, the country label is cleared instead of failing on a
		// missing key lookup.
		lblIsoPais.setText(direccion != null ? direccion.optString("isoPais") : null);
		try {
			// Loads the carrier's small image through the shared image store at 30 by 30 pixels,
			// from a path built with the server address and the carrier id. A malformed address is
			// only logged and the button keeps its text.
			btnImprimirEtiqueta.setIcon(PrileNia.getAlmacenImagenes().obtenerImagen(new URL(url + "/img/tmp/carrier_mini_"
					+ datos.getString("id_transportista") + "_1.jpg"), "", btnImprimirEtiqueta, 30, 30));
		} catch (MalformedURLException ex) {
			Logger.getGlobal().log(Level.INFO, null, ex);
		}
		lblMontando.setText("");
		// When someone is assembling the order, the label lists employee, start time and, if
		// present, end time on separate html lines; with a null "montando" it stays empty.
		if (!datos.isNull("montando")) {
			JSONObject montando = datos.getJSONObject("montando");
			StringBuilder texto = new StringBuilder();
			texto.append("<html>");
			texto.append(montando.getString("empleado"));
			texto.append("<br/>");
			texto.append(montando.getString("fechaInicio"));
			if (!montando.isNull("fechaFin")) {
				texto.append("<br/>");
				texto.append(montando.getString("fechaFin"));
			}
			texto.append("</html>");
			lblMontando.setText(texto.toString());
		}
		// The reference button shows the order code above its formatted creation time; "creacion"
		// is multiplied by 1000 before it is handed to Fecha.
		btnReferencia.setText("<html><p>" + datos.getString("codigo") + "</p><p>" + new Fecha(datos.getLong("creacion") * 1000).formateada() + "</p></html>");
		// The open-order link gets a hand cursor unless "desactivarEnlacePedido" is "1", in which
		// case the link is hidden.
		if (!PrileNia.getInstancia().getPropiedad("desactivarEnlacePedido").equals("1")) {
			lblAbrirPedido.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			lblAbrirPedido.setVisible(false);
		}
		// The enabled state is set before the renderer is installed; the renderer reads it on
		// every paint to grey the text of a disabled combo.
		setEstadoComboCambioEstado(!PrileNia.getInstancia().getPropiedad("desactivarComboEstado").equals("1"));
		// The order's current state is looked up before filling the combo; an id missing from the
		// map leaves no initial selection and the default background.
		EstadoPedido estado = estadosPosibles.get(datos.getLong("estado"));
		for (EstadoPedido estadoPosible : estadosPosibles.values()) {
			listEstadoPedido.addItem(estadoPosible);
		}
		// Each list cell is painted with its state's own colour, and the combo's background is set
		// to the selected state's colour, so the colour follows the state both in the list and in
		// the closed box.
		listEstadoPedido.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component ret = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (ret != null && value != null && EstadoPedido.class.isInstance(value)) {
					ret.setBackground(((EstadoPedido) value).getColor());
				}
				if (ret != null && !listEstadoPedido.isEnabled()) {
					ret.setForeground(Color.GRAY);
				}
				return ret;
			}
		});
		if (estado != null) {
			listEstadoPedido.setSelectedItem(estado);
			listEstadoPedido.setBackground(estado.getColor());
		}
		((VetoableComboBoxModel) listEstadoPedido.getModel()).addVetoableSelectionListener(new VetoableComboBoxSelectionListener() {
			@Override
			public boolean selectionChanged(VetoableChangeEvent e) {
				boolean resultado = false;
				if (procesarCambioEstado) {
					// In mass mode the choice goes to PrileNia along with the parent panel
					// that holds the rows. This row does not call the server here.
					if (btnMasivo.isSelected()) {
						if (JOptionPane.showConfirmDialog(null, "<html>¿Seguro que deseas cambiar <b>masivamente</b> el estado de los pedidos?</html>", "Cambiar estado", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							PrileNia.getInstancia().solicitarCambioMasivo((EstadoPedido) listEstadoPedido.getSelectedItem(), (JPanel) getParent());
							resultado = true;
						}
					} else {
						if (JOptionPane.showConfirmDialog(null, "¿Seguro que deseas cambiar el estado del pedido?", "Cambiar estado", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							listEstadoPedidoCambiada();
							resultado = true;
						}
					}
				} else {
					resultado = true;
				}
				return resultado;
			}
		});
		// Payment information is wrapped in html so the label can wrap it within its fixed
		// 140-pixel width.
		lblFormaPago.setText("<html>" + datos.getString("informacionAdicional") + "</html>");
		// Each property set to "1" hides the matching control; the carrier combo is disabled
		// rather than hidden.
		setEstadoCambioMasivo(!PrileNia.getInstancia().getPropiedad("desactivarCambioMasivo").equals("1"));
		setEstadoBtnImprimirFactura(!PrileNia.getInstancia().getPropiedad("desactivarImprimirFactura").equals("1"));
		setEstadoBtnImprimirPedido(!PrileNia.getInstancia().getPropiedad("desactivarImprimirPedido").equals("1"));
		setEstadoBtnImprimirEtiqueta(!PrileNia.getInstancia().getPropiedad("desactivarImprimirEtiqueta").equals("1"));
		setEstadoComboCambioMensajero(!PrileNia.getInstancia().getPropiedad("desactivarComboMensajero").equals("1"));
		for (Transportista transportistaPosible : transportistasPosibles.values()) {
			listTransportista.addItem(transportistaPosible);
		}
		// The carrier is matched by "referenciaTransportista", not by the id used for the image;
		// an unknown value leaves the combo without an initial selection.
		Transportista transportista = transportistasPosibles.get(datos.getLong("referenciaTransportista"));
		if (transportista != null) {
			listTransportista.setSelectedItem(transportista);
		}
		((VetoableComboBoxModel) listTransportista.getModel()).addVetoableSelectionListener(new VetoableComboBoxSelectionListener() {
			@Override
			public boolean selectionChanged(VetoableChangeEvent e) {
				boolean resultado = false;
				if (procesarCambioTransportista) {
					if (btnMasivo.isSelected()) {
						if (JOptionPane.showConfirmDialog(null, "<html>¿Seguro que deseas cambiar <b>masivamente</b> el transportista de los pedidos?</html>", "Cambiar transportista", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							PrileNia.getInstancia().solicitarCambioMasivoTransportista((Transportista) listTransportista.getSelectedItem(), (JPanel) getParent());
							resultado = true;
						}
					} else {
						if (JOptionPane.showConfirmDialog(null, "¿Seguro que deseas cambiar el transportista del pedido?", "Cambiar transportista", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							listTransportistaCambiada();
							resultado = true;
						}
					}
				} else {
					resultado = true;
				}
				return resultado;
			}
		});
		// Only when "mostrarProductosPrincipal" is "1" are photos loaded into the horizontally
		// scrolling strip at 80 by 80 pixels, with the scroll step set to 85 (image plus 5-pixel
		// gap).
		if (PrileNia.getInstancia().getPropiedad("mostrarProductosPrincipal").equals("1")) {
			int i = 1;
			jScrollPane1.getHorizontalScrollBar().setUnitIncrement(85);
			JSONArray productos = datos.getJSONArray("productos");
			int cantidad = productos.length();
			// A 5-pixel spacer follows an image only while i is below the product count. With 3
			// products that all have images: i=1 image and spacer, i=2 image and spacer, i=3 image
			// and no spacer. Products with an empty image URL are skipped without advancing i.
			for (Object obj : productos) {
				JSONObject producto = (JSONObject) obj;
				if (!producto.getString("urlImagen").isEmpty()) {
					try {
						JLabel lblImagen = new JLabel();
						lblImagen.setIcon(PrileNia.getAlmacenImagenes().obtenerImagen(new URL(producto.getString("urlImagen")), "", lblImagen, 80, 80));
						panelFotos.add(lblImagen);
						if (i < cantidad) {
							panelFotos.add(Box.createRigidArea(new Dimension(5, 0)));
						}
						i++;
					} catch (MalformedURLException ex) {
						Logger.getGlobal().log(Level.INFO, null, ex);
					}
				}
			}
		}
	}

	/**
	 * Mode 1 disables the button; mode 2 replaces its first action listener with one that asks
	 * before calling the original; any other value changes nothing. It assumes the button has at
	 * least one listener.
	 */
	private void modificarBotonImprimir(JButton btn, int estadoBotonesImpresos, String mensajeFinal) {
		if (estadoBotonesImpresos == 1) {
			btn.setEnabled(false);
		} else if (estadoBotonesImpresos == 2 && !(btn.getActionListeners()[0] instanceof AbstractAction)) {
			// A button that already asks (its listener is the AbstractAction below) is not wrapped
			// again, so each reprint asks once.
			final ActionListener actionListener = btn.getActionListeners()[0];
			btn.removeActionListener(actionListener);
			btn.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (JOptionPane.showConfirmDialog(null, "<html>¿Seguro que deseas <b>volver</b> a imprimir " + mensajeFinal + "?</html>", "Reimprimir", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						actionListener.actionPerformed(e);
					}
				}
			});
		}
	}

	/**
	 * Guarded by a null check so it can be called on a row that never built its components.
	 */
	public void visualizarImpreso() {
		if (lblImpreso != null) {
			lblImpreso.setToolTipText("Imprimido");
			lblImpreso.setIcon(new ImageIcon(PrileNia.class.getResource("imagenes/imprimido.png")));
		}
	}

	/**
	 * True when this order's id is in the list; the order of the list does not matter.
	 */
	public boolean inArray(List<Long> ids) {
		return ids.contains(datos.getLong("id"));
	}

	public long getId() {
		return datos.getLong("id");
	}

	public boolean isFacturaDescargada() {
		return datos.getBoolean("facturaDescargado");
	}

	public boolean isPedidoDescargado() {
		return datos.getBoolean("pedidoDescargado");
	}

	public boolean isEtiquetaDescargada() {
		return datos.getBoolean("etiquetaDescargado");
	}

	public boolean isPagado() {
		return datos.getBoolean("pagado");
	}

	public boolean isMasivo() {
		return btnMasivo.isSelected();
	}

	/**
	 * A null "tipoEtiqueta" becomes an empty string, so callers such as ConfiguracionEtiqueta
	 * always receive a non-null type.
	 */
	public String getTipoEtiqueta() {
		return datos.isNull("tipoEtiqueta") ? "" : datos.getString("tipoEtiqueta");
	}

	public void setFacturaDescargada(boolean descargado) {
		datos.put("facturaDescargado", descargado);
	}

	public void setPedidoDescargado(boolean descargado) {
		datos.put("pedidoDescargado", descargado);
	}

	public void setEtiquetaDescargada(boolean descargado) {
		datos.put("etiquetaDescargado", descargado);
	}

	public void setEstadoComboCambioMensajero(boolean estado) {
		listTransportista.setEnabled(estado);
	}

	public void setEstadoComboCambioEstado(boolean estado) {
		listEstadoPedido.setEnabled(estado);
	}

	public void setEstadoCambioMasivo(boolean estado) {
		btnMasivo.setVisible(estado);
	}

	public void setEstadoBtnImprimirFactura(boolean estado) {
		btnImprimirFactura.setVisible(estado);
	}

	public void setEstadoBtnImprimirEtiqueta(boolean estado) {
		btnImprimirEtiqueta.setVisible(estado);
	}

	public void setEstadoBtnImprimirPedido(boolean estado) {
		btnImprimirPedido.setVisible(estado);
	}

	/**
	 * With no stores the button stays hidden whatever is asked, matching the constructor.
	 */
	public void setEstadoBtnLocal(boolean estado) {
		if (!locales.isEmpty()) {
			btnLocal.setVisible(estado);
		}
	}

	public String getUrl() {
		return url;
	}

	public String getPass() {
		return pass;
	}

	/**
	 * optLong returns 0 when "estado" is missing instead of throwing.
	 */
	public long getIdEstado() {
		return datos.optLong("estado");
	}

	public JSONArray getProductos() {
		return (JSONArray) datos.get("productos");
	}

	/**
	 * Compares the payment method with a fixed name, ignoring case; this decides whether the extra
	 * print button is shown.
	 */
	public boolean esSpartoo() {
		return datos.getString("formaPago").equalsIgnoreCase("spartoo");
	}

	/**
	 * Returns 0 when the order has no "local" key.
	 */
	public long getIdLocal() {
		return datos.optLong("local");
	}

	public JSONObject getDatos() {
		return datos;
	}

	/**
	 * Stores the new id in datos and refreshes the button text; an id not in the map, such as 0,
	 * shows "Sin local".
	 */
	public void setIdLocal(long idLocal) {
		datos.put("local", idLocal);
		if (locales.containsKey(idLocal)) {
			btnLocal.setText("<html>" + locales.get(idLocal).getNombre() + "</html>");
		} else {
			btnLocal.setText("<html>Sin local</html>");
		}
	}

	/**
	 * Returns a new HashMap, so adding or removing entries does not touch this row's map; the
	 * Local objects themselves are shared.
	 */
	public Map<Long, Local> getLocales() {
		return new HashMap<>(locales);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnImprimirEtiqueta = new javax.swing.JButton();
        btnImprimirPedido = new javax.swing.JButton();
        btnImprimirFactura = new javax.swing.JButton();
        listEstadoPedido = new javax.swing.JComboBox<>();
        btnReferencia = new javax.swing.JButton();
        lblIncidencia = new javax.swing.JLabel();
        btnMasivo = new javax.swing.JToggleButton();
        lblMontando = new javax.swing.JLabel();
        listTransportista = new javax.swing.JComboBox<>();
        lblFormaPago = new javax.swing.JLabel();
        lblImpreso = new javax.swing.JLabel();
        btnImprimirSpartoo = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        lblIsoPais = new javax.swing.JLabel();
        btnLocal = new javax.swing.JButton();
        lblAbrirPedido = new javax.swing.JLabel();
        btnImprimirAbono = new javax.swing.JButton();
        panelContenedorFotos = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        panelFotos = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        lblTotalPedido = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        lblTotalArticulos = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        lblTotalEnvio = new javax.swing.JLabel();
        lblBultos = new javax.swing.JLabel();
        txtNumBultos = new javax.swing.JTextField();

        // The row's size limits; the absolute layout below places every component at fixed pixel
        // coordinates inside this area.
        setMaximumSize(new java.awt.Dimension(1600, 68));
        setMinimumSize(new java.awt.Dimension(893, 111));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(1146, 142));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnImprimirEtiqueta.setText("<html>Imprimir etiqueta</html>");
        btnImprimirEtiqueta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirEtiquetaActionPerformed(evt);
            }
        });
        add(btnImprimirEtiqueta, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, 123, 44));

        btnImprimirPedido.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimirPedido.setText("<html>Imprimir<br/> pedido</html>");
        btnImprimirPedido.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btnImprimirPedido.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnImprimirPedido.setMinimumSize(new java.awt.Dimension(60, 44));
        btnImprimirPedido.setPreferredSize(new java.awt.Dimension(60, 44));
        btnImprimirPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirPedidoActionPerformed(evt);
            }
        });
        add(btnImprimirPedido, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 10, 60, 44));

        btnImprimirFactura.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimirFactura.setText("<html>Imprimir<br/> factura</html>");
        btnImprimirFactura.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btnImprimirFactura.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnImprimirFactura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirFacturaActionPerformed(evt);
            }
        });
        add(btnImprimirFactura, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 10, 60, 44));

        listEstadoPedido.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        add(listEstadoPedido, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 60, 450, 43));

        btnReferencia.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        btnReferencia.setText("referencia");
        btnReferencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReferenciaActionPerformed(evt);
            }
        });
        add(btnReferencia, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 10, 119, 44));

        lblIncidencia.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblIncidencia.setText("Incidencia");
        lblIncidencia.setToolTipText("Incidencia");
        add(lblIncidencia, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 10, 50, 50));

        btnMasivo.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        btnMasivo.setText("<html>Cambio<br/> masivo</html>");
        add(btnMasivo, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 60, 60, 44));

        lblMontando.setText("Montaje");
        lblMontando.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        add(lblMontando, new org.netbeans.lib.awtextra.AbsoluteConstraints(980, 10, 140, 50));

        listTransportista.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        listTransportista.setPreferredSize(new java.awt.Dimension(38, 39));
        add(listTransportista, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 60, 450, 43));

        lblFormaPago.setText("Forma de pago");
        lblFormaPago.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        add(lblFormaPago, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 10, 140, 50));

        lblImpreso.setText("Impreso");
        add(lblImpreso, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, -1, 50));

        btnImprimirSpartoo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimirSpartoo.setText("<html>Imprimir<br/>Spartoo</html>");
        btnImprimirSpartoo.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btnImprimirSpartoo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnImprimirSpartoo.setMaximumSize(new java.awt.Dimension(78, 48));
        btnImprimirSpartoo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirSpartooActionPerformed(evt);
            }
        });
        add(btnImprimirSpartoo, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 10, 60, 44));

        jLabel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 135, 1040, 2));

        lblIsoPais.setText("iso");
        add(lblIsoPais, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 80, -1, -1));

        btnLocal.setText("Local");
        btnLocal.setMaximumSize(new java.awt.Dimension(78, 48));
        btnLocal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLocalActionPerformed(evt);
            }
        });
        add(btnLocal, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 10, 115, 44));

        lblAbrirPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblAbrirPedido.setForeground(java.awt.SystemColor.textHighlight);
        lblAbrirPedido.setText("Abrir pedido en Prestashop");
        lblAbrirPedido.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAbrirPedidoMouseClicked(evt);
            }
        });
        add(lblAbrirPedido, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 110, -1, -1));

        btnImprimirAbono.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimirAbono.setText("<html>Imprimir<br/> abono</html>");
        btnImprimirAbono.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btnImprimirAbono.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnImprimirAbono.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirAbonoActionPerformed(evt);
            }
        });
        add(btnImprimirAbono, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 10, 60, 44));

        // The photos live in a BoxLayout strip inside a borderless scroll pane that is placed at
        // 80 by 100 pixels at the left of the row.
        panelContenedorFotos.setLayout(new javax.swing.BoxLayout(panelContenedorFotos, javax.swing.BoxLayout.LINE_AXIS));

        jScrollPane1.setBorder(null);

        panelFotos.setLayout(new javax.swing.BoxLayout(panelFotos, javax.swing.BoxLayout.LINE_AXIS));
        jScrollPane1.setViewportView(panelFotos);

        panelContenedorFotos.add(jScrollPane1);

        add(panelContenedorFotos, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, 100));

        jLabel2.setText("Total pedido:");
        add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(424, 115, -1, -1));

        lblTotalPedido.setText("0");
        add(lblTotalPedido, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 115, -1, -1));

        jLabel3.setText("Total artículos:");
        add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 115, -1, -1));

        lblTotalArticulos.setText("0");
        add(lblTotalArticulos, new org.netbeans.lib.awtextra.AbsoluteConstraints(686, 115, -1, -1));

        jLabel4.setText("Total envío:");
        add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(786, 115, -1, -1));

        lblTotalEnvio.setText("0");
        add(lblTotalEnvio, new org.netbeans.lib.awtextra.AbsoluteConstraints(855, 115, -1, -1));

        lblBultos.setText("Bultos:");
        add(lblBultos, new org.netbeans.lib.awtextra.AbsoluteConstraints(975, 111, -1, -1));

        // Each released key may send a request, see txtNumBultosKeyReleased.
        txtNumBultos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtNumBultosKeyReleased(evt);
            }
        });
        add(txtNumBultos, new org.netbeans.lib.awtextra.AbsoluteConstraints(1020, 107, 60, -1));

        getAccessibleContext().setAccessibleName("");
    }// </editor-fold>//GEN-END:initComponents

	private void btnReferenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReferenciaActionPerformed
		// Opens the order detail window over this row's data; the "infoPedidoReducida" property
		// set to "1" requests the reduced form.
		new InfoPedido(null, datos, PrileNia.getInstancia().getPropiedad("infoPedidoReducida").equals("1"), this).setVisible(true);
	}//GEN-LAST:event_btnReferenciaActionPerformed

	/**
	 * In mass mode the click, with its event and the parent panel, goes to PrileNia under this
	 * button's own numeric code; otherwise this order's sheet prints and, if
	 * "imprimirPedidosConEtiquetas" is "1", its label as well.
	 */
	private void btnImprimirPedidoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirPedidoActionPerformed
		if (btnMasivo.isSelected()) {
			PrileNia.getInstancia().impresionMasiva(3, (JPanel) getParent(), evt);
		} else {
			imprimirPedido(evt);
			if (PrileNia.getInstancia().getPropiedad("imprimirPedidosConEtiquetas").equals("1")) {
				imprimirEtiqueta(evt);
			}
		}
	}//GEN-LAST:event_btnImprimirPedidoActionPerformed

	/**
	 * Disables the clicked button until the job finishes. The printer comes from PrileNia, and the
	 * boolean tells the job whether a printer name is configured. On completion the callback marks
	 * the row printed, re-enables the button and reapplies the printed-button mode; the job runs
	 * once CentralizadorImpresion takes it.
	 */
	public void imprimirPedido(ActionEvent evt) {
		((Component) evt.getSource()).setEnabled(false);
		TrabajoImpresion impresion = new TrabajoImpresion();
		impresion.imprimirPedido(getId(), PrileNia.getInstancia().getImpresoraPedidos(), 0, !Impresora.comprobarVacia(PrileNia.getInstancia().getNombreImpresoraPedidos()), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FilaPedido.this.visualizarImpreso();
				((Component) evt.getSource()).setEnabled(true);
				int estadoBotonesImpresos = Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("estadoBotonesImpresos"));
				FilaPedido.this.modificarBotonImprimir((JButton) evt.getSource(), estadoBotonesImpresos, " el pedido");
			}
		});
		CentralizadorImpresion.agregarTrabajo(impresion);
	}

	/**
	 * Same pattern as the order-sheet button, with the label printed first and the order sheet
	 * second when both are configured.
	 */
	private void btnImprimirEtiquetaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirEtiquetaActionPerformed
		if (btnMasivo.isSelected()) {
			PrileNia.getInstancia().impresionMasiva(1, (JPanel) getParent(), evt);
		} else {
			imprimirEtiqueta(evt);
			if (PrileNia.getInstancia().getPropiedad("imprimirPedidosConEtiquetas").equals("1")) {
				imprimirPedido(evt);
			}
		}
	}//GEN-LAST:event_btnImprimirEtiquetaActionPerformed

	/**
	 * The label printer comes from ConfiguracionEtiqueta for this order's label type. If
	 * "ventanaImpresion" is "1", a PosicionEtiqueta window opens and nothing is queued or disabled
	 * here. Otherwise the job is queued like the other documents, with the order's "inversa" flag
	 * passed last.
	 */
	public void imprimirEtiqueta(ActionEvent evt) {
		ConfiguracionEtiqueta configuracion = new ConfiguracionEtiqueta(getTipoEtiqueta());
		if (PrileNia.getInstancia().getPropiedad("ventanaImpresion").equals("1")) {
			new PosicionEtiqueta(getId(), configuracion, getTipoEtiqueta()).setVisible(true);
		} else {
			((Component) evt.getSource()).setEnabled(false);
			String nombreImpresora = configuracion.getImpresora();
			PrintService impresora = PrileNia.obtenerImpresora(nombreImpresora);
			TrabajoImpresion impresion = new TrabajoImpresion();
			impresion.imprimirEtiqueta(getId(), impresora, getTipoEtiqueta(), 0,
					!Impresora.comprobarVacia(nombreImpresora), true, false, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							FilaPedido.this.visualizarImpreso();
							((Component) evt.getSource()).setEnabled(true);
							int estadoBotonesImpresos = Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("estadoBotonesImpresos"));
							FilaPedido.this.modificarBotonImprimir((JButton) evt.getSource(), estadoBotonesImpresos, " la etiqueta");
						}
					}, datos.getBoolean("inversa"));
			CentralizadorImpresion.agregarTrabajo(impresion);
		}
	}

	/**
	 * Mass mode forwards the click under the invoice's own code; otherwise only this order's
	 * invoice prints.
	 */
	private void btnImprimirFacturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirFacturaActionPerformed
		if (btnMasivo.isSelected()) {
			PrileNia.getInstancia().impresionMasiva(2, (JPanel) getParent(), evt);
		} else {
			imprimirFactura(evt);
		}
	}//GEN-LAST:event_btnImprimirFacturaActionPerformed

	/**
	 * Uses the invoice printer from PrileNia; completion marks the row printed, re-enables the
	 * button and reapplies the printed-button mode with the invoice message.
	 */
	public void imprimirFactura(ActionEvent evt) {
		((Component) evt.getSource()).setEnabled(false);
		TrabajoImpresion impresion = new TrabajoImpresion();
		impresion.imprimirFactura(getId(), PrileNia.getInstancia().getImpresoraFacturas(), 0, !Impresora.comprobarVacia(PrileNia.getInstancia().getNombreImpresoraFacturas()), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FilaPedido.this.visualizarImpreso();
				((Component) evt.getSource()).setEnabled(true);
				int estadoBotonesImpresos = Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("estadoBotonesImpresos"));
				FilaPedido.this.modificarBotonImprimir((JButton) evt.getSource(), estadoBotonesImpresos, " la factura");
			}
		});
		CentralizadorImpresion.agregarTrabajo(impresion);
	}

	/**
	 * Shares the invoice printer; its callback only re-enables the button, so printing a credit
	 * note neither marks the row printed nor changes the button's mode.
	 */
	public void imprimirAbono(ActionEvent evt) {
		((Component) evt.getSource()).setEnabled(false);
		TrabajoImpresion impresion = new TrabajoImpresion();
		impresion.imprimirAbono(getId(), PrileNia.getInstancia().getImpresoraFacturas(), 0,
				!Impresora.comprobarVacia(PrileNia.getInstancia().getNombreImpresoraFacturas()), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						((Component) evt.getSource()).setEnabled(true);
					}
				});
		CentralizadorImpresion.agregarTrabajo(impresion);
	}

	/**
	 * Mass mode forwards under this button's own code; otherwise the single job prints.
	 */
	private void btnImprimirSpartooActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirSpartooActionPerformed
		if (btnMasivo.isSelected()) {
			PrileNia.getInstancia().impresionMasiva(4, (JPanel) getParent(), evt);
		} else {
			imprimirSpartoo(evt);
		}
	}//GEN-LAST:event_btnImprimirSpartooActionPerformed

	/**
	 * The store dialog receives this row and can call setIdLocal on it.
	 */
	private void btnLocalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLocalActionPerformed
		new LocalPedido(this).setVisible(true);
	}//GEN-LAST:event_btnLocalActionPerformed

	private void lblAbrirPedidoMouseClicked(java.awt.event.MouseEvent evt) {
		PrileNia.abrirNavegador(datos.getString("enlacePedido"));
	}

	private void btnImprimirAbonoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirAbonoActionPerformed
		if (btnMasivo.isSelected()) {
			PrileNia.getInstancia().impresionMasiva(5, (JPanel) getParent(), evt);
		} else {
			imprimirAbono(evt);
		}
	}//GEN-LAST:event_btnImprimirAbonoActionPerformed

	/**
	 * Every key release with non-blank text disables the field and sends the parsed count
	 * (Utiles.parsearInt with 0 as fallback argument) for this order. On success the border turns
	 * green; in both outcomes the field is re-enabled and focused again so typing can continue.
	 */
	private void txtNumBultosKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumBultosKeyReleased
		txtNumBultos.setBorder(bordeBultos);
		if (!txtNumBultos.getText().trim().isEmpty()) {
			txtNumBultos.setEnabled(false);
			Comunicador comunicador = new Comunicador(url + PrileNia.urlModulo, new AccionRedInsertarBultos(getId(), Utiles.parsearInt(txtNumBultos.getText(), 0)), new EventoRedListener() {
				@Override
				public void comunicacionCompletada(EventoRed evt) {
					if (evt.isCorrecto()) {
						txtNumBultos.setBorder(BorderFactory.createLineBorder(Color.GREEN, 1));
					}
					txtNumBultos.setEnabled(true);
					txtNumBultos.requestFocusInWindow();
				}
			});
			comunicador.setLog(Logger.getGlobal());
			comunicador.setFiltro("passRemota", pass);
			comunicador.ejecutarAccion();
		}
	}//GEN-LAST:event_txtNumBultosKeyReleased

	/**
	 * Uses the order-sheet printer; the callback only re-enables the button, so the row is not
	 * marked printed.
	 */
	public void imprimirSpartoo(ActionEvent evt) {
		((Component) evt.getSource()).setEnabled(false);
		PrintService impresora = PrileNia.getInstancia().getImpresoraPedidos();
		boolean esVacia = Impresora.comprobarVacia(PrileNia.getInstancia().getNombreImpresoraPedidos());
		TrabajoImpresion impresion = new TrabajoImpresion();
		impresion.imprimirSpartoo(getId(), impresora, 0, !esVacia, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((Component) evt.getSource()).setEnabled(true);
			}
		});
		CentralizadorImpresion.agregarTrabajo(impresion);
	}

	/**
	 * Colours the combo at once with the new state, then sends it. On success the same item is
	 * reselected with the flag off so no prompt appears, and "estado" in datos is updated; on
	 * failure datos keeps the old state while the combo shows the new one.
	 */
	private void listEstadoPedidoCambiada() {
		listEstadoPedido.setBackground(((EstadoPedido) listEstadoPedido.getSelectedItem()).getColor());
		Comunicador comunicador = new Comunicador(
				url + PrileNia.urlModulo,
				new AccionRedModificarEstado(getId(), ((EstadoPedido) listEstadoPedido.getSelectedItem()).getId()),
				new EventoRedListener() {
			@Override
			public void comunicacionCompletada(EventoRed evt) {
				if (evt.isCorrecto()) {
					procesarCambioEstado = false;
					listEstadoPedido.setSelectedItem(listEstadoPedido.getSelectedItem());
					datos.put("estado", ((EstadoPedido) listEstadoPedido.getSelectedItem()).getId());
					procesarCambioEstado = true;
				}
			}
		});
		comunicador.setLog(Logger.getGlobal());
		comunicador.setFiltro("passRemota", pass);
		comunicador.ejecutarAccion();
	}

	/**
	 * Sends the chosen carrier's reference for this order; on success the item is reselected with
	 * the flag off. Unlike the state path, datos is not updated here.
	 */
	private void listTransportistaCambiada() {
		Comunicador comunicador = new Comunicador(
				url + PrileNia.urlModulo,
				new AccionRedModificarTransportista(getId(), ((Transportista) listTransportista.getSelectedItem()).getReferencia()),
				new EventoRedListener() {
			@Override
			public void comunicacionCompletada(EventoRed evt) {
				if (evt.isCorrecto()) {
					procesarCambioTransportista = false;
					listTransportista.setSelectedItem(listTransportista.getSelectedItem());
					procesarCambioTransportista = true;
				}
			}
		});
		comunicador.setLog(Logger.getGlobal());
		comunicador.setFiltro("passRemota", pass);
		comunicador.ejecutarAccion();
	}

	/**
	 * Sets the state with the prompt suppressed, then sends it exactly as a confirmed single
	 * change. The flag is restored before sending because the server reply reuses it.
	 */
	public void cambiarEstado(EstadoPedido estado) {
		procesarCambioEstado = false;
		listEstadoPedido.setSelectedItem(estado);
		procesarCambioEstado = true;
		listEstadoPedidoCambiada();
	}

	/**
	 * Carrier counterpart of cambiarEstado: selection without prompt, then the request.
	 */
	public void cambiarTransportista(Transportista transportista) {
		procesarCambioTransportista = false;
		listTransportista.setSelectedItem(transportista);
		procesarCambioTransportista = true;
		listTransportistaCambiada();
	}

	/**
	 * Rebuilds the list with two fixed entries first, id 0 and id -1, then the given states. It
	 * reselects the previous state when there was one and otherwise the first entry, all with the
	 * prompt suppressed so the rebuild sends nothing.
	 */
	public void actualizarComboEstados(Map<Long, EstadoPedido> estados) {
		procesarCambioEstado = false;
		EstadoPedido estadoActual = (EstadoPedido) listEstadoPedido.getSelectedItem();
		listEstadoPedido.removeAllItems();
		listEstadoPedido.addItem(new EstadoPedido(0, "Cualquiera", Color.GRAY));
		listEstadoPedido.addItem(new EstadoPedido(-1, "Incidencias", Color.GRAY));
		for (EstadoPedido estado : estados.values()) {
			listEstadoPedido.addItem(estado);
		}
		if (estadoActual != null) {
			listEstadoPedido.setSelectedItem(estadoActual);
		} else {
			listEstadoPedido.setSelectedIndex(0);
		}
		procesarCambioEstado = true;
	}

	/**
	 * Rebuilds the carrier list with the prompt suppressed and reselects the previous carrier if
	 * there was one; with none, the selection is left to the combo.
	 */
	public void actualizarComboTransportistas(Map<Long, Transportista> transportistas) {
		procesarCambioTransportista = false;
		Transportista transportistaActual = (Transportista) listTransportista.getSelectedItem();
		listTransportista.removeAllItems();
		for (Transportista transportista : transportistas.values()) {
			listTransportista.addItem(transportista);
		}
		if (transportistaActual != null) {
			listTransportista.setSelectedItem(transportistaActual);
		}
		procesarCambioTransportista = true;
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    JButton btnImprimirAbono;
    JButton btnImprimirEtiqueta;
    JButton btnImprimirFactura;
    JButton btnImprimirPedido;
    JButton btnImprimirSpartoo;
    JButton btnLocal;
    JToggleButton btnMasivo;
    JButton btnReferencia;
    JLabel jLabel1;
    JLabel jLabel2;
    JLabel jLabel3;
    JLabel jLabel4;
    JScrollPane jScrollPane1;
    JLabel lblAbrirPedido;
    JLabel lblBultos;
    JLabel lblFormaPago;
    JLabel lblImpreso;
    JLabel lblIncidencia;
    JLabel lblIsoPais;
    JLabel lblMontando;
    JLabel lblTotalArticulos;
    JLabel lblTotalEnvio;
    JLabel lblTotalPedido;
    JComboBox<EstadoPedido> listEstadoPedido;
    JComboBox<Transportista> listTransportista;
    JPanel panelContenedorFotos;
    JPanel panelFotos;
    JTextField txtNumBultos;
    // End of variables declaration//GEN-END:variables

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// The class check above guarantees the cast succeeds; rows are equal exactly when their
		// order ids match.
		final FilaPedido other = (FilaPedido) obj;
		return this.getId() == other.getId();
	}
}
