/*
 * Shows at most one what's-new dialog per call, picking the first entry, in a fixed order, whose
 * hide flag in the user settings is still false. Each dialog has three buttons. The neutral one
 * sets that entry's flag and saves the settings, so the next call moves on. The negative one only
 * closes the dialog, so the entry appears again later. The positive one opens a web page for the
 * entry and hands the controller a callback that runs showWhatsNew again. The first entry builds
 * its dialog inline; the later ones go through showDialog.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;

import java.util.concurrent.Callable;

public class WhatsNewHandler {
    private final iWriteMusicAppDelegate appDelegate;
    private final UserDefaultSettings userDefaultSettings;
    private final iWMLanguageSupport languageSupport;

    public WhatsNewHandler(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        // Settings and language support are taken from the app delegate once, so the flags the
        // dialogs change live on that shared settings object.
        userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;
        languageSupport = appDelegate.languageSupport;
    }

    public void showWhatsNew(final FileListViewSceneController controller){
        // The order is 333, 350, 353, 354, 357, with content indexes 0 to 4; for example, with the
        // first two hidden, a call shows index 2 and its neutral button sets hideWhatsNewOn353.
        if (!userDefaultSettings.hideWhatsNewOn333){
            // Element 0 is used as the title and element 1 as the message.
            String[] whatsNewContents = languageSupport.getWhatsNewContents(0);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appDelegate.appMainActivity);
            AlertDialog dialog =dialogBuilder.create();
            // Not cancelable, so a back press or an outside touch cannot close it and the user
            // must choose a button.
            dialog.setCancelable(false);
            dialog.setTitle(whatsNewContents[0]);
            dialog.setMessage(whatsNewContents[1]);
    
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, languageSupport.textForMenu(1783), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    // Setting and saving the flag is what moves later calls on to the next entry.
                    userDefaultSettings.hideWhatsNewOn333 = true;
                    userDefaultSettings.savePreference();
                }
            });
    
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, languageSupport.textForMenu(4034), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
    
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, languageSupport.textForMenu(1021), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    // The callback goes back to showWhatsNew, which re-reads the flags; since this
                    // button changed none, the same entry is offered again.
                    controller.showWebViewForPageType(11, new Callable<Void>() {
                        @Override public Void call() throws Exception {
                            showWhatsNew(controller); return null;
                        }
                    });
                }
            });
            
            // Button colors are set in onShow because AlertDialog creates its buttons only when
            // the dialog is shown; before that getButton returns null.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button neutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    
                    positive.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                    negative.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                    neutral.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                }
            });
            // show() returns at once, and the chosen action runs later from a button handler, so
            // showWhatsNew does not wait for the user.
            dialog.show();
        }
        else if (!userDefaultSettings.hideWhatsNewOn350){
            String[] whatsNewContents = languageSupport.getWhatsNewContents(1);
            // Later entries follow one pattern: their own flag, content index and page type, with
            // the hide action and the web-page action passed to showDialog as callables.
            showDialog(whatsNewContents[0], whatsNewContents[1], 1, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    userDefaultSettings.hideWhatsNewOn350 = true; userDefaultSettings.savePreference(); return null;
                }
            }, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    int versionForLink = 13;
                    controller.showWebViewForPageType(versionForLink, new Callable<Void>() {
                        @Override public Void call() throws Exception {
                            showWhatsNew(controller); return null;
                        }
                    });
                    return null;
                }
            });
        }
        else if (!userDefaultSettings.hideWhatsNewOn353){
            String[] whatsNewContents = languageSupport.getWhatsNewContents(2);
            showDialog(whatsNewContents[0], whatsNewContents[1], 2, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    userDefaultSettings.hideWhatsNewOn353 = true; userDefaultSettings.savePreference(); return null;
                }
            }, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    controller.showWebViewForPageType(14, new Callable<Void>() {
                        @Override public Void call() throws Exception {
                            showWhatsNew(controller); return null;
                        }
                    });
                    return null;
                }
            });
        }
        else if (!userDefaultSettings.hideWhatsNewOn354){
            String[] whatsNewContents = languageSupport.getWhatsNewContents(3);
            showDialog(whatsNewContents[0], whatsNewContents[1], 3, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    userDefaultSettings.hideWhatsNewOn354 = true; userDefaultSettings.savePreference(); return null;
                }
            }, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    controller.showWebViewForPageType(15, new Callable<Void>() {
                        @Override public Void call() throws Exception {
                            showWhatsNew(controller); return null;
                        }
                    });
                    return null;
                }
            });
        }
        else if (!userDefaultSettings.hideWhatsNewOn357){
            String[] whatsNewContents = languageSupport.getWhatsNewContents(4);
            showDialog(whatsNewContents[0], whatsNewContents[1], 4, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    userDefaultSettings.hideWhatsNewOn357 = true; userDefaultSettings.savePreference(); return null;
                }
            }, new Callable<Void>() {
                @Override public Void call() throws Exception {
                    controller.showWebViewForPageType(16, new Callable<Void>() {
                        @Override public Void call() throws Exception {
                            showWhatsNew(controller); return null;
                        }
                    });
                    return null;
                }
            });
        }
    }

    /**
     * Builds the same three-button, non-cancelable dialog as the first entry, but runs the
     * caller's callables for the neutral and positive buttons.
     */
    private void showDialog(String title, String message, final int version, final Callable<Void> doNotShowAction, final Callable<Void> learnMoreAction){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appDelegate.appMainActivity);
        AlertDialog dialog =dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, languageSupport.textForMenu(1783), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                // Exceptions from the callable are printed and swallowed so they do not escape the
                // click handler.
                try {
                    doNotShowAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The negative handler is empty; AlertDialog dismisses itself after any button click, so
        // this button simply closes the dialog.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, languageSupport.textForMenu(4034), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, languageSupport.textForMenu(1021), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    learnMoreAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Colored on show for the same reason as in showWhatsNew.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                positive.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                negative.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                neutral.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
            }
        });
        dialog.show();
    }

}
