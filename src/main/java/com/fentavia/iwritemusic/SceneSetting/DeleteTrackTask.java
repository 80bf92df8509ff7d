/*
 * Deletes one track in the background while an activity view is shown, then rebuilds the editor
 * and updates the owning track list. AsyncTask runs onPreExecute on the UI thread, doInBackground
 * on a worker thread and onPostExecute back on the UI thread. This keeps the native deletion and
 * the song document save off the UI thread, and the views are rebuilt only after both finish. The
 * owner adaptor supplies the data handler, the scene controller and the row notifications.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.os.AsyncTask;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneEditorView.NotationView;

class DeleteTrackTask extends AsyncTask<Void, Void, Void> {
  final iWMActivityController appActivityController;
  final int trackNumber;
  final ListOfTrackViewContentsAdaptor owner;

  DeleteTrackTask(ListOfTrackViewContentsAdaptor _owner,
                  iWMActivityController _appActivityController,
                  int _trackNumber
  ){
    owner = _owner;
    appActivityController = _appActivityController;
    trackNumber = _trackNumber;
  }


  @Override
  protected void onPreExecute() {
    appActivityController.showActivityView();
  }

  @Override
  protected Void doInBackground(Void... params) {
    owner.deleteTrackData(trackNumber);
    Log.e("[ListOfTrackViewContentsAdaptor]", "=== Track is deleted ===");
    owner.appDataHandler.dataFileHandler.updateSongDocument();
    return null;
  }

  @Override
  protected void onPostExecute(Void unused) {
    appActivityController.hideActivityView();

    EditorActivityController editorActivityController = ((EditorViewSceneController)owner.sceneController).editorActivityController;

    editorActivityController.rebuildTrackEditorViews();
    editorActivityController.redrawEditorView();

    NotationView notationView = ((EditorViewSceneController)owner.sceneController).notationView;
    notationView.setAlpha(0);
    notationView.animate().alpha(1).setDuration(500);

    // The cached count must shrink before notifyItemRemoved so that getItemCount already agrees
    // with the removal; for example, deleting track 1 removes row 4.
    owner.refreshNumberOfTracks();
    // the rows of the tracks begin after the 3 predefined rows
    owner.notifyItemRemoved(trackNumber + 3);
  }
}
