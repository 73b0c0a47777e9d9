package com.ixderio.agmobile.busi.bpm.workflow.model;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A node of the assignee picker: an organisation (type 0, with children) or a person (type 1,
 * id = login name). Two items are equal when id and type are, so a person rebuilt from a User
 * matches the one the lists hold.
 */
public class DirItem {

    private String id;
    private String name;
    private int type;
    private ArrayList<DirItem> children;

    public DirItem(String id, String name, int type, ArrayList<DirItem> children) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList<DirItem> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DirItem)) {
            return false;
        }
        DirItem other = (DirItem) o;
        return type == other.type && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }
}
