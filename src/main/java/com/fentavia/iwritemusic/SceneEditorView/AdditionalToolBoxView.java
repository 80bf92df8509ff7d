/*
 * Hosts the additional tool box: a main list view added in the constructor, a navigation bar found
 * in the inflated layout, and an optional editor list view. findViews must run after inflation and
 * before any navigation setup, because the setters use the buttons and title it finds. pushEditor
 * shows the editor list above the main list and switches the buttons to Back and Save. popEditor
 * fades the editor out, removes it and restores the default Cancel and Favorite buttons. The
 * Cancel, Favorite and Save clicks call into the handler given to setAdditionalToolBoxHandler.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

public class AdditionalToolBoxView extends FrameLayout {

    private static final String TAG = "[AdditionalToolBoxView]";

    // List views of the additional tool box
    public iWMSettingListView listView;
    public iWMSettingListView editorListView = null;

    private AdditionalToolBoxHandler additionalToolBoxHandler;

    // NavigationBar
    private Toolbar toolbar;
    public Button leftButton;
    private TextView centerTitle;
    public Button rightButton;

    public AdditionalToolBoxView(@NonNull Context context) {
        this(context, null);
    }

    public AdditionalToolBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalToolBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Added in the constructor, so children inflated from the layout come after it in the
        // stack; findViews later reorders them.
        listView = new iWMSettingListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        addView(listView);
    }


    public void findViews() {

        centerTitle = findViewById(R.id.AdditionalToolBoxCenterTitle);
        leftButton = findViewById(R.id.AdditionalToolBoxButtonLeft);
        rightButton = findViewById(R.id.AdditionalToolBoxButtonRight);
        toolbar = findViewById(R.id.AdditionalToolBoxNavigationBar);
        toolbar.setAlpha(0.9f);

        // Bringing listView forward first and then the toolbar leaves the toolbar topmost, drawn
        // over the list at 90 percent opacity.
        listView.bringToFront();
        toolbar.bringToFront();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // An old width or height of zero marks the first sizing, and only then does the list
        // scroll toward its end after a 300 ms delay.
        if (oldw * oldh == 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int count = listView.getAdapter().getItemCount();
                    listView.smoothScrollToPosition(count);

                }
            }, 300);
        }
    }

    /**
     * Requires editorListView to be set, as openFavoriteEditor does. The editor is added at index
     * 0 fully transparent and then brought to the front. The toolbar is raised again afterward so
     * the navigation bar stays above the editor.
     */
    public void pushEditor() {
        // Configure EditorListView & listView

        editorListView.setAlpha(0);
        addView(editorListView, 0,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        editorListView.bringToFront();
        setNavigationForEditor();
        toolbar.bringToFront();

        listView.slideOutToHide();
        editorListView.fadeInToShow();

        editorListView.postDelayed(new Runnable() {
            @Override
            public void run() {

                int count = editorListView.getAdapter().getItemCount();
                editorListView.smoothScrollToPosition(count);
            }
        }, 500);
    }

    /**
     * The editor is removed only in the fade-out completion callback, so it stays attached while
     * it fades. listView was never removed during editing, so it only needs to be animated back
     * into place.
     */
    public void popEditor() {
        // Configure EditorListView & listView


        editorListView.fadeOutToHide(new iWMSettingListView.Command() {
            @Override
            public void execute() {
                removeView(editorListView);
            }
        });

        setNavigationDefault();
        listView.animate().translationX(0)
                .alpha(1.0f)
                .setDuration(500);

    }

    /**
     * Rebinding replaces the default click listeners, because a view keeps a single
     * OnClickListener. Save persists the favorites but leaves the editor open.
     */
    private void setNavigationForEditor() {
        centerTitle.setText("Favorite Editor");
        centerTitle.setVisibility(View.VISIBLE);

        leftButton.setText("< Back");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popEditor();
            }
        });

        rightButton.setText("Save");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                additionalToolBoxHandler.saveFavorites();
            }
        });
    }

    /**
     * Hides the centre title, binds Cancel to cancelAction and Favorite to openFavoriteEditor. It
     * is called at construction and again from popEditor.
     */
    public void setNavigationDefault() {
        centerTitle.setVisibility(GONE);

        leftButton.setText("Cancel");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                additionalToolBoxHandler.cancelAction();
            }
        });

        rightButton.setText("Favorite");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                additionalToolBoxHandler.openFavoriteEditor();
            }
        });
    }

    // Property Loader
    public void setAdditionalToolBoxHandler(AdditionalToolBoxHandler additionalToolBoxHandler) {
        // Must be set before any navigation button is clicked, because the Cancel, Favorite and
        // Save listeners call through this field.
        this.additionalToolBoxHandler = additionalToolBoxHandler;
    }



}
