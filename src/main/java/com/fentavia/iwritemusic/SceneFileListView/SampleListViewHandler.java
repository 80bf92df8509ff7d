/*
 * Loads the names of downloadable templates and samples, shows them in the sample list, and drives
 * the navigation bar and slide animations for that screen. The directory URL comes from a native
 * method called in the constructor. createFileLists reads two listing files under that URL.
 * prepareSampleListView then builds the adaptor, which reads the list sizes once, so the lists
 * must be filled first. prepareSampleListView also stores the container that the slide methods
 * animate, so it must run before either of them.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SampleListViewHandler {
    private static final String TAG = "[SampleListViewHandler]";

    private final FileListViewSceneController sceneController;
	private final iWriteMusicAppDelegate appDelegate;
	private final SampleListViewHandler handler;

    private ListView sampleListView;
    ArrayList<String> listOfTemplates = new ArrayList<>();
    ArrayList<String> listOfSamples = new ArrayList<>();

    private ConstraintLayout sampleListViewContainer;

    final String urlOfSampleFilesDirectory;

    public SampleListViewHandler(FileListViewSceneController fileListViewSceneController) {
		this.handler = this;
        this.sceneController = fileListViewSceneController;
		this.appDelegate = fileListViewSceneController.appDelegate;
		this.urlOfSampleFilesDirectory = getUrlOfSampleFilesDirectory();
	}

    void createFileLists(){
        URLConnection connection = null;
        try {
            // Both listings are fetched with blocking reads, so this method belongs off the main
            // thread, where Android rejects network access.
            final String urlOfListOfSampleFiles = handler.urlOfSampleFilesDirectory +"_ListOfSampleFiles.txt";
            connection = (new URL(urlOfListOfSampleFiles)).openConnection();
            InputStream inputStream = connection.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Each line, empty ones included, becomes one name; the lists are never cleared, so a
            // second call appends the names again.
            for (String nextLine; (nextLine = in.readLine()) != null; listOfSamples.add(nextLine));
            inputStream.close();

            final String urlOfListOfTemplateFiles = handler.urlOfSampleFilesDirectory +"_ListOfTemplateFiles.txt";
            connection = (new URL(urlOfListOfTemplateFiles)).openConnection();
            InputStream inputStream1 = connection.getInputStream();
            BufferedReader in1 = new BufferedReader(new InputStreamReader(inputStream1, "UTF-8"));
            for (String nextLine; (nextLine = in1.readLine()) != null; listOfTemplates.add(nextLine));
            inputStream1.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection)connection).disconnect();
        }
	}

    public void prepareSampleListView(){
		sampleListViewContainer = sceneController.sampleListViewContainer;
		sampleListView = sampleListViewContainer.findViewById(R.id.sampleListView_listView);
		SampleListViewAdaptor adaptor = new SampleListViewAdaptor(sceneController.appDelegate, handler);

		sampleListView.setAdapter(adaptor);
	}

    void setNavigationItemsForSampleListTable(){
		String menuOption;
		
		// The right text button returns to the file list through launchFileListTable; the menu
		// button and both left buttons are hidden for this screen.
		sceneController.navigationBarCenterTitle.setText(sceneController.languageSupport.textForMenu(3553));
		sceneController.navigationBarCenterTitle.setTextSize(18f);
		sceneController.menuButton.setVisibility(View.GONE);
		
		menuOption = sceneController.languageSupport.textForMenu(1002);
		sceneController.navigationBarTextButtonRight.setText(menuOption);
		sceneController.navigationBarTextButtonRight.setVisibility(View.VISIBLE);
		sceneController.navigationBarTextButtonRight.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sceneController.launchFileListTable();
			}
		});

		sceneController.navigationBarButtonLeft.setVisibility(View.GONE);
		sceneController.navigationBarTextButtonLeft.setVisibility(View.GONE);
    }

    public void slideOutToHide(){
		// Moves the container one root width to the right while fading it out, and sets it GONE
		// only when the 500 ms animation ends, so it stays drawn during the slide.
		float moveTo = sceneController.appRootView.getWidth();
		sampleListViewContainer.animate()
				.translationX(moveTo)
				.alpha(0f)
				.setDuration(500)
				.setListener(null)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						sampleListViewContainer.setVisibility(View.GONE);
					}
				});
	}

	public void slideInToShow(){
		sampleListViewContainer.setVisibility(View.VISIBLE);
		sampleListViewContainer.setAlpha(0f);
		float moveFrom = sceneController.appRootView.getWidth();
		// setX puts the container one root width to the right before it animates back to
		// translation 0 and full alpha.
		sampleListViewContainer.setX(moveFrom);
		sampleListViewContainer.animate()
				.translationX(0f)
				.alpha(1f)
				.setDuration(500)
				.setListener(null);
	}

	private native String getUrlOfSampleFilesDirectory();
}
