/*
 * Finds a node by id using a depth-first search. Each child is checked before the search goes into
 * it, so the first match in child order wins, and null means no match was found.
 */
package com.dalreria.util;

import javafx.scene.Node;
import javafx.scene.Parent;

public class FXUtils {

    /**
     * Cauta recursiv in arborele de noduri nodul cu id-ul dat.
     */
    public static Node getChildByID(Parent parent, String id) {
        for (Node node : parent.getChildrenUnmodifiable()) {
            // Calling equals on id means a null id throws NullPointerException.
            if (id.equals(node.getId())) {
                return node;
            }
            if (node instanceof Parent) {
                Node gasit = getChildByID((Parent) node, id);
                if (gasit != null) {
                    return gasit;
                }
            }
        }
        return null;
    }
}
