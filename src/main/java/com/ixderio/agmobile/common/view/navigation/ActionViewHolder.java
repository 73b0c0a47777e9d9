/*
 * Holds the inflated view of one action button together with a QBadgeView badge bound to its
 * R.id.iv_icon image, drawn without shadow at the icon's top end corner.
 */
package com.ixderio.agmobile.common.view.navigation;

import android.view.Gravity;
import android.view.View;

import com.ixderio.agmobile.common.view.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

class ActionViewHolder {

    View itemView;
    Badge badge;

    ActionViewHolder(View itemView) {
        this.itemView = itemView;
        View iconView = itemView.findViewById(R.id.iv_icon);
        badge = new QBadgeView(itemView.getContext()).bindTarget(iconView);
        badge.setShowShadow(false);
        badge.setBadgeGravity(Gravity.TOP | Gravity.END);
    }
}
