package prilenia.otros;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Configuración del programa guardada en XML (configuracion.xml). Las propiedades se localizan con
 * expresiones XPath y cada cambio se graba en el fichero en el acto.
 *
 * Un valor ofuscado lleva el atributo ofuscada="1" y se guarda como Base64 de los bytes UTF-8 del
 * nombre de la propiedad seguido del valor; al leerlo se quita el nombre.
 *
 * Los métodos están sincronizados, porque las comunicaciones leen la configuración desde sus
 * hilos mientras la interfaz la modifica.
 */
public class Configuracion {
    private static volatile Configuracion instancia;
    
    private final File fichero;
    private final Document documento;
    private final XPath xpath = XPathFactory.newInstance().newXPath();
    
    private Configuracion(File fichero) throws IOException {
        this.fichero = fichero;
        try {
            documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichero);
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException("No se ha podido leer la configuración de " + fichero, ex);
        }
        quitarEspacios(documento.getDocumentElement());
    }
    
    /**
     * Carga el fichero y lo deja como la configuración de getInstance. Si el fichero no existe o no
     * es XML válido se lanza la excepción y la configuración cargada antes sigue en uso.
     */
    public static void cargar(File fichero) throws IOException {
        instancia = new Configuracion(fichero);
    }
    
    /**
     * Configuración cargada con cargar, o null si aún no se ha cargado ninguna.
     */
    public static Configuracion getInstance() {
        return instancia;
    }
    
    /**
     * @param expresion XPath del nodo.
     * @return El texto del primer nodo que coincide, sin ofuscar; "" si no hay ninguno.
     */
    public synchronized String getPropiedad(String expresion) {
        Node nodo = primero(expresion);
        return nodo == null ? "" : leer(nodo);
    }
    
    /**
     * Guarda el valor en el hijo nombre del primer nodo que coincide con xpathPadre, creando el
     * hijo si no existe. Si el padre no existe no se hace nada.
     * @param xpathPadre XPath del nodo padre.
     * @param nombre Nombre del nodo hijo.
     * @param valor Valor; sustituye todo el contenido del hijo.
     * @param ofuscada Lo guarda en Base64 con el nombre delante.
     */
    public synchronized void setPropiedad(String xpathPadre, String nombre, String valor, boolean ofuscada) {
        setPropiedad(xpathPadre, nombre, valor, ofuscada, null);
    }
    
    /**
     * Como setPropiedad, pero el hijo es el nodo nombre con el atributo nombre igual a
     * atributoNombre (se lee con nombre[@nombre='atributoNombre']).
     */
    public synchronized void setPropiedad(String xpathPadre, String nombre, String valor, boolean ofuscada, String atributoNombre) {
        Node padre = primero(xpathPadre);
        if (padre == null) return;
        Element hijo = buscarHijo(padre, nombre, atributoNombre);
        if (hijo == null) {
            hijo = documento.createElement(nombre);
            if (atributoNombre != null) hijo.setAttribute("nombre", atributoNombre);
            anhadirHijo(padre, hijo);
        }
        if (ofuscada) {
            hijo.setAttribute("ofuscada", "1");
            hijo.setTextContent(Base64.getEncoder().encodeToString((nombre + valor).getBytes(StandardCharsets.UTF_8)));
        } else {
            hijo.removeAttribute("ofuscada");
            hijo.setTextContent(valor);
        }
        guardar();
    }
    
    /**
     * Un mapa por cada nodo que coincide, en el orden del fichero, con sus atributos (como autoId)
     * y el texto sin ofuscar de sus hijos. De los hijos con el mismo nombre solo cuenta el primero.
     */
    public synchronized List<Map<String, String>> getPropiedadesComplejas(String expresion) {
        List<Map<String, String>> resultado = new ArrayList<>();
        for (Node nodo : buscar(expresion)) {
            Map<String, String> propiedades = new LinkedHashMap<>();
            NamedNodeMap atributos = nodo.getAttributes();
            for (int i = 0; i < atributos.getLength(); i++) {
                propiedades.put(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
            }
            for (Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
                if (hijo.getNodeType() == Node.ELEMENT_NODE) {
                    propiedades.putIfAbsent(hijo.getNodeName(), leer(hijo));
                }
            }
            resultado.add(propiedades);
        }
        return resultado;
    }
    
    /**
     * El primero de getPropiedadesComplejas, o un mapa vacío si no coincide ningún nodo.
     */
    public synchronized Map<String, String> getPropiedadCompleja(String expresion) {
        List<Map<String, String>> propiedades = getPropiedadesComplejas(expresion);
        return propiedades.isEmpty() ? new HashMap<String, String>() : propiedades.get(0);
    }
    
    public synchronized boolean existsNode(String expresion) {
        return primero(expresion) != null;
    }
    
    /**
     * Elimina todos los nodos que coinciden, con su contenido.
     */
    public synchronized void eliminarPropiedad(String expresion) {
        List<Node> nodos = buscar(expresion);
        for (Node nodo : nodos) {
            nodo.getParentNode().removeChild(nodo);
        }
        if (!nodos.isEmpty()) guardar();
    }
    
    /**
     * Crea un hijo nombre vacío en el primer nodo que coincide con xpathPadre, con el atributo
     * autoId siguiente al mayor de sus hermanos del mismo nombre (1 si no hay ninguno).
     * @return El autoId del nodo creado, o 0 si el padre no existe y no se ha creado nada.
     */
    public synchronized int crearPropiedad(String xpathPadre, String nombre) {
        Node padre = primero(xpathPadre);
        if (padre == null) return 0;
        int autoId = 1;
        for (Node hijo = padre.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo.getNodeType() == Node.ELEMENT_NODE && hijo.getNodeName().equals(nombre)) {
                autoId = Math.max(autoId, Utiles.parsearInt(((Element) hijo).getAttribute("autoId")) + 1);
            }
        }
        Element nuevo = documento.createElement(nombre);
        nuevo.setAttribute("autoId", String.valueOf(autoId));
        anhadirHijo(padre, nuevo);
        guardar();
        return autoId;
    }
    
    /**
     * Texto del nodo, quitando la ofuscación si la tiene.
     */
    private static String leer(Node nodo) {
        String valor = nodo.getTextContent();
        if (nodo.getNodeType() == Node.ELEMENT_NODE && ((Element) nodo).getAttribute("ofuscada").equals("1")) {
            valor = new String(Base64.getDecoder().decode(valor), StandardCharsets.UTF_8).substring(nodo.getNodeName().length());
        }
        return valor;
    }
    
    private static Element buscarHijo(Node padre, String nombre, String atributoNombre) {
        for (Node hijo = padre.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo.getNodeType() == Node.ELEMENT_NODE && hijo.getNodeName().equals(nombre)
                    && (atributoNombre == null || atributoNombre.equals(((Element) hijo).getAttribute("nombre")))) {
                return (Element) hijo;
            }
        }
        return null;
    }
    
    /**
     * Un nodo que pasa a tener hijos pierde su texto en blanco, como los que quita
     * quitarEspacios al cargar.
     */
    private static void anhadirHijo(Node padre, Element hijo) {
        padre.appendChild(hijo);
        quitarEspacios((Element) padre);
    }
    
    private Node primero(String expresion) {
        List<Node> nodos = buscar(expresion);
        return nodos.isEmpty() ? null : nodos.get(0);
    }
    
    /**
     * Una expresión no válida se registra y no coincide con ningún nodo.
     */
    private List<Node> buscar(String expresion) {
        List<Node> nodos = new ArrayList<>();
        try {
            NodeList lista = (NodeList) xpath.evaluate(expresion, documento, XPathConstants.NODESET);
            for (int i = 0; i < lista.getLength(); i++) {
                nodos.add(lista.item(i));
            }
        } catch (XPathExpressionException ex) {
            Logger.getGlobal().log(Level.INFO, "Expresión de configuración no válida: " + expresion, ex);
        }
        return nodos;
    }
    
    /**
     * Quita los textos en blanco entre nodos, para que al grabar con sangría no se acumulen líneas
     * vacías. Los textos en blanco de los nodos sin hijos son valores y se conservan.
     */
    private static void quitarEspacios(Element elemento) {
        boolean tieneHijos = false;
        for (Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo.getNodeType() == Node.ELEMENT_NODE) tieneHijos = true;
        }
        Node hijo = elemento.getFirstChild();
        while (hijo != null) {
            Node siguiente = hijo.getNextSibling();
            if (hijo.getNodeType() == Node.ELEMENT_NODE) {
                quitarEspacios((Element) hijo);
            } else if (tieneHijos && hijo.getNodeType() == Node.TEXT_NODE && hijo.getNodeValue().trim().isEmpty()) {
                elemento.removeChild(hijo);
            }
            hijo = siguiente;
        }
    }
    
    /**
     * Graba el documento entero en el fichero. Un fallo se registra como advertencia y el cambio
     * queda solo en memoria.
     */
    private void guardar() {
        try (OutputStream salida = new FileOutputStream(fichero)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(new DOMSource(documento), new StreamResult(salida));
        } catch (IOException | TransformerException ex) {
            Logger.getGlobal().log(Level.WARNING, "No se ha podido guardar la configuración.", ex);
        }
    }
}
