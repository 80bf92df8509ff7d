/*
 * Builds the row views for a scrolling first-launch message list, with one static factory per row
 * style. Each factory inflates its own layout, or for the separator creates a bare View, and
 * caches the child views that binding code will fill. The integer constants name the row styles.
 * Apart from the start row's font size, text and images are set by whoever binds the holder.
 * textView and view are inherited from the base holder, while imageView is declared here.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;

class ViewHolder_FirstTimeMessage extends iWMSettingBaseAdaptor.ViewHolder {

    /**
     * Row style identifiers run from 0 to 10 without gaps, so a style value can index an array
     * sized NumberOfViewTypes.
     */
    static final int TopMarginType= 0;
    static final int SectionTitleType= 1;
    static final int SubTitleType= 2;
    static final int ImagePlusTextType= 3;
    static final int DescriptionTextType= 4;
    static final int ToggleRowType= 5;
    static final int SwitchType= 6;
    static final int EntryMethodTitleType= 7;
    static final int ImageOnlyType= 8;
    static final int SeparatorType= 9;
    static final int StartRowType= 10;
    /**
     * Equals the count of style constants above: 11, for values 0 through 10. Adding a style means
     * raising it too.
     */
    static final int NumberOfViewTypes=11;

    /**
     * Only the image-plus-text and image-only factories fill this, and holders from the other
     * factories keep null, so binding code must check the style first.
     */
    public ImageView imageView = null;

    public ViewHolder_FirstTimeMessage(View v) {
        super(v);
    }

    public static ViewHolder_FirstTimeMessage
    SctionTitileRowType (ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false applies the layout's own width and height
        // parameters but leaves attaching the row to the list.
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_section_title,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
    SubTitleRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_sub_title,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
    ImagePlusTextRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_image_text,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        vh.imageView = rowView.findViewById(R.id.imageView);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
    DescriptionTextRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_description,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
        SeparatorRowType (ViewGroup parent) {
        // The separator is a blank View built in code with no inflated layout, and its holder gets
        // no textView, so nothing should bind text to it.
        View v = new View(parent.getContext());
        // getDimension returns a float in pixels for the screen density, and the cast drops the
        // fraction: for example, 20dp on a 2.5x screen gives 50.0, which becomes 50.
        int HeightInPixel20 = (int)parent.getContext().getResources().getDimension(R.dimen.DPValue20);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HeightInPixel20);
        v.setLayoutParams(params);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(v);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
    EntryMethodTitleRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_entry_method_title,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        return vh;
    }
    public static ViewHolder_FirstTimeMessage
    ImageOnlyRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_image_only,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        vh.textView = rowView.findViewById(R.id.text_view);
        vh.imageView = rowView.findViewById(R.id.imageView);
        return vh;
    }

    public static ViewHolder_FirstTimeMessage
    StartRowType (ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.first_time_launch_message_view_start,parent, false);
        ViewHolder_FirstTimeMessage vh = new ViewHolder_FirstTimeMessage(rowView);
        // The start row also keeps its list_item container, separate from its label.
        vh.view = rowView.findViewById(R.id.list_item);
        vh.textView = rowView.findViewById(R.id.text_view);
        // With no unit given, setTextSize treats 20 as scaled pixels, so the label follows the
        // user's font-size setting.
        vh.textView.setTextSize(20);
        return vh;
    }
}
