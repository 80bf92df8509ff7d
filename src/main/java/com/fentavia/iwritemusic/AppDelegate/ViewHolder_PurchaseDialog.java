/*
 * Holds the child views of one row in the purchase dialog's RecyclerView list, with integer
 * constants that name the five row kinds. Both factory methods inflate the same
 * purchase_dialog_list_item layout and look up its shared views. They differ only in which button
 * row they show and which buttons they bind, so any field a factory does not look up stays null.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavia.iwritemusic.R;

class ViewHolder_PurchaseDialog extends RecyclerView.ViewHolder
{
    /**
     * Row-kind identifiers numbered 0 through 4, to be returned as view types and matched when
     * creating holders.
     */
    static final int TopMarginType           = 0;
    static final int PurchaseExplanationType = 1;
    static final int ContentsDefaultType     = 2;
    static final int ContentsTwoButtonType   = 3;
    static final int BottomMarginType        = 4;

    /**
     * Equals the number of row-kind constants above. It must be updated if a kind is added or
     * removed.
     */
    static final int NumberOfViewTypes = 5;

    public ViewGroup view = null;
    public TextView title = null;
    public Button purchased = null;
    public TextView discount = null;
    public TextView itemDescription = null;
    /**
     * Stays -1 when a holder is built with the plain constructor; the factory methods overwrite
     * it.
     */
    public int viewType = -1;

    public RelativeLayout oneButtonRow = null;
    public Button defaultButton = null;

    public RelativeLayout twoButtonRow = null;
    public Button leftButton = null;
    public Button rightButton = null;

    /**
     * Only stores the item view, leaving every field null. The static factories fill them in.
     */
    public ViewHolder_PurchaseDialog (View itemView)
    {
        super (itemView);
    }

    /**
     * Builds a row with a single button. It binds defaultButton and hides the two-button row, so
     * leftButton and rightButton stay null.
     */
    public static ViewHolder_PurchaseDialog ContentsDefaultRowType (ViewGroup parent)
    {
        View view = LayoutInflater
                .from (parent.getContext ())
                .inflate (R.layout.purchase_dialog_list_item, parent, false);

        ViewHolder_PurchaseDialog holder = new ViewHolder_PurchaseDialog (view);
        holder.view             = (ViewGroup) view.findViewById (R.id.PurchaseDialogListViewItem_base);
        holder.title            = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_section_title);
        holder.purchased        = (Button)    view.findViewById (R.id.PurchaseDialog_purchased);
        holder.discount         = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_discount);
        holder.itemDescription  = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_description);

        holder.oneButtonRow     = (RelativeLayout) view.findViewById (R.id.PurchaseDialogListViewItem_OneButtonRow);
        holder.defaultButton    = (Button)         view.findViewById (R.id.PurchaseDialogListViewItem_button);

        holder.twoButtonRow     = (RelativeLayout) view.findViewById (R.id.PurchaseDialogListViewItem_TwoButtonRow);
        holder.twoButtonRow.setVisibility (View.GONE);

        holder.viewType = ViewHolder_PurchaseDialog.ContentsDefaultType;
        return holder;
    }

    public static ViewHolder_PurchaseDialog ContentsTwoButtonRowType (ViewGroup parent)
    {
        View view = LayoutInflater
                .from (parent.getContext ())
                .inflate (R.layout.purchase_dialog_list_item, parent, false);

        ViewHolder_PurchaseDialog holder = new ViewHolder_PurchaseDialog (view);
        holder.view             = (ViewGroup) view.findViewById (R.id.PurchaseDialogListViewItem_base);
        holder.title            = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_section_title);
        holder.purchased        = (Button)    view.findViewById (R.id.PurchaseDialog_purchased);
        holder.discount         = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_discount);
        holder.itemDescription  = (TextView)  view.findViewById (R.id.PurchaseDialogListViewItem_description);

        holder.oneButtonRow     = (RelativeLayout) view.findViewById (R.id.PurchaseDialogListViewItem_OneButtonRow);
        // The two-button variant hides the single-button row, and defaultButton stays null.
        holder.oneButtonRow.setVisibility (View.GONE);

        holder.twoButtonRow     = (RelativeLayout) view.findViewById (R.id.PurchaseDialogListViewItem_TwoButtonRow);
        // Set to visible explicitly rather than relying on the layout's initial state, since both
        // row types share one layout.
        holder.twoButtonRow.setVisibility (View.VISIBLE);
        holder.leftButton       = (Button)         view.findViewById (R.id.PurchaseDialogListViewItem_ButtonLeft);
        holder.rightButton      = (Button)         view.findViewById (R.id.PurchaseDialogListViewItem_ButtonRight);

        holder.viewType = ViewHolder_PurchaseDialog.ContentsDefaultType;
        return holder;
    }
}
