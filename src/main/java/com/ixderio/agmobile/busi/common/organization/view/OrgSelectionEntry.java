/*
 * Turns chained builder calls into the launch Intent for the selection screen. Every add method
 * appends, so repeated calls and duplicate ids pile up rather than replace. expression,
 * organizations, posts, users and selected can be mixed in any order. createIntent writes the
 * extras under EXTRA_MODE, EXTRA_ORGS, EXTRA_POSTS, EXTRA_USERS and EXTRA_SELECTED, and
 * OrgSelectionFragment reads the mode back under the same key, falling back to READ.
 */
package com.ixderio.agmobile.busi.common.organization.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;

import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.busi.common.organization.model.Organization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builder that collects the mode and organization, post, user and preselected ids for
 * OrgSelectionActivity. The mode starts as READ. Each list stays null until its first add, so
 * createIntent omits list extras that were never set.
 */
public class OrgSelectionEntry {

    private int selectionMode = Mode.READ;
    private ArrayList<String> organizationIds;
    private ArrayList<String> postIds;
    private ArrayList<String> userIds;

    private ArrayList<String> selectedIds;

    public OrgSelectionEntry mode(@Mode int mode) {
        this.selectionMode = mode;
        return this;
    }

    /**
     * Comma separated items: "$ORG.id" for organizations, "$POS.id" for posts, plain ids for users.
     */
    public OrgSelectionEntry expression(String expression) {
        // Items are not trimmed, so " $ORG.a" has the prefix " $ORG" and is dropped. An empty
        // expression yields one empty user id.
        String[] items = expression.split(",");
        for (String item : items) {
            // Example: "$ORG.o1,$POS.p2,u3" adds o1 to organizations, p2 to posts and u3 to users.
            // A dotted item with any other prefix is skipped.
            if (item.contains(".")) {
                // Only the part after the first dot is kept, so "$ORG.a.b" adds a. An item ending
                // in the dot, such as "$ORG.", splits to one element, and ab[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] ab = item.split("\\.");
                if (ab[0].equals("$ORG")) {
                    if (organizationIds == null) {
                        organizationIds = new ArrayList<>();
                    }
                    organizationIds.add(ab[1]);
                } else if (ab[0].equals("$POS")) {
                    if (postIds == null) {
                        postIds = new ArrayList<>();
                    }
                    postIds.add(ab[1]);
                }
            } else {
                if (userIds == null) {
                    userIds = new ArrayList<>();
                }
                userIds.add(item);
            }
        }
        return this;
    }

    public OrgSelectionEntry organizations(String... organizationIds) {
        if (this.organizationIds == null) {
            this.organizationIds = new ArrayList<>();
        }
        this.organizationIds.addAll(Arrays.asList(organizationIds));
        return this;
    }

    public OrgSelectionEntry organizations(Organization... organizations) {
        if (organizationIds == null) {
            organizationIds = new ArrayList<>();
        }
        // Only each Organization's id is kept; the objects themselves go no further.
        for (Organization org : organizations) {
            organizationIds.add(org.getId());
        }
        return this;
    }

    public OrgSelectionEntry organizations(OrgItem... organizations) {
        if (organizationIds == null) {
            organizationIds = new ArrayList<>();
        }
        for (OrgItem org : organizations) {
            organizationIds.add(org.getId());
        }
        return this;
    }

    public OrgSelectionEntry posts(String... postIds) {
        if (this.postIds == null) {
            this.postIds = new ArrayList<>();
        }
        this.postIds.addAll(Arrays.asList(postIds));
        return this;
    }

    public OrgSelectionEntry posts(OrgItem... posts) {
        if (postIds == null) {
            postIds = new ArrayList<>();
        }
        for (OrgItem org : posts) {
            postIds.add(org.getId());
        }
        return this;
    }

    public OrgSelectionEntry users(String... userIds) {
        if (this.userIds == null) {
            this.userIds = new ArrayList<>();
        }
        this.userIds.addAll(Arrays.asList(userIds));
        return this;
    }

    public OrgSelectionEntry users(OrgItem... users) {
        if (userIds == null) {
            userIds = new ArrayList<>();
        }
        for (OrgItem org : users) {
            userIds.add(org.getId());
        }
        return this;
    }

    public OrgSelectionEntry selected(String... selected) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.addAll(Arrays.asList(selected));
        return this;
    }

    public OrgSelectionEntry selected(OrgItem... selected) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        for (OrgItem org : selected) {
            selectedIds.add(org.getId());
        }
        return this;
    }

    /**
     * Lists that are still null are left out, so the reading side gets null for them rather than
     * an empty list. The mode is always written.
     */
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, OrgSelectionActivity.class);
        intent.putExtra("EXTRA_MODE", selectionMode);
        if (organizationIds != null) {
            intent.putExtra("EXTRA_ORGS", organizationIds);
        }
        if (postIds != null) {
            intent.putExtra("EXTRA_POSTS", postIds);
        }
        if (userIds != null) {
            intent.putExtra("EXTRA_USERS", userIds);
        }
        if (selectedIds != null) {
            intent.putExtra("EXTRA_SELECTED", selectedIds);
        }
        return intent;
    }

    /**
     * Source-only retention lets lint check the values passed to mode() and leaves nothing in the
     * compiled class.
     */
    @IntDef({Mode.READ, Mode.SELECT,})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int READ = 1;
        int SELECT = 2;
    }
}
