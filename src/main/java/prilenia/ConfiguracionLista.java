/*
 * Modal dialog for managing the server entries kept under /configuracion/servidores/servidor in
 * the configuration store, and for choosing which one the main window uses. It builds a combo of
 * Servidor objects from those entries. Each button then changes that combo and mirrors it into the
 * main window's combo through igualarCombos. New and edited entries are written back under their
 * autoId, and a fresh CentralizaServidor is built for them and passed to renovarServidor. Deleting
 * removes the stored node and the combo entry, with no renovarServidor call.
 */
package prilenia;

import prilenia.otros.Servidor;
import prilenia.otros.Utiles;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Ventana que muestra la lista de servidores existentes.
 */
public class ConfiguracionLista extends JDialog {

   /**
    * Crea una nueva instancia de la clase.
    */
   public ConfiguracionLista(final Frame parent) {
      // The true argument makes the dialog modal over the given parent frame.
      super(parent, true);
      initComponents();
      setIconImage(PrileNia.getIcono());
      // This title replaces the fixed one set inside initComponents, because it runs afterwards.
      setTitle(PrileNia.getInstancia().getPropiedad("titulo"));
      // Each map holds one stored server's fields by name. autoId arrives as text and is turned
      // into the Servidor id with Utiles.parsearInt.
      final List<Map<String, String>> servidores = prilenia.otros.Configuracion.getInstance().getPropiedadesComplejas("/configuracion/servidores/servidor");
      for (final Map<String, String> servidor : servidores) {
         final Servidor servidorObj = new Servidor(servidor.get("alias"), servidor.get("url"), servidor.get("pass"), Utiles.parsearInt(servidor.get("autoId")));
         comboServidores.addItem(servidorObj);
         // Preselects the entry that equals the main window's current selection; if several are
         // equal, the last one added wins. The null check covers a main combo with nothing
         // selected, in which case the local combo keeps its default selection.
         if (PrileNia.getInstancia().getComboServidores().getSelectedItem() != null && PrileNia.getInstancia().getComboServidores().getSelectedItem().equals(servidorObj)) {
            // The entry just added is always the last one, so its index is the item count minus
            // one.
            comboServidores.setSelectedIndex(comboServidores.getItemCount() -1);
         }
      }
      // Pressing Enter fires Seleccionar.
      this.getRootPane().setDefaultButton(btnGuardar);
      Utiles.cerrarConEsc(this.getRootPane(), this);
   }

   /**
    * Se inicializan los componentes.
    */
   private void initComponents() {
      btnGuardar = new JButton();
      btnCancelar = new JButton();
      jLabel1 = new JLabel();
      comboServidores = new JComboBox<>();
      btnEditar = new JButton();
      btnBorrar = new JButton();
      btnNuevo = new JButton();
      // Closing the window disposes it; changes already made by Nuevo, Editar or Borrar stay
      // applied.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle("Imprime pedidos");
      btnGuardar.setFont(new Font("Dialog", 0, 12));
      btnGuardar.setText("Seleccionar");
      btnGuardar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnGuardarActionPerformed(evt);
         }
      });
      btnCancelar.setFont(new Font("Dialog", 0, 12));
      btnCancelar.setText("Cerrar");
      btnCancelar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnCancelarActionPerformed(evt);
         }
      });
      jLabel1.setFont(new Font("Tahoma", 0, 14));
      jLabel1.setText("Servidor");
      comboServidores.setFont(new Font("Dialog", 0, 12));
      btnEditar.setFont(new Font("Dialog", 0, 12));
      btnEditar.setText("Editar");
      btnEditar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnEditarActionPerformed(evt);
         }
      });
      btnBorrar.setFont(new Font("Dialog", 0, 12));
      btnBorrar.setText("Borrar");
      btnBorrar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnBorrarActionPerformed(evt);
         }
      });
      btnNuevo.setFont(new Font("Dialog", 0, 12));
      btnNuevo.setText("Nuevo");
      btnNuevo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnNuevoActionPerformed(evt);
         }
      });
      // One row holds the label and a combo that stretches to the full width; a second row holds
      // the five buttons at fixed widths with set gaps.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                      .addContainerGap()
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                      .addComponent(jLabel1)
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                      .addComponent(comboServidores, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                              .addGroup(layout.createSequentialGroup()
                                      .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
                                      .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                      .addGap(18, 18, 18)
                                      .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                      .addGap(26, 26, 26)
                                      .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                      .addGap(32, 32, 32)
                                      .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                              )
                      )
                      .addContainerGap()
              )
      );
      // The two rows are baseline-aligned, with a flexible gap between them of at least 38 pixels.
      layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                      .addContainerGap()
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(jLabel1)
                              .addComponent(comboServidores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(btnGuardar)
                              .addComponent(btnCancelar)
                              .addComponent(btnEditar)
                              .addComponent(btnBorrar)
                              .addComponent(btnNuevo))
                      .addContainerGap()
              )
      );

      // The dialog is sized to its preferred layout, then centred on the screen because no
      // reference component is given.
      pack();
      setLocationRelativeTo(null);
   }

   /**
    * Se ejecuta al clicar el botón cerrar.
    */
   private void btnCancelarActionPerformed(ActionEvent evt) {
      // Only closes; the main combo's selection stays as it was.
      this.dispose();
   }

   /**
    * Se ejecuta al clicar el botón de seleccionar.
    */
   private void btnGuardarActionPerformed(ActionEvent evt) {
      // The main window's combo takes this selection, which is null when the list is empty.
      PrileNia.getInstancia().getComboServidores().setSelectedItem(comboServidores.getSelectedItem());
      this.dispose();
   }

   /**
    * Se ejecuta al clicar el botón nuevo.
    */
   private void btnNuevoActionPerformed(ActionEvent evt) {
      // This Configuracion is the dialog in this package, not the prilenia.otros.Configuracion
      // store; passing no server opens it for a new entry.
      final Configuracion ventana = new Configuracion(null, null);
      ventana.setVisible(true);
      if (ventana.getResultado() == JOptionPane.OK_OPTION) {
         // crearPropiedad returns the id of the new servidor node, and the following writes locate
         // that node by autoId. Only pass is written with the last flag set to true.
         final int id = prilenia.otros.Configuracion.getInstance().crearPropiedad("/configuracion/servidores", "servidor");
         prilenia.otros.Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='" + id + "']", "alias",
                                                  ventana.getServidor().getAlias(), false);
         prilenia.otros.Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='" + id + "']", "pass",
                                                  ventana.getServidor().getPass(), true);
         prilenia.otros.Configuracion.getInstance().setPropiedad("/configuracion/servidores/servidor[@autoId='" + id + "']", "url",
                                                  ventana.getServidor().getUrl(), false);
         // The id is stored on the Servidor so that Editar and Borrar can later address the same
         // node.
         ventana.getServidor().setId(id);
         comboServidores.addItem(ventana.getServidor());
         // The main combo is mirrored before the local selection changes, so its own selection is
         // kept and the new entry is not selected there.
         igualarCombos();
         comboServidores.setSelectedItem(ventana.getServidor());
         // The centralizer gets the update and print intervals configured for the new id, and
         // renovarServidor registers it under that id.
         final CentralizaServidor centralizador = CentralizaServidor.nuevoServidor(ventana.getServidor().getUrl(),
                                                                                   ventana.getServidor().getPass(),
                                                                                   PrileNia.getInstancia().getTiempoActualizacion(
                                                                                           id),
                                                                                   PrileNia.getInstancia().getTiempoImpresion(
                                                                                           id),
                                                                                   id);
         PrileNia.getInstancia().renovarServidor(id, centralizador);
      }
   }

   /**
    * Se ejecuta al clicar el botón de editar.
    */
   private void btnEditarActionPerformed(ActionEvent evt) {
      // An empty combo has nothing to edit.
      if (comboServidores.getSelectedItem() == null) {
         return;
      }
      final Configuracion ventana = new Configuracion(null, (Servidor) comboServidores.getSelectedItem());
      ventana.setVisible(true);
      if (ventana.getResultado() == JOptionPane.OK_OPTION) {
         // The main combo is rebuilt first so that it shows the edited entry. The entry's fields
         // are then saved under its existing autoId.
         // El desplegable pasa a tener el servidor con sus datos nuevos.
         final int indice = comboServidores.getSelectedIndex();
         // Removing and re-inserting at the same index swaps in the edited object without moving
         // it in the list. The explicit reselect restores the selection that the removal cleared.
         comboServidores.removeItemAt(indice);
         comboServidores.insertItemAt(ventana.getServidor(), indice);
         comboServidores.setSelectedIndex(indice);
         igualarCombos();
         prilenia.otros.Configuracion.getInstance().setPropiedad(
                 "/configuracion/servidores/servidor[@autoId='" + ventana.getServidor().getId() +
                 "']", "alias",
                 ventana.getServidor().getAlias(), false);
         prilenia.otros.Configuracion.getInstance().setPropiedad(
                 "/configuracion/servidores/servidor[@autoId='" + ventana.getServidor().getId() +
                 "']", "pass",
                 ventana.getServidor().getPass(), true);
         prilenia.otros.Configuracion.getInstance().setPropiedad(
                 "/configuracion/servidores/servidor[@autoId='" + ventana.getServidor().getId() +
                 "']", "url",
                 ventana.getServidor().getUrl(), false);
         // The rebuilt centralizer replaces the one registered under the same id, so the new url
         // and pass take effect.
         final CentralizaServidor centralizador = CentralizaServidor.nuevoServidor(ventana.getServidor().getUrl(),
                                                                                   ventana.getServidor().getPass(),
                                                                                   PrileNia.getInstancia().getTiempoActualizacion(
                                                                                           ventana.getServidor().
                                                                                           getId()),
                                                                                   PrileNia.getInstancia().getTiempoImpresion(
                                                                                           ventana.getServidor().
                                                                                           getId()),
                                                                                   ventana.getServidor().getId());
         PrileNia.getInstancia().renovarServidor(ventana.getServidor().getId(), centralizador);
      }
   }

   /**
    * Se ejecuta al clicar el botón de borrar.
    */
   private void btnBorrarActionPerformed(ActionEvent evt) {
      // A null selection means the combo is empty, so there is nothing to delete.
      final Servidor server = (Servidor) comboServidores.getSelectedItem();
      if (server == null) {
         return;
      }
      // removeItem drops the first entry that equals the selected one.
      comboServidores.removeItem(server);
      igualarCombos();
      // Only the stored node is deleted here; any centralizer registered for this id is not
      // touched by this method.
      prilenia.otros.Configuracion.getInstance().eliminarPropiedad(
              "/configuracion/servidores/servidor[@autoId='" + server.getId() +
              "']");
   }

   /**
    * Establece los mismos elementos en el combo de la ventana principal.
    */
   private void igualarCombos() {
      // Rebuilds the main combo with the local combo's items, in the same order, and keeps its
      // previous selection when an equal item is still present. Example: main shows B selected and
      // the local combo now holds A and C; B is never matched, nothing is restored, and the final
      // check selects A at index 0.
      final JComboBox<Servidor> comboServidoresPrincipal = PrileNia.getInstancia().getComboServidores();
      final Object selectedItem = comboServidoresPrincipal.getSelectedItem();
      comboServidoresPrincipal.removeAllItems();
      for (int i = 0, len = comboServidores.getItemCount(); i < len; i++) {
         comboServidoresPrincipal.addItem(comboServidores.getItemAt(i));
         if (selectedItem != null && selectedItem.equals(comboServidores.getItemAt(i))) {
            comboServidoresPrincipal.setSelectedItem(selectedItem);
         }
      }
      // Falls back to the first entry only when some entries exist and none is selected, so an
      // empty list stays with no selection.
      if (comboServidoresPrincipal.getItemCount() > 0 && comboServidoresPrincipal.getSelectedIndex() == -1) {
         comboServidoresPrincipal.setSelectedIndex(0);
      }
   }
   /**
    * The components below are created and wired in initComponents, which the constructor calls
    * before it uses them.
    */
   private JButton btnBorrar;
   private JButton btnCancelar;
   private JButton btnEditar;
   private JButton btnGuardar;
   private JButton btnNuevo;
   private JComboBox<Servidor> comboServidores;
   private JLabel jLabel1;
}
