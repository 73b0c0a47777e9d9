// Stand-in for skin.support.widget.SkinCompatSupportable (Android-skin-support, not served):
// a view that can re-read its colours when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
