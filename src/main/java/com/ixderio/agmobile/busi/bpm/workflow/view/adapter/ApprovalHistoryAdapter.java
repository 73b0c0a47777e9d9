/*
 * Shows a list of approval steps as a vertical timeline, one row per Approval, drawn from the
 * view_approval_list_item layout. The constructor loads the skinned timeline drawables once, and
 * onBindViewHolder picks between the normal and selected sets for each row, shows or hides the
 * connecting lines, fills the text fields and sets the date and time. A phone icon appears on rows
 * that have both an assignee and a mobile number; tapping it goes through onPhoneClicked to
 * dialPhone.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;

import java.text.SimpleDateFormat;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 审批历史列表adapter
 */

public class ApprovalHistoryAdapter extends RecyclerView.Adapter<ApprovalHistoryAdapter.ApprovalViewHolder> {

    /**
     * The caller's list is stored as given and is not copied, so getItemCount and binding read it
     * directly; changes the caller makes show up only after a notify call.
     */
    private List<Approval> approvals;
    private LayoutInflater inflater;
    private Context context;
    private Drawable selectedPointBackground;
    private Drawable selectedLineBackground;
    private Drawable selectedTitleBackground;
    private Drawable normalTitleBackground;
    private Drawable normalLineBackground;
    private Drawable normalPointBackground;

    public ApprovalHistoryAdapter(Context context,List<Approval> approvals){
        this.context = context;
        this.approvals = approvals;
        inflater = LayoutInflater.from(context);

        // Each drawable is fetched once through the skin library and the same instance is reused
        // for every row that needs it.
        normalTitleBackground = SkinCompatResources.getDrawable(context,R.drawable.widget_bg_timeline_title_normal);
        selectedTitleBackground = SkinCompatResources.getDrawable(context,R.drawable.widget_bg_timeline_title_selected);
        normalLineBackground = SkinCompatResources.getDrawable(context,R.drawable.widget_bg_timeline_line_normal);
        selectedLineBackground = SkinCompatResources.getDrawable(context, R.drawable.widget_bg_timeline_line_selected);
        normalPointBackground = SkinCompatResources.getDrawable(context,R.drawable.widget_bg_timeline_point_normal);
        selectedPointBackground = SkinCompatResources.getDrawable(context,R.drawable.widget_bg_timeline_point_selected);
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the parent's layout params apply while
        // leaving the attach step to RecyclerView.
        View itemView = inflater.inflate(R.layout.view_approval_list_item,parent,false);
        return new ApprovalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int position) {
        Approval approval = approvals.get(position);
        // A task state of 1 gets the selected point and title drawables and always keeps the
        // bottom line. Any other state gets the normal drawables, and its bottom line is hidden
        // only on the last row, so the timeline does not extend past the final point.
        if (approval.getTaskState() == 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.pointView.setBackground(selectedPointBackground);
            holder.nodeText.setBackground(selectedTitleBackground);
        } else {
            holder.pointView.setBackground(normalPointBackground);
            holder.nodeText.setBackground(normalTitleBackground);
            if (position == getItemCount() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Hiding the top line on row 0 makes the timeline start at the first point; every other
        // row shows it, which also resets recycled views.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // Fields that are null hide their TextView rather than leaving a blank gap.
        bindText(holder.usernameText,approval.getTaskAssignee());
        bindText(holder.organizationText,approval.getOrgName());
        bindText(holder.contentText,approval.getCommentMessage());
        bindText(holder.nodeText,approval.getNodeName());
        // The formatters use the device's default locale and time zone. For example, a sign-in
        // value of epoch milliseconds for 5 March at 14:07 local time shows as "03-05" and
        // "14:07".
        SimpleDateFormat dateFormat= new SimpleDateFormat("MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // A value of 0 is treated as having no sign-in time, and both text fields are cleared.
        // This clearing also matters because the holder may be a recycled one.
        if (approval.getSigeInDate() != 0) {
            holder.dateText.setText(dateFormat.format(approval.getSigeInDate()));
            holder.timeText.setText(timeFormat.format(approval.getSigeInDate()));
        } else {
            holder.dateText.setText("");
            holder.timeText.setText("");
        }
        // The click lambda captures this row's approval, so a tap always dials the number that was
        // bound, even after the holder is reused.
        if (approval.getTaskAssignee() != null && approval.getUserMobile() != null) {
            holder.phoneIcon.setVisibility(View.VISIBLE);
            holder.phoneIcon.setOnClickListener(v -> onPhoneClicked(approval,v));
        } else {
            holder.phoneIcon.setVisibility(View.GONE);
        }
    }

    private void onPhoneClicked(Approval approval,View view){
        dialPhone(approval.getUserMobile());
    }

    /**
     * Only null hides the view; an empty string still makes it visible with empty text.
     */
    private void bindText(TextView textView, String content) {
        if (content != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return approvals.size();
    }

    /**
     * Looks up each child view once, so that binding does not repeat findViewById.
     */
    class ApprovalViewHolder extends RecyclerView.ViewHolder{
        TextView usernameText;
        TextView organizationText;
        TextView contentText;
        TextView nodeText;
        TextView dateText;
        TextView timeText;
        ImageView phoneIcon;
        View pointView;
        View bottomLine,topLine;

        public ApprovalViewHolder(View itemView) {
            super(itemView);

            bottomLine = itemView.findViewById(R.id.view_time_line_bottom);
            topLine = itemView.findViewById(R.id.view_time_line_top);
            pointView = itemView.findViewById(R.id.view_time_point);
            nodeText = itemView.findViewById(R.id.tv_node);
            dateText = itemView.findViewById(R.id.tv_date);
            timeText = itemView.findViewById(R.id.tv_time);
            usernameText = itemView.findViewById(R.id.tv_username);
            organizationText = itemView.findViewById(R.id.tv_organization);
            contentText = itemView.findViewById(R.id.tv_content);
            phoneIcon = itemView.findViewById(R.id.iv_phone);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     * FLAG_ACTIVITY_NEW_TASK allows the start when the stored context is not an Activity.
     */
    void dialPhone(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
