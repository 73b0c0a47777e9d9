/*
 * Renders a checkable RecyclerView list and tracks which rows are selected. It works either over a
 * flat list of strings or over group/value pairs flattened from an ordered map, where a row gets a
 * group header when its group differs from the previous row's. onBindViewHolder draws each row
 * from the current mode's data and selection lists, and its click listener edits those lists,
 * calls the OnItemClickListener and requests a redraw. Some setters refresh the list, while others
 * only take effect on the next bind or tap. Selected list rows can also show a text field, and its
 * contents are kept per item name in inputTexts.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class AGCheckListAdapter extends RecyclerView.Adapter<AGCheckListAdapter.ItemViewHolder> {

    /**
     * Caches a row's child views once per inflated row. textWatcher remembers the listener
     * attached to input, so a rebind can detach it before attaching a new one.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        View dividerTop, dividerBottom, dividerTopHeader, dividerBottomHeader, content, inputContainer;

        TextView name, divider;

        ImageView selectedCheck;

        EditText input;

        TextWatcher textWatcher;

        ItemViewHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.view_divider_top);
            dividerBottom = itemView.findViewById(R.id.view_divider_bottom);
            dividerTopHeader = itemView.findViewById(R.id.view_divider_top_header);
            dividerBottomHeader = itemView.findViewById(R.id.view_divider_bottom_header);
            content = itemView.findViewById(R.id.view_content);
            inputContainer = itemView.findViewById(R.id.view_input);

            input = (EditText) itemView.findViewById(R.id.et_input);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            divider = (TextView) itemView.findViewById(R.id.tv_divider);
            selectedCheck = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * One row in map mode. Equality compares both group and value, so the same value under two
     * groups counts as two distinct entries; List.contains and List.remove on the selection rely
     * on this. Arguments that are not ItemEntry fall back to Object identity.
     */
    class ItemEntry {

        String group;
        String value;

        public ItemEntry(String group, String value) {
            this.group = group;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ItemEntry) {
                return group.equals(((ItemEntry) obj).group)
                        && value.equals(((ItemEntry) obj).value);
            }
            return super.equals(obj);
        }
    }

    /**
     * onBeforeItemClick lets a caller veto a multi-select tap by returning false, and the default
     * allows it. onItemClick reports the item text, its position and whether it is now checked;
     * setSelection also fires it.
     */
    public static abstract class OnItemClickListener {

        public boolean onBeforeItemClick(String item, int position) {
            return true;
        }

        public abstract void onItemClick(String item, int position, boolean checked);

    }

    private Context context;
    private boolean selectable;
    /**
     * Set true around programmatic setText calls so the row's TextWatcher does not record them as
     * typed input.
     */
    private boolean suppressTextWatcher;
    /**
     * True only after setExtraSelection has built a map from the flat list. In that state both
     * selectedItems and selectedMapItems are consulted.
     */
    private boolean extraSelection;

    /**
     * A value of -1 means no limit, and 1 switches taps to single-select behaviour. Any other
     * value caps multi-select, and 0 blocks every new pick.
     */
    private int allowSelectCount;
    private boolean allowTextInput;
    private boolean allowCancelSelect;
    private final int MODE_LIST = 1;
    private final int MODE_MAP = 2;
    /**
     * Decides which pair of lists is read: items and selectedItems for MODE_LIST, mapItems and
     * selectedMapItems for MODE_MAP.
     */
    private int mode;
    private List<String> items;
    private List<String> selectedItems;
    private List<ItemEntry> mapItems;
    private List<ItemEntry> selectedMapItems;
    private Drawable selectedIcon;
    /**
     * Item names that get a text field when selected. The hint at the same index supplies the
     * field's hint, but only when both lists have equal length.
     */
    private List<CharSequence> inputLabels;
    private List<CharSequence> inputHints;
    /**
     * Text typed into each item's field, keyed by item name, so it survives row recycling and can
     * be read back through getInputTexts.
     */
    private HashMap<String, CharSequence> inputTexts;

    private OnItemClickListener itemClickListener;

    /**
     * Starts in list mode with no items, unlimited multi-select, cancelling allowed and text input
     * off. The checkmark drawable is tinted once here and shared by every row until applySkin
     * replaces it.
     */
    public AGCheckListAdapter(Context context) {
        allowSelectCount = -1;
        selectable = true;
        allowTextInput = false;
        allowCancelSelect = true;
        mode = MODE_LIST;
        suppressTextWatcher = false;
        extraSelection = false;
        this.context = context;
        mapItems = new ArrayList<>();
        selectedMapItems = new ArrayList<>();
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectedIcon = createSelectedIcon(R.mipmap.ic_selected_1);
        inputLabels = new ArrayList<>();
        inputHints = new ArrayList<>();
        inputTexts = new HashMap<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = SkinManager.getInstance().inflate(context, R.layout.view_check_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String name;
        ItemEntry entry = null;
        if (mode == MODE_LIST) {
            name = items.get(position);
            holder.divider.setVisibility(View.GONE);
        } else {
            entry = mapItems.get(position);
            name = mapItems.get(position).value;
            String group = mapItems.get(position).group;
            // A row starts a group when it is first or its group differs from the previous row's,
            // and an empty group never gets a header. For entries (X,a),(X,b),(Y,c), header "X"
            // shows above a and "Y" above c; the "" group built by setExtraSelection shows none.
            boolean isGroup = (position == 0 || !group.equals(mapItems.get(position - 1).group)) && !group.isEmpty();
            if (isGroup) {
                holder.divider.setText(group);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        // The ternary's condition is the whole OR. In list mode or extra selection, the row is
        // looked up by name in selectedItems; otherwise the exact group/value entry is looked up.
        boolean selected = (mode == MODE_LIST) || extraSelection ? selectedItems.contains(name) : selectedMapItems.contains(entry);
        // In these modes a row also counts as selected when any selected map entry has the same
        // value, whatever its group. In extra selection, taps store picks in selectedMapItems, so
        // this loop is what shows their checks.
        if (!selected && ((mode == MODE_LIST) || extraSelection)) {
            for (ItemEntry item : selectedMapItems) {
                if (item.value.equals(name)) {
                    selected = true;
                    break;
                }
            }
        }
        // The click listener reads these copies when tapped, so it sees the state from bind time.
        // Each change must therefore rebind the row before the next tap can act on it.
        final boolean finalSelected = selected;
        final String value = name;
        final ItemEntry boundEntry = entry;
        holder.name.setText(name);
        holder.selectedCheck.setImageDrawable(selectedIcon);
        holder.selectedCheck.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Every row shows only its top divider line; the bottom and header lines stay hidden.
        holder.dividerBottom.setVisibility(View.GONE);
        holder.dividerTop.setVisibility(View.VISIBLE);
        holder.dividerTopHeader.setVisibility(View.GONE);
        holder.dividerBottomHeader.setVisibility(View.GONE);

        // Without input labels, only the last item gets a text input
        boolean showInput = allowTextInput && mode == MODE_LIST && selected && ((inputLabels != null
                && !inputLabels.isEmpty() && inputLabels.contains(name))
                || ((inputLabels == null || inputLabels.isEmpty()) && position == getItemCount() - 1));
        // Example: with labels ["Other"] and hints ["Specify"], a selected "Other" row gets a
        // field hinted "Specify". With no labels, only a selected last row gets a field, using the
        // default prompt. Fields never appear in map mode.
        if (showInput) {
            holder.inputContainer.setVisibility(View.VISIBLE);
            if (inputLabels != null && inputLabels.contains(name)
                    && inputHints != null && inputHints.size() == inputLabels.size()) {
                CharSequence hint = inputHints.get(inputLabels.indexOf(name));
                holder.input.setHint(hint);
            } else {
                holder.input.setHint(R.string.combineview_please_input);
            }
            // This restores the item's saved text, or clears text left from the row's previous
            // item. The flag stops the old watcher, which is still attached at this point, from
            // saving the change.
            if (inputTexts.containsKey(name)) {
                suppressTextWatcher = true;
                holder.input.setText(inputTexts.get(name));
                suppressTextWatcher = false;
            } else {
                suppressTextWatcher = true;
                holder.input.setText("");
                suppressTextWatcher = false;
            }
        } else {
            // Hidden fields are cleared as well, so a recycled row never carries another item's
            // text.
            holder.inputContainer.setVisibility(View.GONE);
            suppressTextWatcher = true;
            holder.input.setText("");
            suppressTextWatcher = false;
        }
        // Removing the previous watcher before adding the new one keeps a recycled row from
        // gathering one listener per bind.
        if (holder.textWatcher != null) {
            holder.input.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!suppressTextWatcher) {
                    // Saves the text under the name at the holder's current adapter position, read
                    // from the flat items list. The text therefore follows the item rather than
                    // the recycled row.
                    inputTexts.put(items.get(holder.getAdapterPosition()), holder.input.getText());
                }
            }
        };
        holder.input.addTextChangedListener(holder.textWatcher);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With selectable off, taps change nothing and no callback fires.
                if (!selectable) {
                    return;
                }
                // This single-select branch returns before onBeforeItemClick is asked, so the veto
                // hook only affects multi-select.
                if (allowSelectCount == 1) {
                    // Tapping the checked row unchecks it only when allowCancelSelect is true;
                    // otherwise the tap is ignored.
                    if (finalSelected) {
                        if (allowCancelSelect) {
                            if (mode == MODE_LIST) {
                                selectedItems.remove(value);
                            } else {
                                selectedMapItems.remove(boundEntry);
                                if (extraSelection) {
                                    selectedItems.remove(value);
                                }
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(value, position, false);
                            }
                            notifyItemChanged(position);
                        }
                    } else {
                        // Picking a new row replaces the whole selection, and in extra selection
                        // the name list is cleared too. notifyDataSetChanged then also redraws the
                        // row that lost its check.
                        if (mode == MODE_LIST) {
                            selectedItems.clear();
                            selectedItems.add(value);
                        } else {
                            selectedMapItems.clear();
                            if (extraSelection) {
                                selectedItems.clear();
                            }
                            selectedMapItems.add(boundEntry);
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(value, position, true);
                        }
                        notifyDataSetChanged();
                    }
                    return;
                }
                // Returning false here leaves both the selection and the row unchanged.
                if (itemClickListener != null && !itemClickListener.onBeforeItemClick(value, position)) {
                    return;
                }
                if (finalSelected) {
                    if (mode == MODE_LIST) {
                        selectedItems.remove(value);
                    } else {
                        selectedMapItems.remove(boundEntry);
                        if (extraSelection) {
                            selectedItems.remove(value);
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(value, position, false);
                    }
                } else {
                    // Example: with allowSelectCount 3 and three items already selected, the tap
                    // returns silently with no callback. In map mode, only selectedMapItems is
                    // counted.
                    if (mode == MODE_LIST) {
                        if (allowSelectCount != -1 && selectedItems.size() >= allowSelectCount) {
                            return;
                        }
                    } else {
                        if (allowSelectCount != -1 && selectedMapItems.size() >= allowSelectCount) {
                            return;
                        }
                    }
                    // These guarded adds keep each value or entry at most once in the selection.
                    if (mode == MODE_LIST) {
                        if (!selectedItems.contains(value)) {
                            selectedItems.add(value);
                        }
                    } else {
                        if (!selectedMapItems.contains(boundEntry)) {
                            selectedMapItems.add(boundEntry);
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(value, position, true);
                    }
                }
                // In multi-select only this row changes, so redrawing just this row is enough.
                notifyItemChanged(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows mode, so switching mode also switches the data source.
        return mode == MODE_LIST ? items.size() : mapItems.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy. It returns to plain list mode and drops
     * any extra-selection layout.
     */
    public void setItems(List<String> items) {
        this.items = items;
        mode = MODE_LIST;
        extraSelection = false;
        notifyDataSetChanged();
    }

    /**
     * Flattens the map in its iteration order, with each group's values in list order, into
     * ItemEntry rows. extraSelection and the current selection are left as they are.
     */
    public void setItemsMap(LinkedHashMap<String, List<String>> itemMap) {
        mapItems = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : itemMap.entrySet()) {
            for (String item : entry.getValue()) {
                ItemEntry itemEntry = new ItemEntry(entry.getKey(), item);
                mapItems.add(itemEntry);
            }
        }
        mode = MODE_MAP;
        notifyDataSetChanged();
    }

    /**
     * Replaces one item of the flat list with a group of sub-items. Example: items [A,B,C], group
     * "B" and item [b1,b2] give rows A and C with no header, then header "B" over b1 and b2. The
     * flat list is left untouched, so a null group or item restores it. The selection is cleared
     * first, even when the group is not found.
     */
    public void setExtraSelection(String group, List<String> item) {
        clearSelection();
        if (group == null || item == null) {
            setItems(items);
            extraSelection = false;
        } else {
            if (!this.items.contains(group)) {
                return;
            }
            List<String> data = new ArrayList<>();
            for (String s : this.items) {
                if (!s.equals(group)) {
                    data.add(s);
                }
            }
            LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();
            map.put("", data);
            map.put(group, item);
            setItemsMap(map);
            extraSelection = true;
        }
    }

    /**
     * Copies into the existing list, so later changes to the argument do not reach the adapter.
     */
    public void setSelectedItems(List<String> selectedItems) {
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the map-mode selection from group-to-values pairs. An entry only matches a row when
     * both its group and value are equal to the row's.
     */
    public void setSelectedItemsMap(HashMap<String, List<String>> selectedItemsMap) {
        selectedMapItems = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : selectedItemsMap.entrySet()) {
            for (String item : entry.getValue()) {
                ItemEntry itemEntry = new ItemEntry(entry.getKey(), item);
                selectedMapItems.add(itemEntry);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * In extra selection, this merges the selected entries' values first, then adds names from
     * selectedItems that are not yet present. Otherwise it returns the adapter's own list, so a
     * caller's changes to it alter the selection.
     */
    public List<String> getSelectedItems() {
        if (extraSelection) {
            List<String> values = new ArrayList<>();
            for (ItemEntry entry : selectedMapItems) {
                values.add(entry.value);
            }
            for (String item : selectedItems) {
                if (!values.contains(item)) {
                    values.add(item);
                }
            }
            return values;
        } else {
            return selectedItems;
        }
    }

    /**
     * Groups the selected entries by group in a new map, and names held only in selectedItems are
     * left out. In extra selection, the top-level rows appear under the "" key.
     */
    public Map<String, List<String>> getSelectedItemsMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        for (ItemEntry item : selectedMapItems) {
            if (map.containsKey(item.group)) {
                map.get(item.group).add(item.value);
            } else {
                List<String> values = new ArrayList<>();
                values.add(item.value);
                map.put(item.group, values);
            }
        }
        return map;
    }

    /**
     * Does not notify the list, so checks stay visible until the rows are rebound.
     */
    public void clearSelection() {
        selectedItems.clear();
        selectedMapItems.clear();
    }

    /**
     * Applies from the next tap onward, and existing selections above a new limit are kept.
     */
    public void setAllowSelectCount(int allowSelectCount) {
        this.allowSelectCount = allowSelectCount;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Picks the row at position from code: it replaces the selection, redraws all rows and fires
     * onItemClick with checked true, without asking onBeforeItemClick. An empty list, or a
     * position at or past the end, returns with nothing changed.
     */
    public void setSelection(int position) {
        String value = "";
        // The name goes into both lists so that either lookup in onBindViewHolder finds it.
        if (extraSelection) {
            if (mapItems == null || mapItems.isEmpty() || mapItems.size() <= position) {
                return;
            }
            selectedItems.clear();
            selectedMapItems.clear();
            selectedItems.add(mapItems.get(position).value);
            selectedMapItems.add(mapItems.get(position));
            value = mapItems.get(position).value;
        } else if (mode == MODE_MAP) {
            if (mapItems == null || mapItems.isEmpty() || mapItems.size() <= position) {
                return;
            }
            selectedMapItems.clear();
            selectedMapItems.add(mapItems.get(position));
            value = selectedMapItems.get(0).value;
        } else {
            if (items == null || items.isEmpty() || items.size() <= position) {
                return;
            }
            selectedItems.clear();
            selectedItems.add(items.get(position));
            value = selectedItems.get(0);
        }
        notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(value, position, true);
        }
    }

    public void setAllowTextInput(boolean allowTextInput) {
        this.allowTextInput = allowTextInput;
    }

    public void setAllowCancelSelect(boolean allowCancelSelect) {
        this.allowCancelSelect = allowCancelSelect;
    }

    /**
     * Appends to any labels already set instead of replacing them, and null is ignored. No refresh
     * happens here.
     */
    public void setTextInputLabels(CharSequence[] labels) {
        if (labels != null) {
            inputLabels.addAll(Arrays.asList(labels));
        }
    }

    /**
     * Appends in the same way, and hints only apply while hints and labels have the same count.
     */
    public void setTextInputHints(CharSequence[] hints) {
        if (hints != null) {
            inputHints.addAll(Arrays.asList(hints));
        }
    }

    /**
     * Returns the adapter's own map, which keeps changing as the user types. Its values are the
     * fields' Editable objects or whatever setInputTexts put there.
     */
    public HashMap<String, CharSequence> getInputTexts() {
        return inputTexts;
    }

    /**
     * Merges into the existing texts, overwriting entries with the same name, then rebinds so
     * visible fields show them.
     */
    public void setInputTexts(Map<String, CharSequence> inputText) {
        inputTexts.putAll(inputText);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebuilds the tinted icon for the current skin. Rows pick it up on their next bind, since no
     * refresh is requested here.
     */
    public void applySkin() {
        selectedIcon = createSelectedIcon(R.mipmap.ic_selected_1);
    }

    /**
     * Wrapping the skin-aware drawable with DrawableCompat lets the primary skin colour be applied
     * as a tint.
     */
    private Drawable createSelectedIcon(@DrawableRes int id) {
        Drawable icon = SkinCompatResources.getDrawable(context, id);
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon, SkinCompatResources.getColor(context, R.color.agmobile_primary));
        return icon;
    }
}
