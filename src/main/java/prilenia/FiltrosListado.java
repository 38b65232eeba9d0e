/*
 * Builds a window that edits the order-list filters for one configuration, selected by autoId, and
 * then either applies them to the list or prints invoices or orders that match them. The
 * constructor fills each combo with a catch-all entry followed by the supplied collections, then
 * restores the previous choices from per-autoId properties. Filtrar validates the date and hour
 * fields, writes every choice back to those same property keys and asks the ListadoPedidos to
 * refilter. The two print buttons instead copy the on-screen values into the
 * AccionRedObtenerListadoImprimible held by a reused Comunicador and run it. They then queue one
 * print for each returned row that is paid or allowed to print unpaid, and keep the pressed button
 * disabled until every row is accounted for.
 */
package prilenia;

import prilenia.imprimir.CentralizadorImpresion;
import prilenia.imprimir.Impresora;
import prilenia.imprimir.TrabajoImpresion;
import prilenia.otros.ComprobarCampo;
import prilenia.otros.ConfiguracionEtiqueta;
import prilenia.otros.EstadoPedido;
import prilenia.otros.Fecha;
import prilenia.otros.FormaPago;
import prilenia.otros.Local;
import prilenia.otros.Pais;
import prilenia.otros.SincroSimple;
import prilenia.otros.Tienda;
import prilenia.otros.Transportista;
import prilenia.otros.Utiles;
import prilenia.red.AccionRedObtenerListadoImprimible;
import prilenia.red.Comunicador;
import prilenia.red.EventoRed;
import prilenia.red.EventoRedListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.ToLongFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter window for one configuration. Every property it reads or writes is scoped by autoId,
 * except the window title and the two print-button switches, which use the overload of
 * getPropiedad without autoId.
 */
public class FiltrosListado extends javax.swing.JFrame
{
    /**
     * List that owns these filters; the only call made on it is filtrarLista, and that call comes
     * only after Filtrar has stored the new values.
     */
    private final ListadoPedidos listado;
    /**
     * Chooses which configuration's properties are used. Every filter key, the server URL and
     * password, the store whitelist, the sort settings and the printer label settings are looked
     * up with it.
     */
    private final int autoId;
    /**
     * Created once in the constructor and reused by every print request. imprimir sets the
     * action's filter fields and the listener each time before running it, so the values from the
     * latest call are the ones sent.
     */
    private final Comunicador comunicadorListadoImpresion;

    /**
     * Creates new form FiltrosListado
     */
    public FiltrosListado(
            ListadoPedidos listado, int autoId, String titulo,
            Collection<EstadoPedido> estados, Collection<Transportista> transportistas, Collection<FormaPago> formasPago,
            Collection<Pais> paises, Collection<Tienda> tiendas, Collection<Local> locales, boolean usarLocales
    )
    {
        // initComponents must run first: every widget used below is created there, and touching
        // any of them before it runs would throw NullPointerException.
        initComponents();
        this.setIconImage(PrileNia.getIcono());
        this.listado = listado;
        this.autoId = autoId;

        // Joins the global "titulo" property with the caller's titulo, replacing the fixed title
        // that initComponents set.
        this.setTitle(PrileNia.getInstancia().getPropiedad("titulo") + " - " + titulo);

        // Each print button is hidden only when its switch equals exactly "1"; any other value,
        // including an empty one, leaves it visible. The two buttons are switched independently.
        this.btnImprimirFacturas.setVisible(!PrileNia.getInstancia().getPropiedad("desactivarImprimirFactura").equals("1"));
        this.btnImprimirPedidos.setVisible(!PrileNia.getInstancia().getPropiedad("desactivarImprimirPedido").equals("1"));

        // Each combo starts with a sentinel entry meaning no restriction, and btnEliminarFiltros
        // relies on that entry being at index 0. For states, id 0 means any state and id -1 is a
        // separate incidents choice; the renderer below paints both gray.
        this.comboFiltroEstado.addItem(new EstadoPedido(0, "Cualquiera", Color.GRAY));
        this.comboFiltroEstado.addItem(new EstadoPedido(-1, "Incidencias", Color.GRAY));
        for (EstadoPedido estado : estados)
        {
            this.comboFiltroEstado.addItem(estado);
        }

        // Transportista 0 is the catch-all. As the first item added to an empty
        // DefaultComboBoxModel it also becomes the initial selection, which stays in place if the
        // saved courier cannot be matched later.
        this.comboMensajeria.addItem(new Transportista(0, "Cualquiera"));
        for (Transportista transportista : transportistas)
        {
            this.comboMensajeria.addItem(transportista);
        }

        // The catch-all payment method has an empty name. Filtrar stores getNombre() of the chosen
        // method, and the constructor rebuilds a FormaPago from that stored string to reselect it.
        this.comboFormasPago.addItem(new FormaPago("", "Cualquiera"));
        for (FormaPago formaPago : formasPago)
        {
            this.comboFormasPago.addItem(formaPago);
        }

        // Countries get two sentinels placed before the real list: 0 for any country and -1 for
        // any country except the default one.
        this.comboPais.addItem(new Pais(0, "Cualquiera", ""));
        this.comboPais.addItem(new Pais(-1, "Cualquiera menos por defecto", ""));
        for (Pais pais : paises)
        {
            this.comboPais.addItem(pais);
        }

        // Stores go through actualizarComboTiendas, so the configured "tiendas" whitelist and the
        // saved selection are applied the same way here and on any later refresh.
        this.actualizarComboTiendas(tiendas);

        this.comboLocal.addItem(new Local(0, "Cualquiera"));
        for (Local local : locales)
        {
            this.comboLocal.addItem(local);
        }

        // These per-configuration switches only hide the payment and courier rows. The combos
        // still exist and keep their restored selection, and both Filtrar and aplicarFiltros read
        // them whether or not they are visible, so a hidden filter can still restrict results.
        if (PrileNia.getInstancia().getPropiedad("desactivarFormaPago", autoId).equals("1"))
        {
            this.comboFormasPago.setVisible(false);
            this.lblFormaPago.setVisible(false);
        }
        if (PrileNia.getInstancia().getPropiedad("desactivarMensajeria", autoId).equals("1"))
        {
            this.comboMensajeria.setVisible(false);
            this.lblMensajeria.setVisible(false);
        }
        // Same hiding for the local row, but driven by the caller's usarLocales flag instead of a
        // property. A hidden local combo still contributes its selection to the filters.
        if (!usarLocales)
        {
            this.comboLocal.setVisible(false);
            this.lblLocal.setVisible(false);
        }

        // Paints each EstadoPedido cell of the drop-down list in its own colour; the null and
        // instanceof checks skip any other value.
        this.comboFiltroEstado.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // The default renderer sets the text and selection styling first. Only the
                // background is then replaced, so even a highlighted row shows its state colour
                // instead of the usual selection background.
                Component ret = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (ret != null && value != null && EstadoPedido.class.isInstance(value))
                {
                    ret.setBackground(((EstadoPedido) value).getColor());
                }
                return ret;
            }

        });

        // Each saved filter is restored by building a probe object from the stored text and
        // passing it to setSelectedItem. JComboBox compares the probe with each element using
        // equals and selects the matching element itself, so the real item with its name and
        // colour is shown. When nothing matches, the call does nothing and the sentinel chosen
        // when the first item was added stays selected.
        this.comboFormasPago.setSelectedItem(new FormaPago(PrileNia.getInstancia().getPropiedad("filtroFormaPago", autoId), ""));
        this.comboMensajeria.setSelectedItem(new Transportista(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroMensajeria", autoId)), ""));
        EstadoPedido estado = new EstadoPedido(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroEstado", autoId)), "", null);
        this.comboFiltroEstado.setSelectedItem(estado);
        this.comboFiltroEstado.setBackground(estado.getColor());
        this.comboPais.setSelectedItem(new Pais(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroPais", autoId)), "", ""));
        // The saved value is the index that Filtrar read from this combo, so 0, 1 and 2 map back
        // to "Cualquiera", "Sí" and "No" in the order set by initComponents.
        this.comboImprimidos.setSelectedIndex(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("filtroImprimido", autoId)));
        // Location is free text and is restored exactly as it was saved.
        this.txtUbicacion.setText(PrileNia.getInstancia().getPropiedad("filtroUbicacion", autoId));
        this.comboLocal.setSelectedItem(new Local(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroLocal", autoId)), ""));
        // All four fields share one try block, so a bad "fechaDesde" value also leaves the "hasta"
        // fields blank. Stored values have the form "yyyy-MM-dd H:m:00" (Fecha.toString). The date
        // part is reformatted to "dd/MM/yyyy" and the hour part to "HH:mm" to fit the masks.
        try
        {
            // DateFormat.parse(String) reads from the start of the text and ignores anything left
            // over. An hour part such as "9:5:00" therefore parses with "H:m" and is reformatted
            // as "09:05", which fits the "##:##" mask.
            DateFormat formatoFechaOrigen = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat formatoFechaDestino = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat formatoHoraOrigen = new SimpleDateFormat("H:m");
            DateFormat formatoHoraDestino = new SimpleDateFormat("HH:mm");
            // Splits on a single space. An empty property yields one empty element, which the
            // isEmpty checks skip, so the masked date and hour fields stay blank.
            String[] partes = PrileNia.getInstancia().getPropiedad("fechaDesde", autoId).split(" ");
            if (partes.length > 0 && !partes[0].isEmpty())
            {
                this.txtFechaDesde.setText(formatoFechaDestino.format(formatoFechaOrigen.parse(partes[0])));
            }
            if (partes.length > 1 && !partes[1].isEmpty())
            {
                this.txtHoraDesde.setText(formatoHoraDestino.format(formatoHoraOrigen.parse(partes[1])));
            }
            // The upper bound is handled exactly like the lower one, using its own "fechaHasta"
            // key.
            String[] partes2 = PrileNia.getInstancia().getPropiedad("fechaHasta", autoId).split(" ");
            if (partes2.length > 0 && !partes2[0].isEmpty())
            {
                this.txtFechaHasta.setText(formatoFechaDestino.format(formatoFechaOrigen.parse(partes2[0])));
            }
            if (partes2.length > 1 && !partes2[1].isEmpty())
            {
                this.txtHoraHasta.setText(formatoHoraDestino.format(formatoHoraOrigen.parse(partes2[1])));
            }
        }
        catch (ParseException ex)
        {
            // Only the exception message is logged. Any fields already filled before the failing
            // parse keep their text; the remaining ones stay blank.
            Logger.getGlobal().log(Level.WARNING, ex.getLocalizedMessage());
        }

        // Print requests go to the per-configuration "url" property with PrileNia.urlModulo
        // appended. The listener argument is null here because imprimir installs a listener before
        // each run.
        this.comunicadorListadoImpresion
                = new Comunicador(
                        PrileNia.getInstancia().getPropiedad("url", autoId) + PrileNia.urlModulo,
                        new AccionRedObtenerListadoImprimible(),
                        null
                );
        this.comunicadorListadoImpresion.setLog(Logger.getGlobal());
        // The per-configuration "pass" property is attached to every request made through this
        // Comunicador as the "passRemota" filter.
        this.comunicadorListadoImpresion.setFiltro("passRemota", PrileNia.getInstancia().getPropiedad("pass", autoId));
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setMarcarNoSolicitados(false);
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setDocumentos(null);

        // Pressing Enter anywhere in the window triggers Filtrar through the root pane's default
        // button.
        this.getRootPane().setDefaultButton(this.btnFiltrar);
        Utiles.cerrarConEsc(this.getRootPane(), this);
        // Window placement is adjusted under the key "FiltrosListado", and formWindowClosing saves
        // under the same key, so the two strings must stay identical. pack() runs afterwards and
        // sets the size to the layout's preferred size.
        Utiles.ajustarVentana(this, "FiltrosListado", false, true);
        this.pack();
    }

    /**
     * Rellena el combo de tiendas; si hay tiendas configuradas, solo muestra esas.
     */
    public void actualizarComboTiendas(Collection<Tienda> tiendas)
    {
        // Clearing first lets this method be called again to refresh the list. The catch-all store
        // is re-added at index 0 each time, which btnEliminarFiltros relies on.
        this.comboTienda.removeAllItems();
        this.comboTienda.addItem(new Tienda(0, "Cualquiera"));
        // When "tiendas" is empty this array stays empty, which turns the whitelist test below off
        // so that every supplied store is listed.
        long[] idsTienda = new long[0];
        String tiendasConf = PrileNia.getInstancia().getPropiedad("tiendas", autoId);
        if (!tiendasConf.isEmpty())
        {
            // The ids are sorted because Arrays.binarySearch only gives correct results on a
            // sorted array. For example, "7,3" becomes [3, 7]; a store with id 3 is found at index
            // 0 and listed, while a store with id 5 gets a negative result and is left out.
            idsTienda = Arrays.stream(tiendasConf.split(",")).mapToLong(new ToLongFunction<String>()
            {
                @Override
                public long applyAsLong(String value)
                {
                    return Utiles.parsearLong(value);
                }
            }).sorted().toArray();
        }
        for (Tienda tienda : tiendas)
        {
            if (idsTienda.length == 0 || Arrays.binarySearch(idsTienda, tienda.getId()) >= 0)
            {
                this.comboTienda.addItem(tienda);
            }
        }
        // Both selections use probes, and a probe that matches no element is ignored. If the saved
        // store was filtered out by the whitelist or is no longer supplied, the catch-all
        // therefore stays selected.
        long tiendaSeleccionada = Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("filtroTienda", autoId));
        this.comboTienda.setSelectedItem(new Tienda(0, ""));
        this.comboTienda.setSelectedItem(new Tienda(tiendaSeleccionada, ""));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        this.jPanel1 = new javax.swing.JPanel();
        this.lblFormaPago = new javax.swing.JLabel();
        this.comboFormasPago = new javax.swing.JComboBox<>();
        this.jLabel4 = new javax.swing.JLabel();
        this.comboFiltroEstado = new javax.swing.JComboBox<>();
        this.lblMensajeria = new javax.swing.JLabel();
        this.comboMensajeria = new javax.swing.JComboBox<>();
        this.jLabel13 = new javax.swing.JLabel();
        this.txtFechaDesde = new javax.swing.JFormattedTextField();
        this.txtHoraDesde = new javax.swing.JFormattedTextField();
        this.jLabel12 = new javax.swing.JLabel();
        this.txtFechaHasta = new javax.swing.JFormattedTextField();
        this.txtHoraHasta = new javax.swing.JFormattedTextField();
        this.btnCerrar = new javax.swing.JButton();
        this.jLabel1 = new javax.swing.JLabel();
        this.btnFiltrar = new javax.swing.JButton();
        this.jLabel5 = new javax.swing.JLabel();
        this.comboImprimidos = new javax.swing.JComboBox<>();
        this.btnImprimirFacturas = new javax.swing.JButton();
        this.btnImprimirPedidos = new javax.swing.JButton();
        this.jLabel14 = new javax.swing.JLabel();
        this.txtUbicacion = new javax.swing.JTextField();
        this.jLabel6 = new javax.swing.JLabel();
        this.comboPais = new javax.swing.JComboBox<>();
        this.jLabel7 = new javax.swing.JLabel();
        this.comboTienda = new javax.swing.JComboBox<>();
        this.lblLocal = new javax.swing.JLabel();
        this.comboLocal = new javax.swing.JComboBox<>();
        this.btnEliminarFiltros = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE frees the window when it is closed. The windowClosing listener below
        // runs before that and saves the window geometry.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Acme Imprime Pedidos");
        this.setResizable(false);
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                FiltrosListado.this.formWindowClosing(evt);
            }
        });

        this.lblFormaPago.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.lblFormaPago.setText("Forma pago");

        this.comboFormasPago.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        this.jLabel4.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel4.setText("Estado");

        this.comboFiltroEstado.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N
        this.comboFiltroEstado.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.comboFiltroEstadoActionPerformed(evt);
            }
        });

        this.lblMensajeria.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.lblMensajeria.setText("Mensajería");

        this.comboMensajeria.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        this.jLabel13.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel13.setText("Fechas");

        try
        {
            // The mask accepts only digits in the # slots. An untouched field holds placeholder
            // spaces around the slashes, and parsearFecha treats that text as empty.
            this.txtFechaDesde.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##/##/####")));
        }
        catch (java.text.ParseException ex)
        {
            ex.printStackTrace();
        }
        // PERSIST keeps the typed text when focus leaves, even if it does not commit, so getText
        // still returns what the user entered. The text is only checked when Filtrar is pressed.
        this.txtFechaDesde.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        this.txtFechaDesde.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N

        try
        {
            // Hour mask with the same placeholder behaviour as the date mask; a blank hour reads
            // as spaces around the colon.
            this.txtHoraDesde.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##:##")));
        }
        catch (java.text.ParseException ex)
        {
            ex.printStackTrace();
        }
        this.txtHoraDesde.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        this.txtHoraDesde.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        this.txtHoraDesde.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N

        this.jLabel12.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        this.jLabel12.setText(">");

        try
        {
            this.txtFechaHasta.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##/##/####")));
        }
        catch (java.text.ParseException ex)
        {
            ex.printStackTrace();
        }
        this.txtFechaHasta.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        this.txtFechaHasta.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N

        try
        {
            this.txtHoraHasta.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##:##")));
        }
        catch (java.text.ParseException ex)
        {
            ex.printStackTrace();
        }
        this.txtHoraHasta.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        this.txtHoraHasta.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        this.txtHoraHasta.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N

        this.btnCerrar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        this.btnCerrar.setText("Cerrar");
        this.btnCerrar.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.btnCerrarActionPerformed(evt);
            }
        });

        this.jLabel1.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        this.jLabel1.setText("Filtros de la lista de pedidos");

        this.btnFiltrar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        this.btnFiltrar.setText("Filtrar");
        this.btnFiltrar.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.btnFiltrarActionPerformed(evt);
            }
        });

        this.jLabel5.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel5.setText("Imprimidos");

        this.comboImprimidos.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N
        // The item order fixes the meaning of the saved index: 0 any, 1 yes, 2 no. The same index
        // is what aplicarFiltros sends to the server, so reordering these items changes both the
        // saved filter and the request.
        this.comboImprimidos.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Cualquiera", "Sí", "No" }));

        this.btnImprimirFacturas.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        this.btnImprimirFacturas.setText("<html>Imprimir facturas<br/>usando filtros</html>");
        this.btnImprimirFacturas.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.btnImprimirFacturasActionPerformed(evt);
            }
        });

        this.btnImprimirPedidos.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        this.btnImprimirPedidos.setText("<html>Imprimir pedidos<br/>usando filtros</html>");
        this.btnImprimirPedidos.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.btnImprimirPedidosActionPerformed(evt);
            }
        });

        this.jLabel14.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel14.setText("Ubicación");

        this.jLabel6.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel6.setText("País");

        this.comboPais.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        this.jLabel7.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.jLabel7.setText("Tienda");

        this.comboTienda.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        this.lblLocal.setFont(new java.awt.Font("Dialog", 1, 16)); // NOI18N
        this.lblLocal.setText("Local");

        this.comboLocal.setFont(new java.awt.Font("Dialog", 0, 16)); // NOI18N

        this.btnEliminarFiltros.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        this.btnEliminarFiltros.setText("Limpiar filtros");
        this.btnEliminarFiltros.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                FiltrosListado.this.btnEliminarFiltrosActionPerformed(evt);
            }
        });

        // Horizontal layout: one block pairs right-aligned labels with their combos for payment,
        // courier, state, printed and country. A second block holds store, the date and hour row,
        // location and local. The button row sits at the bottom.
        final javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.jLabel1)
                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                .addGap(3, 3, 3)
                                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                                        .addComponent(this.jLabel5)
                                                                        .addComponent(this.lblMensajeria)
                                                                        .addComponent(this.jLabel4)
                                                                        .addComponent(this.lblFormaPago)
                                                                        .addComponent(this.jLabel6))
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(this.comboFormasPago, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(this.comboMensajeria, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(this.comboFiltroEstado, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(this.comboImprimidos, 0, 502, Short.MAX_VALUE)
                                                                        .addComponent(this.comboPais, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.jLabel7, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(this.jLabel13, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(this.jLabel14, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(this.lblLocal, javax.swing.GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(this.comboTienda, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                                .addComponent(this.txtFechaDesde, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addGap(10, 10, 10)
                                                                .addComponent(this.txtHoraDesde, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(this.jLabel12)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(this.txtFechaHasta, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(this.txtHoraHasta, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(this.txtUbicacion, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(this.comboLocal, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .addComponent(this.btnFiltrar)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.btnEliminarFiltros)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                                                .addComponent(this.btnImprimirFacturas, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.btnImprimirPedidos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(33, 33, 33)
                                                .addComponent(this.btnCerrar)))
                                .addContainerGap()
                        )
        );
        // Vertically, each label shares a baseline with its field, rows are separated by 18-pixel
        // gaps, and the order is payment, courier, state, printed, country, store, dates,
        // location, local, then buttons.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(this.jLabel1)
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblFormaPago)
                                        .addComponent(this.comboFormasPago, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.comboMensajeria, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.lblMensajeria))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel4)
                                        .addComponent(this.comboFiltroEstado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel5)
                                        .addComponent(this.comboImprimidos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel6)
                                        .addComponent(this.comboPais, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel7)
                                        .addComponent(this.comboTienda, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.txtFechaDesde, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.txtHoraDesde, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel12)
                                        .addComponent(this.txtFechaHasta, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.txtHoraHasta, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.jLabel13))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel14)
                                        .addComponent(this.txtUbicacion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblLocal)
                                        .addComponent(this.comboLocal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(this.btnImprimirFacturas, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.btnImprimirPedidos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(this.btnEliminarFiltros, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(this.btnFiltrar)
                                                        .addComponent(this.btnCerrar))))
                                .addGap(8, 8, 8)
                        )
        );

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(this.jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(this.jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        this.pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Devuelve un String con la fecha formateada.
     */
    private String parsearFecha(String fecha, String hora)
    {
        // An empty result means no bound for both callers: Filtrar stores it as fechaDesde or
        // fechaHasta, and aplicarFiltros sends it to the server unchanged.
        String resultado = "";

        try
        {
            // A blank mask field still contains slashes and placeholder spaces. Removing the
            // slashes and trimming detects that case, so "  /  /    " counts as empty and no date
            // is produced even if an hour was typed.
            if (!fecha.replaceAll("/", "").trim().isEmpty())
            {
                String fechaString = fecha;
                // A date typed without an hour starts at midnight: the hour text "  :  " is blank
                // once the colon is removed and trimmed, so " 00:00" is appended instead.
                if (!hora.replaceAll(":", "").trim().isEmpty())
                {
                    fechaString += " " + hora;
                }
                else
                {
                    fechaString += " 00:00";
                }
                // The result stays empty when Fecha.parsear returns null or throws ParseException;
                // the exception is logged with its stack trace.
                Fecha fechaParseada = Fecha.parsear(fechaString);
                if (fechaParseada != null)
                {
                    resultado = fechaParseada.toString();
                }
            }
        }
        catch (ParseException ex)
        {
            Logger.getGlobal().log(Level.WARNING, "La fecha no es correcta.", ex);
        }

        return resultado;
    }

    private void btnCerrarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCerrarActionPerformed
    {//GEN-HEADEREND:event_btnCerrarActionPerformed
        // dispose() does not fire windowClosing, so closing the window with this button skips the
        // geometry save in formWindowClosing.
        this.dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    private void btnFiltrarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnFiltrarActionPerformed
    {//GEN-HEADEREND:event_btnFiltrarActionPerformed
        // The non-short-circuit & runs all four checks even after one has failed, so each field is
        // checked every time. Nothing is converted or saved unless all four pass.
        if (ComprobarCampo.fecha(this.txtFechaDesde, false)
                & ComprobarCampo.fecha(this.txtFechaHasta, false)
                & ComprobarCampo.hora(this.txtHoraDesde, false)
                & ComprobarCampo.hora(this.txtHoraHasta, false)
        )
        {
            // The upper and lower bounds are converted independently, and either one may come back
            // empty, which leaves that end of the range open.
            String fechaHastaString = this.parsearFecha(this.txtFechaHasta.getText(), this.txtHoraHasta.getText());

            String fechaDesdeString = this.parsearFecha(this.txtFechaDesde.getText(), this.txtHoraDesde.getText());

            // Each combo falls back to the catch-all value, 0 or an empty name, when nothing is
            // selected.
            long transportista = this.comboMensajeria.getSelectedItem() != null ? ((Transportista) this.comboMensajeria.getSelectedItem()).getReferencia() : 0;
            long estado = this.comboFiltroEstado.getSelectedItem() != null ? ((EstadoPedido) this.comboFiltroEstado.getSelectedItem()).getId() : 0;
            String formaPago = this.comboFormasPago.getSelectedItem() != null ? ((FormaPago) this.comboFormasPago.getSelectedItem()).getNombre() : "";
            // The printed filter is saved as the combo index, not its label, and the constructor
            // restores it with setSelectedIndex.
            int imprimidos = this.comboImprimidos.getSelectedIndex();
            long pais = this.comboPais.getSelectedItem() != null ? ((Pais) this.comboPais.getSelectedItem()).getId() : 0;
            long tienda = this.comboTienda.getSelectedItem() != null ? ((Tienda) this.comboTienda.getSelectedItem()).getId() : 0;
            long local = this.comboLocal.getSelectedItem() != null ? ((Local) this.comboLocal.getSelectedItem()).getId() : 0;

            // Every key written here is one the constructor reads back, so reopening the window
            // shows the last applied filters. Keys belong to this window's autoId only.
            PrileNia.getInstancia().setPropiedadEspecifica("filtroMensajeria", String.valueOf(transportista), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroEstado", String.valueOf(estado), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroFormaPago", formaPago, false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroImprimido", String.valueOf(imprimidos), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroUbicacion", this.txtUbicacion.getText(), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroPais", String.valueOf(pais), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroTienda", String.valueOf(tienda), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("filtroLocal", String.valueOf(local), false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("fechaDesde", fechaDesdeString, false, this.autoId);
            PrileNia.getInstancia().setPropiedadEspecifica("fechaHasta", fechaHastaString, false, this.autoId);

            // Called last, after all ten writes, so any of these properties it reads already holds
            // the new value.
            this.listado.filtrarLista();
        }
    }//GEN-LAST:event_btnFiltrarActionPerformed

    private void comboFiltroEstadoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_comboFiltroEstadoActionPerformed
    {//GEN-HEADEREND:event_comboFiltroEstadoActionPerformed
        // Keeps the closed combo's background in step with the chosen state's colour. JComboBox
        // also fires this action when the selection is changed from code, as in the constructor
        // and btnEliminarFiltros.
        this.comboFiltroEstado.setBackground(((EstadoPedido) this.comboFiltroEstado.getSelectedItem()).getColor());
    }//GEN-LAST:event_comboFiltroEstadoActionPerformed

    /**
     * Copies what is on screen straight into the print action. It does not go through the saved
     * properties and does not run the ComprobarCampo checks that Filtrar uses, so printing uses
     * the current widgets even if Filtrar was never pressed. A date that cannot be parsed simply
     * becomes an empty bound.
     */
    private void aplicarFiltros()
    {

        // Unlike Filtrar, the selected items are read here without a null fallback, so each combo
        // is expected to have a selection, which the sentinel entries normally provide.
        Transportista transportista = (Transportista) this.comboMensajeria.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).
                setReferenciaTransportista(transportista.getReferencia());
        EstadoPedido estado = (EstadoPedido) this.comboFiltroEstado.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setIdEstado(estado.getId());
        FormaPago formaPago = (FormaPago) this.comboFormasPago.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setFormaPago(formaPago.getNombre());

        //fechaDesde
        String fechaDesdeString = this.parsearFecha(this.txtFechaDesde.getText(), this.txtHoraDesde.getText());
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setFechaDesde(fechaDesdeString);

        //fechaHasta
        String fechaHastaString = this.parsearFecha(this.txtFechaHasta.getText(), this.txtHoraHasta.getText());

        Pais pais = (Pais) this.comboPais.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setIdPais(pais.getId());

        Tienda tienda = (Tienda) this.comboTienda.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setIdTienda(tienda.getId());

        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setFechaHasta(fechaHastaString);

        //imprimidos
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setImprimidos(this.comboImprimidos.getSelectedIndex());
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setUbicacion(this.txtUbicacion.getText());

        Local local = (Local) this.comboLocal.getSelectedItem();
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setIdLocal(local.getId());

        //resto
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).
                setCodigosPostales(PrileNia.getInstancia().getPropiedad("codigosPostales", this.autoId));
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).
                setIdProveedor(Utiles.parsearLong(PrileNia.getInstancia().getPropiedad("idProveedor", this.autoId)));
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).
                setCampoOrden(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("campoOrdenacion", this.autoId)));
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).
                setOrden(Utiles.parsearInt(PrileNia.getInstancia().getPropiedad("ordenacion", this.autoId)));

        // The store whitelist is sent in its configured order here, because no binary search
        // follows. An empty or null "tiendas" property sends an empty array.
        long[] tiendasConfigLong = new long[0];
        String tiendasConfig = PrileNia.getInstancia().getPropiedad("tiendas", this.autoId);
        if (tiendasConfig != null && !tiendasConfig.isEmpty())
        {
            tiendasConfigLong = Arrays.stream(tiendasConfig.split(",")).mapToLong(new ToLongFunction<String>()
            {
                @Override
                public long applyAsLong(String value)
                {
                    return Utiles.parsearLong(value);
                }
            }).toArray();
        }
        ((AccionRedObtenerListadoImprimible) this.comunicadorListadoImpresion.getAccion()).setIdsTienda(tiendasConfigLong);
    }

    /**
     * Imprime los documentos del listado filtrado: 1 facturas, 2 pedidos.
     */
    private void imprimir(final int tipo)
    {
        // The pressed button stays disabled from here until desbloquear runs, so a second request
        // of the same kind cannot be started while one is pending. Any other tipo disables
        // nothing.
        switch (tipo)
        {
            case 1:
                this.btnImprimirFacturas.setEnabled(false);
                break;
            case 2:
                this.btnImprimirPedidos.setEnabled(false);
                break;
            default:
                //nada
        }
        // desbloquear is the only thing that re-enables the button. It is handed to SincroSimple,
        // and it is also called directly on each path that queues no printing: a failed request,
        // an unusable printer, or no jobs.
        final ActionListener desbloquear = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                switch (tipo)
                {
                    case 1:
                        FiltrosListado.this.btnImprimirFacturas.setEnabled(true);
                        break;
                    case 2:
                        FiltrosListado.this.btnImprimirPedidos.setEnabled(true);
                        break;
                    default:
                        //nada
                }
            }
        };
        // Runs before the listener is set and the request is executed, so the action already holds
        // the current filters when ejecutarAccion starts it.
        this.aplicarFiltros();

        // The listener captures tipo and desbloquear from this call; each print request installs a
        // fresh one on the shared Comunicador.
        this.comunicadorListadoImpresion.setListener(new EventoRedListener()
        {
            @Override
            public void comunicacionCompletada(EventoRed evt)
            {
                // A failed request only re-enables the button and logs evt.getExtra() at SEVERE;
                // nothing is printed.
                if (evt.isCorrecto())
                {
                    //comprobamos las impresoras
                    String nombreImpresoraFacturas = new ConfiguracionEtiqueta("factura", FiltrosListado.this.autoId).
                            getImpresora();
                    PrintService impresoraFacturas = PrileNia.obtenerImpresora(nombreImpresoraFacturas);
                    String nombreImpresoraPedidos = new ConfiguracionEtiqueta("pedido", FiltrosListado.this.autoId).
                            getImpresora();
                    PrintService impresoraPedidos = PrileNia.obtenerImpresora(nombreImpresoraPedidos);
                    boolean esVaciaFacturas = Impresora.comprobarVacia(nombreImpresoraFacturas);
                    boolean esVaciaPedidos = Impresora.comprobarVacia(nombreImpresoraPedidos);
                    // Printing continues when the printer this tipo uses is either found or left
                    // unconfigured.
                    if (tipo == 1 ? (impresoraFacturas != null || esVaciaFacturas) : (impresoraPedidos != null || esVaciaPedidos))
                    {
                        final TrabajoImpresion impresion = new TrabajoImpresion();
                        // Unpaid rows are printed unless this property is exactly "0"; an empty or
                        // any other value counts as yes.
                        final boolean imprimirNoPagados
                                = !PrileNia.getInstancia().
                                getPropiedad("imprimirNoPagados", FiltrosListado.this.autoId).
                                equals("0");

                        // The result is treated as a JSONArray of objects, each with "id" and
                        // "pagado"; org.json's getLong and getBoolean throw JSONException when a
                        // key is missing or has the wrong type.
                        JSONArray filas = (JSONArray) evt.getResultado();

                        //código que se ejecuta cuando todos los hilos de impresión han terminado
                        final SincroSimple sincro = new SincroSimple(desbloquear, filas.length(), true);

                        //añadimos todos los pedidos al hilo de impresión
                        Iterator<Object> iterator = filas.iterator();
                        // Each row must call addRealizado exactly once, either through its print
                        // callback or directly when skipped, so that SincroSimple reaches
                        // filas.length(). For example, with 5 rows, 2 of them unpaid and unpaid
                        // printing off, 3 callbacks plus 2 direct calls make 5.
                        while (iterator.hasNext())
                        {
                            JSONObject fila = (JSONObject) iterator.next();

                            if (fila.getBoolean("pagado") || imprimirNoPagados)
                            {
                                switch (tipo)
                                {
                                    // Each print is added to the one TrabajoImpresion created
                                    // above, together with the chosen printer, this autoId and the
                                    // inverted emptiness flag. The job is handed to
                                    // CentralizadorImpresion only after the loop.
                                    case 1:
                                        //añadimos la impresión de la factura al hilo
                                        impresion.imprimirFactura(
                                                fila.getLong("id"),
                                                impresoraFacturas,
                                                FiltrosListado.this.autoId,
                                                !esVaciaFacturas,
                                                new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        sincro.addRealizado();
                                                    }
                                                }
                                        );
                                        break;
                                    // Same pattern for orders, using the order printer and its
                                    // emptiness flag; its callback also reports to the same
                                    // SincroSimple.
                                    case 2:
                                        //añadimos la impresión del pedido al hilo
                                        impresion.imprimirPedido(
                                                fila.getLong("id"),
                                                impresoraPedidos,
                                                FiltrosListado.this.autoId,
                                                !esVaciaPedidos,
                                                new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        sincro.addRealizado();
                                                    }
                                                }
                                        );
                                        break;
                                    default:
                                    //nada
                                }
                            }
                            else
                            {
                                // Rows skipped for being unpaid still count toward completion,
                                // otherwise the counter would never reach the row total.
                                sincro.addRealizado();
                            }
                        }

                        // hasTrabajos is false when the result was empty or every row was skipped.
                        // In that case nothing is queued and desbloquear is called directly to
                        // re-enable the button.
                        if (impresion.hasTrabajos())
                        {
                            CentralizadorImpresion.agregarTrabajo(impresion);
                        }
                        else
                        {
                            desbloquear.actionPerformed(null);
                        }
                    }
                    else
                    {
                        // The printer is not usable, so nothing is queued and the button is
                        // unlocked straight away.
                        desbloquear.actionPerformed(null);
                        Logger.getGlobal().log(Level.WARNING, "Error en la impresora.");
                    }
                }
                else
                {
                    desbloquear.actionPerformed(null);
                    Logger.getGlobal().log(Level.SEVERE, String.valueOf(evt.getExtra()));
                }
            }
        });
        this.comunicadorListadoImpresion.ejecutarAccion();
    }

    private void btnImprimirFacturasActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnImprimirFacturasActionPerformed
    {//GEN-HEADEREND:event_btnImprimirFacturasActionPerformed
        // Tipo 1 selects invoices in imprimir.
        this.imprimir(1);
    }//GEN-LAST:event_btnImprimirFacturasActionPerformed

    private void btnImprimirPedidosActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnImprimirPedidosActionPerformed
    {//GEN-HEADEREND:event_btnImprimirPedidosActionPerformed
        // Tipo 2 selects orders in imprimir.
        this.imprimir(2);
    }//GEN-LAST:event_btnImprimirPedidosActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
        // Saves the window geometry under the same key that ajustarVentana reads in the
        // constructor.
        Utiles.guardarAjusteVentana(this, "FiltrosListado");
    }//GEN-LAST:event_formWindowClosing

    private void btnEliminarFiltrosActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEliminarFiltrosActionPerformed
    {//GEN-HEADEREND:event_btnEliminarFiltrosActionPerformed
        // Resets each combo to its first, catch-all entry and blanks every text field. Nothing is
        // saved and the list is not refiltered until Filtrar is pressed.
        this.comboFormasPago.setSelectedIndex(0);
        this.comboMensajeria.setSelectedIndex(0);
        this.comboFiltroEstado.setSelectedIndex(0);
        this.comboImprimidos.setSelectedIndex(0);
        this.comboPais.setSelectedIndex(0);
        this.comboTienda.setSelectedIndex(0);
        this.txtFechaDesde.setText("");
        this.txtHoraDesde.setText("");
        this.txtFechaHasta.setText("");
        this.txtHoraHasta.setText("");
        this.txtUbicacion.setText("");
        this.comboLocal.setSelectedIndex(0);
    }//GEN-LAST:event_btnEliminarFiltrosActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCerrar;
    private javax.swing.JButton btnEliminarFiltros;
    private javax.swing.JButton btnFiltrar;
    private javax.swing.JButton btnImprimirFacturas;
    private javax.swing.JButton btnImprimirPedidos;
    /**
     * Holds the state sentinels 0 and -1 first, then the supplied states, each rendered in its own
     * colour.
     */
    private javax.swing.JComboBox<EstadoPedido> comboFiltroEstado;
    private javax.swing.JComboBox<FormaPago> comboFormasPago;
    /**
     * Holds plain labels; the filter value is the selected index, not the text.
     */
    private javax.swing.JComboBox<String> comboImprimidos;
    private javax.swing.JComboBox<Local> comboLocal;
    private javax.swing.JComboBox<Transportista> comboMensajeria;
    private javax.swing.JComboBox<Pais> comboPais;
    /**
     * Rebuilt by actualizarComboTiendas, which may leave out supplied stores that are not on the
     * "tiendas" whitelist.
     */
    private javax.swing.JComboBox<Tienda> comboTienda;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblFormaPago;
    private javax.swing.JLabel lblLocal;
    private javax.swing.JLabel lblMensajeria;
    /**
     * Masked fields whose raw text, not their committed value, is read by parsearFecha and checked
     * by ComprobarCampo.
     */
    private javax.swing.JFormattedTextField txtFechaDesde;
    private javax.swing.JFormattedTextField txtFechaHasta;
    private javax.swing.JFormattedTextField txtHoraDesde;
    private javax.swing.JFormattedTextField txtHoraHasta;
    private javax.swing.JTextField txtUbicacion;
    // End of variables declaration//GEN-END:variables
}
