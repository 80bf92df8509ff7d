/*
 * Builds the quick-help list rows: integer view-type constants shared with QuickHelpViewAdaptor,
 * plus static factories for every row kind except the top margin, which the base ViewHolder
 * builds. Each factory inflates a layout and wires the holder's view, title, icon strip and text
 * fields. The adaptor picks a factory from the type that getItemViewType returns, so each constant
 * needs a case in its switch. Fields a factory does not set stay null, and the adaptor's binding
 * for each type uses only the fields that type's factory set.
 */
package com.fentavia.iwritemusic.QuickHelp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;

class ViewHolder_QuickHelp extends iWMSettingBaseAdaptor.ViewHolder {

    // --- View Type ---
    static final int NumberOfViewTypes = 6;
    static final int TopMarginType = 0;
    static final int HeaderType = 1;
    static final int SummaryType = 2;
    static final int DefaultContentType = 3;
    static final int InformationType = 4;
    static final int FooterType = 5;

    // --- title
    public TextView sectionTitle = null;

    // --- icons of a command
    public LinearLayout commandImages = null;

    // --- instructions
    public QuickHelpTextView instructions = null;

    public ViewHolder_QuickHelp(View itemView) {
        super(itemView);
    }

    //
    // ViewHolder Definition --------------------------------------------------
    //


    public static ViewHolder_QuickHelp HeaderRowType(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_view_item_text_only, parent, false);
        ViewHolder_QuickHelp holder = new ViewHolder_QuickHelp(itemView);
        holder.view = itemView.findViewById(R.id.list_item);
        holder.textView = itemView.findViewById(R.id.rowTextView);

        // The cast requires rowTextView to sit directly in a RelativeLayout. Centering is added to
        // the existing params, so rules from the layout file remain.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.textView.setLayoutParams(params);

        return holder;
    }

    public static ViewHolder_QuickHelp SummaryRowType(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.quick_help_view_summary, parent, false);
        ViewHolder_QuickHelp holder = new ViewHolder_QuickHelp(itemView);
        holder.view = itemView.findViewById(R.id.list_item);
        holder.sectionTitle = itemView.findViewById(R.id.title_view);
        // Left null, so binding for SummaryType must not touch holder.textView.
        holder.textView = null;
        return holder;
    }

    public static ViewHolder_QuickHelp DefaultContentRowType(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.quick_help_view_default_content, parent,
                false);
        ViewHolder_QuickHelp holder = new ViewHolder_QuickHelp(itemView);
        holder.view = itemView.findViewById(R.id.list_item);
        holder.sectionTitle = itemView.findViewById(R.id.title_view);
        holder.commandImages = itemView.findViewById(R.id.imageViewBase);
        // The adaptor casts this view to QuickHelpTextView, so qh_text_view in this layout must be
        // that class.
        holder.textView = itemView.findViewById(R.id.qh_text_view);
        return holder;
    }

    public static ViewHolder_QuickHelp InformationRowType(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.quick_help_view_default_content, parent,
                false);
        ViewHolder_QuickHelp holder = new ViewHolder_QuickHelp(itemView);
        holder.view = itemView.findViewById(R.id.list_item);
        holder.sectionTitle = itemView.findViewById(R.id.title_view);
        holder.commandImages = itemView.findViewById(R.id.imageViewBase);
        // Same layout as the default-content row, but GONE removes the icon strip from the layout
        // so it takes no space.
        holder.commandImages.setVisibility(View.GONE);
        holder.textView = itemView.findViewById(R.id.qh_text_view);

        return holder;
    }

    public static ViewHolder_QuickHelp FooterRowType(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_view_item_text_only, parent, false);
        ViewHolder_QuickHelp holder = new ViewHolder_QuickHelp(itemView);
        holder.view = itemView.findViewById(R.id.list_item);
        holder.textView = itemView.findViewById(R.id.rowTextView);
        // setTextSize with a bare number uses scaled pixels, so the footer text is 14sp.
        holder.textView.setTextSize(14);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.textView.setLayoutParams(params);

        return holder;
    }

}
