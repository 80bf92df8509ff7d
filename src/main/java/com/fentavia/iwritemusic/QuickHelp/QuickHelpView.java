/*
 * A frame that holds the quick help list and a navigation toolbar. The constructor adds the list
 * view filling the frame. After inflation the handler calls findViews, setQuickHelpHandler,
 * setLanguageSupport and then setNavigationDefault, which needs both the looked-up views and the
 * language support. The left button scrolls the list back to its first row. The right button asks
 * the handler to dismiss the popup. iWMHelpItem is a plain holder for one item's ID, title and
 * instruction lines.
 */
package com.fentavia.iwritemusic.QuickHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.ArrayList;

public class QuickHelpView extends FrameLayout {
    // Const
    private static final String TAG = "[QuickHelpView]";
    // Object Pointers
    private QuickHelpHandler quickHelpHandler;
    private iWMLanguageSupport languageSupport;
    /**
     * Set to true when the user starts dragging and false when the list is idle. The settling
     * state is not handled, so a fling keeps the value set by the drag.
     */
    private boolean isScrolling = false;
    public iWMSettingListView listView;
    // Navigation Items
    private Toolbar toolbar;
    private TextView centerTitle;
    public Button leftButton;
    public Button rightButton;

    public QuickHelpView(Context context) {
        this(context, null);
    }

    public QuickHelpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickHelpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Setup list view
        listView = new iWMSettingListView(context);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                }
            }
        });
        // 设置布局参数，撑满父容器
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        // Added in the constructor, before any inflated children are attached.
        this.addView(listView);
    }

    public void findViews() {
        centerTitle = findViewById(R.id.QuickHelpViewCenterTitle);
        leftButton = findViewById(R.id.QuickHelpViewButtonLeft);
        rightButton = findViewById(R.id.QuickHelpViewButtonRight);
        toolbar = findViewById(R.id.QuickHelpViewNavigationBar);

        // Make navigation bar slightly transparent
        toolbar.setAlpha(0.9f);

        // Bring subviews to front
        listView.bringToFront();
        // The toolbar is brought forward after the list so it is drawn on top, and its 0.9 alpha
        // lets the list show faintly through it.
        toolbar.bringToFront();
    }

    public void setNavigationDefault() {
        // Set default texts
        centerTitle.setText(languageSupport.textForMenu(1100));
        // Texts come from the language support by menu number, so the language support must be set
        // before this method runs.
        leftButton.setText(languageSupport.textForMenu(1101));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row 0 is the top margin row, so this returns the list to its very start.
                listView.smoothScrollToPosition(0);
            }
        });
        rightButton.setText(languageSupport.textForMenu(1006));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the popup also triggers its dismiss listener, which runs the
                // completion handler passed to showQuickHelpForEditorView.
                quickHelpHandler.closeQuickHelpForEditorView();
            }
        });
    }

    public void setLanguageSupport(iWMLanguageSupport languageSupport) {
        this.languageSupport = languageSupport;
    }

    public void setQuickHelpHandler(QuickHelpHandler quickHelpHandler) {
        this.quickHelpHandler = quickHelpHandler;
    }

    public static class iWMHelpItem {
        public int helpItemID;
        public String title;        // HelpItem title
        public ArrayList<String> instructions;  // HelpItem instructions
    }
}
