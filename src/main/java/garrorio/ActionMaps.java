/*
 * Holds one parsed action-map XML document in a static field shared by every caller. It loads the
 * document from a file or a stream, reads and edits key bindings inside it, and writes it back
 * out. One of the import methods must succeed before the other methods do anything: until then
 * export does nothing and the getters and setters return early. Bindings are key elements under an
 * action element, which sits under an actionmap element, each matched by its name attribute. The
 * binding itself is the key element's name attribute.
 */
package garrorio;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionMaps {

    /**
     * The single loaded document. It is replaced on each successful import and edited in place by
     * setActionKeys, so an export writes every edit made since loading.
     */
    private static Document actionMapsDoc;

    /**
     * Serializes the whole document to the file through an identity Transformer with default
     * output settings. Errors are printed and swallowed, so a caller cannot tell a failed write
     * from a successful one.
     */
    public static void exportActionMaps(File exportMapsFile) {
        if (actionMapsDoc == null) {
            return;
        }
        try {
            // export XML
            Source source = new DOMSource(actionMapsDoc);
            Result result = new StreamResult(exportMapsFile);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stream into the shared document. If parsing throws, the assignment never happens
     * and any previously loaded document stays in use; the error is only printed.
     */
    public static void importActionMapsFromStream(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            actionMapsDoc = docBuilder.parse(is);
            // normalize text representation
            actionMapsDoc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as the stream variant, but it reads from a file. A null file leaves the current
     * document untouched.
     */
    public static void importActionMaps(File actionMapsFile) {
        if (actionMapsFile == null) {
            return;
        }
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            actionMapsDoc = docBuilder.parse(actionMapsFile);
            // normalize text representation
            actionMapsDoc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given keys into the first matching action inside the first matching actionmap,
     * then makes the number of key elements equal the number of keys. The caller's list is changed
     * in place: null or empty entries become "null", and an empty list gains one "null" entry.
     * Nothing happens if either name is not found.
     */
    public static void setActionKeys(String actionMap, String action, List<String> inputKeys) {
        if (actionMap == null) {
            return;
        }
        if (action == null) {
            return;
        }
        if (actionMapsDoc == null) {
            return;
        }

        // A null list is treated as empty, so the action ends up with a single "null" key.
        if (inputKeys == null) {
            inputKeys = new ArrayList<String>();
        }

        // an empty binding is stored as the string "null"
        if (inputKeys.size() < 1) {
            inputKeys.add("null");
        }

        for (int i = 0; i < inputKeys.size(); i++) {
            if (inputKeys.get(i) == null
                    || inputKeys.get(i).length() == 0) {
                inputKeys.set(i, "null");
            }
        }

        int numInputKeys = inputKeys.size();
        int i, j, k;

        // getElementsByTagName matches descendants at any depth, in document order, so nested
        // elements with these tag names match too.
        NodeList actionMapsList = actionMapsDoc.getElementsByTagName("actionmap");

        for (i = 0; i < actionMapsList.getLength(); i++) {

            Node actionMapNode = actionMapsList.item(i);

            if (actionMapNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element actionMapElement = (Element) actionMapNode;

            if (actionMapElement.getAttribute("name").equals(actionMap)) {

                NodeList actionList = actionMapElement.getElementsByTagName("action");

                for (j = 0; j < actionList.getLength(); j++) {

                    Element actionElement = (Element) actionList.item(j);

                    if (actionElement.getAttribute("name").equals(action)) {

                        NodeList keyList = actionElement.getElementsByTagName("key");
                        int numKeys = keyList.getLength();

                        // Overwrites existing key elements in order. Existing elements beyond the
                        // input count are removed below.
                        for (k = 0; k < numKeys; k++) {
                            Element keyElement = (Element) keyList.item(k);
                            if (k < numInputKeys) {
                                keyElement.setAttribute("name", inputKeys.get(k));
                            }
                        }
                        // add or remove key elements so their count matches the input keys
                        if (numKeys < numInputKeys) {
                            // Each new element is a shallow clone of the first key element, so it
                            // copies that element's attributes but no children. It then takes the
                            // next input name and is appended at the end of the action. Example:
                            // with 1 existing key and 3 inputs, the first key is cloned twice, and
                            // the clones are named inputs[1] and inputs[2].
                            while (numKeys < numInputKeys) {
                                numKeys++;
                                Element firstElement = (Element) keyList.item(0);
                                Element newElement = (Element) firstElement.cloneNode(false);

                                newElement.setAttribute("name", inputKeys.get(numKeys - 1));
                                actionElement.appendChild(newElement);

                            }

                        } else if (numKeys > numInputKeys) {
                            // Removes from the highest index down, so indexes into the live
                            // keyList stay valid. Example: with 3 existing keys and 1 input, it
                            // removes item 2, then item 1.
                            while (numKeys > numInputKeys) {
                                numKeys--;
                                actionElement.removeChild(keyList.item(numKeys));
                            }
                        }
                        // Stops at the first matching action, so later actions with the same name
                        // are never touched.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the name attributes of the matching action's key elements in document order. It
     * returns an empty list if that action has no keys, and null when either name or the document
     * is missing or no such action exists.
     */
    public static List<String> getActionKeys(String actionMap, String action) {
        if (actionMap == null) {
            return null;
        }
        if (action == null) {
            return null;
        }
        if (actionMapsDoc == null) {
            return null;
        }
        int i, j, k;
        boolean actionFound = false;
        int numKeys;

        List<String> keys = new ArrayList<String>(2);

        NodeList actionMapsList = actionMapsDoc.getElementsByTagName("actionmap");
        int numActionMaps = actionMapsList.getLength();

        for (i = 0; i < numActionMaps; i++) {

            Node actionMapNode = actionMapsList.item(i);

            if (actionMapNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element actionMapElement = (Element) actionMapNode;

            if (actionMapElement.getAttribute("name").equals(actionMap)) {

                NodeList actionList = actionMapElement.getElementsByTagName("action");
                int numActions = actionList.getLength();

                for (j = 0; j < numActions; j++) {

                    Element actionElement = (Element) actionList.item(j);

                    if (actionElement.getAttribute("name").equals(action)) {
                        actionFound = true;
                        NodeList keyList = actionElement.getElementsByTagName("key");
                        numKeys = keyList.getLength();
                        for (k = 0; k < numKeys; k++) {
                            Element keyElement = (Element) keyList.item(k);
                            keys.add(keyElement.getAttribute("name"));
                        }
                        // The break leaves only the action loop. If several actionmaps share the
                        // name, the keys of a matching action in each one are appended to the same
                        // list.
                        break;
                    }
                }
            }
        }
        if (!actionFound) {
            return null;
        }
        return keys;
    }
}
