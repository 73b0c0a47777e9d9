/*
 * Feeds rows of saved users, each with a login-name label and a delete button, to a Filterable
 * list view. The first filter with a non-empty prefix copies the current users into originalUsers.
 * Every later filter searches that copy and replaces users with the matches. A delete click
 * removes the user from both lists, under mLock because filtering runs off the main thread while
 * clicks run on it. An empty prefix shows no rows at all.
 */
package com.ixderio.common.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.common.R;

import java.util.ArrayList;
import java.util.List;

public class UserNameAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<User> users;

    /**
     * Guards originalUsers, which performFiltering reads on the filter's worker thread while
     * delete clicks modify it on the UI thread.
     */
    private final Object mLock = new Object();

    private UserNameFilter filter;
    /**
     * Null until the first non-empty filter; after that it is the full list that all filters
     * search.
     */
    private ArrayList<User> originalUsers;


    public UserNameAdapter(Context context, List<User> users) {
        this.mContext = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        if (users == null) {
            return 0;
        } else {
            return users.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (users == null) {
            return null;
        } else {
            return users.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserNameViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.login_listitem_username, null);
            holder = new UserNameViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserNameViewHolder) convertView.getTag();
        }

        // Reads from users, which after filtering is the filtered list rather than the list passed
        // to the constructor.
        holder.nameView.setText(users.get(position).getLoginName());

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onNameClick(v, users.get(position));
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row is removed only when a listener is set. Without one, the delete button
                // does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClick(v, users.get(position));
                    // The user is removed from the snapshot by object before being removed from
                    // the visible list by index, so a later filter cannot bring back a deleted
                    // user.
                    synchronized (mLock) {
                        if (originalUsers != null) {
                            originalUsers.remove(users.get(position));
                        }
                    }
                    users.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new UserNameFilter();
        }
        return filter;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onNameClick(View view, User user);

        void onDeleteClick(View view, User user);
    }

    private class UserNameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty prefix yields an empty list rather than every user. With a count of
            // 0, publishResults invalidates the view.
            if (prefix == null || prefix.length() < 1) {
                results.values = new ArrayList<User>();
                results.count = 0;
            } else {
                if (originalUsers == null) {
                    synchronized (mLock) {
                        // The snapshot is taken only once. For example, users [a, b, c] filtered
                        // by "a" become [a], and a following filter by "b" still searches [a, b,
                        // c].
                        originalUsers = new ArrayList<User>(users); // 作为原始数据
                    }
                }

                String prefixString = prefix.toString().toLowerCase();
                final ArrayList<User> values;
                synchronized (mLock) {
                    // Copied under the lock so that the loop below never iterates a list that a
                    // delete is changing.
                    values = new ArrayList<User>(originalUsers);
                }
                final int count = values.size();

                final ArrayList<User> newValues = new ArrayList<User>(count);
                for (int i = 0; i < count; i++) {
                    final User value = values.get(i);

                    // Matching is case-insensitive and checks login name, email, mobile, then user
                    // name. The else-if chain adds each user at most once, even when several
                    // fields match.
                    if (value.getLoginName() != null && value.getLoginName().toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    } else if (value.getUserEmail() != null && value.getUserEmail().toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    } else if (value.getUserMobile() != null && value.getUserMobile().toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    } else if (value.getUserName() != null && value.getUserName().toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces users, so later getView and delete calls work on the
            // matches only.
            users = (List<User>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class UserNameViewHolder {
        TextView nameView;
        View deleteView;

        UserNameViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_username);
            deleteView = convertView.findViewById(R.id.btn_delete);
        }
    }

}
