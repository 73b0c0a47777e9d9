// Stand-in for q.rorbin.badgeview.Badge (BadgeView, not served): the badge calls the code makes.
package q.rorbin.badgeview;

public interface Badge {

    /** 0 hides the badge, a negative number shows a dot, a positive number shows the number. */
    Badge setBadgeNumber(int badgeNum);

    /** Shows the text; null hides the badge, "" shows a dot. */
    Badge setBadgeText(String badgeText);

    Badge setShowShadow(boolean showShadow);

    /** Gravity of the badge within the target view, e.g. Gravity.TOP | Gravity.END. */
    Badge setBadgeGravity(int gravity);
}
