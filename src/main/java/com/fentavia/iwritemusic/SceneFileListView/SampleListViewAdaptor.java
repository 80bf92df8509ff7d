/*
 * Feeds the sample list a flat sequence of rows: a top margin, the templates title, one row per
 * template, the samples title, one row per sample and a bottom margin. Names come from the
 * handler's two lists, whose sizes are read once in the constructor. The constructor also writes
 * the shared static SamplesTitle index that the other methods rely on. Tapping a name row
 * downloads that file on a background task and passes the bytes to the activity controller for
 * import.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SampleListViewAdaptor extends BaseAdapter{
    static final int DefaultRowType         = 2;
    static final int TitleRowType           = 1;
    static final int TopMarginType          = 0;
    static final int BottomMarginType       = 3;
    /**
     * Four view types, and also the number of non-item rows (top margin, two titles, bottom
     * margin) that getCount adds to the item total.
     */
    static final int NumberOfViewTypes = 4;

    private final iWriteMusicAppDelegate appDelegate;
    private final SampleListViewHandler sampleListViewHandler;
    private final List<String> listOfTemplates;
    private final List<String> listOfSamples;
    
    private int numberOfTemplates;
    private int numberOfSamples;

    public SampleListViewAdaptor(iWriteMusicAppDelegate appDelegate, SampleListViewHandler sampleListViewHandler) {
        this.appDelegate = appDelegate;
        this.sampleListViewHandler = sampleListViewHandler;
        listOfTemplates = sampleListViewHandler.listOfTemplates;
        listOfSamples = sampleListViewHandler.listOfSamples;
        // Sizes are captured here, so the handler's lists must already be filled; names added
        // later do not change getCount.
        numberOfTemplates = listOfTemplates.size();
        numberOfSamples = listOfSamples.size();
        // With 2 templates SamplesTitle is 4: row 0 is the margin, 1 the title, 2 and 3 the
        // templates.
        PositionOfSampleListItems.SamplesTitle = PositionOfSampleListItems.NumberOfPredefinedRows + numberOfTemplates;
    }

    @Override
    public int getItemViewType(int position) {
        // The title checks run before the last-row check, so with no templates and no samples,
        // rows 0 to 3 are margin, title, title, margin.
        if(position == PositionOfSampleListItems.TopMargin)
            return TopMarginType;
        else if(position == PositionOfSampleListItems.TemplateTitle)
            return TitleRowType;
        else if(position == PositionOfSampleListItems.SamplesTitle)
            return TitleRowType;
        else if(position == getCount() - 1)
            return BottomMarginType;
        else
            return DefaultRowType;

    }

    @Override
    public Object getItem(int position) {
        // Only name rows are passed in; with 2 templates, row 5 maps to sample 0 and row 3 to
        // template 1.
        int position4ListOfSamples = PositionOfSampleListItems.SamplesTitle + 1;
        if (position >= position4ListOfSamples)
            return listOfSamples.get(position - position4ListOfSamples);
        else
            return listOfTemplates.get(position - PositionOfSampleListItems.NumberOfPredefinedRows);
    }

    @Override
    public long getItemId(int position) {
        // A new id is generated on every call, so ids are not tied to positions.
        return ViewCompat.generateViewId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int viewType = getItemViewType(position);

        // A recycled view is reused only if its holder was built for the same view type; otherwise
        // a fresh row is inflated, since each type has its own layout.
        if (convertView == null || (holder = (ViewHolder) convertView.getTag()).viewType != viewType) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(appDelegate);
            if (viewType == TopMarginType || viewType == BottomMarginType) {
                convertView = inflater.inflate(R.layout.list_view_item_top_margin_small, parent, false);
                holder.textView = null;
            } else if (viewType == TitleRowType) {
                convertView = inflater.inflate(R.layout.list_view_item_section_title, parent, false);
                holder.textView = convertView.findViewById(R.id.section_title);
            } else if (viewType == DefaultRowType) {
                convertView = inflater.inflate(R.layout.list_view_item_text_arrow, parent, false);
                holder.view = convertView.findViewById(R.id.list_item);
                holder.textView = convertView.findViewById(R.id.rowTextView);
            }
            holder.viewType = viewType;
            convertView.setTag(holder);
        }
        
        // Margin rows hold no text view, so only title and name rows are filled in.
        if (viewType != TopMarginType && viewType != BottomMarginType) {
            if (viewType == TitleRowType) {
                if (position == PositionOfSampleListItems.TemplateTitle)
                    holder.textView.setText("LIST OF TEMPLATES");

                else if (position == PositionOfSampleListItems.SamplesTitle)
                    holder.textView.setText("LIST OF SAMPLES");
            } 
            
            else {
                String item = (String) getItem(position);
                holder.textView.setText(item);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows before SamplesTitle are templates opened as .iwmt and the rest are
                        // samples opened as .iwm; the sample index also subtracts the title row.
                        if (position < PositionOfSampleListItems.SamplesTitle) {
                            String selectedFile = listOfTemplates.get(position - PositionOfSampleListItems.NumberOfPredefinedRows);
                            String pathExtension = "iwmt";
                            startEditorWithFileIniWMSampleDirectory(selectedFile, pathExtension);
                        } else {
                            String selectedFile = listOfSamples.get(position - PositionOfSampleListItems.SamplesTitle - 1);
                            String pathExtension = "iwm";
                            startEditorWithFileIniWMSampleDirectory(selectedFile, pathExtension);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private void startEditorWithFileIniWMSampleDirectory(String fileName, String pathExtension){
        // A one-element array lets the task write the downloaded bytes from its background method;
        // it stays null if the download fails.
        final byte[][] sampleFile = {null};
        class TaskToPerform extends AsyncTask<Void, Void, Void>{

            @Override
            protected void onPreExecute() {
                // AsyncTask runs onPreExecute and onPostExecute on the main thread, so the busy
                // indicator is shown and hidden there while doInBackground does the network read.
                appDelegate.appActivityController.showActivityView();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try{
                    // The URL is the handler's directory URL followed by the name, a dot and the
                    // extension; for example, name Minuet with iwm gives the directory URL plus
                    // Minuet.iwm.
                    URL url = new URL(sampleListViewHandler.urlOfSampleFilesDirectory + fileName + "." + pathExtension);
                    sampleFile[0] = IOUtils.toByteArray(url.openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                appDelegate.appActivityController.hideActivityView();
                
                if(sampleFile[0] == null)
                    appDelegate.fileListViewSceneController().message("Can't download Templates and Samples", "Unknown Error");
                else
                    appDelegate.appActivityController.actionForImportingSongData(sampleFile[0], fileName);
            }
        }

        TaskToPerform task = new TaskToPerform();
        task.execute();
    }

    @Override
    public int getCount() {
        return numberOfTemplates + numberOfSamples + NumberOfViewTypes; }

    @Override
    public int getViewTypeCount() {
        return NumberOfViewTypes;
    }

    static class ViewHolder {
        ViewGroup view = null;
        TextView textView = null;
        int viewType = -1;
    }
}
