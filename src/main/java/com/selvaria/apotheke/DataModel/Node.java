/*
 * Tree node with a parent link fixed at construction (null for a root), plus a mutable child list
 * and id. getChildren returns the live list, so adding to it changes the tree; addChild builds a
 * child this way, sets its id and appends it.
 */
package com.selvaria.apotheke.DataModel;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private final Node parent;
    private final List<Node> children = new ArrayList<>();
    private String id;

    public Node(Node parent) {
        this.parent = parent;
    }

    private static Node addChild(Node parent, String id) {
        Node child = new Node(parent);
        child.setId(id);
        parent.getChildren().add(child);
        return child;
    }

    private static void printTree(Node node, String appender) {
        for (Node child : node.getChildren()) {
            printTree(child, appender + appender);
        }
    }

    public List<Node> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Node getParent() {
        return parent;
    }

}
