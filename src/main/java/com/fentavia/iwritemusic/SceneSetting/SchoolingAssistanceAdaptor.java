/*
 * Builds the fixed nine-row settings list for schooling-assistance enrollment. The rows are two
 * titles, an enrollment status row, a link row, three text-entry rows for the authorization code,
 * password and user name, and a row with two action buttons. getItemViewType maps each fixed
 * position to a row type, onCreateViewHolder builds the matching layout, and onBindViewHolder
 * fills it by position. Entered values are written straight onto the schooling-assistant object
 * taken from the app delegate, and every change calls notifyDataSetChanged so row colours and
 * button states are rebound. The left button starts activation and the right one clears the
 * registration; both report their result from deviceStatus inside a callback.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentavia.iwritemusic.AppDelegate.iWMSchoolingAssistant;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewSceneController;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

public class SchoolingAssistanceAdaptor extends iWMSettingBaseAdaptor {
    String TAG = "[SchoolingAssistanceAdaptor]";

    /**
     * These constants are both the row indices and the keys that every switch below uses.
     * NumberOfItems must equal the number of rows, so adding a row means updating getItemViewType,
     * onBindViewHolder and this count together.
     */
    class PositionOfSettingItems {
        static final int TopMargin = 0;
        static final int Title = 1;
        static final int Status = 2;
        static final int AboutSAP = 3;
        static final int Title_Enrollment = 4;
        static final int AuthorizationCode = 5;
        static final int Password = 6;
        static final int UserName = 7;
        static final int Actions = 8;
        static final int NumberOfItems = 9;
    }
    /**
     * Credential fields on this object use null to mean "not entered". The row colours and the
     * enabling of both action buttons are decided from that null check.
     */
    private final iWMSchoolingAssistant schoolingAssistant;

    public SchoolingAssistanceAdaptor(iWMSceneController _sceneController) {
        super(_sceneController);

        // The reference is read once and kept in a final field, so the adaptor keeps using this
        // object even if the delegate's field is later reassigned.
        schoolingAssistant = _sceneController.appDelegate.appSchoolingAssistant;
    }

    @Override
    public void viewWillAppear(iWMSettingListView listView) {
        // Restores the default navigation controls each time this list is shown.
        sceneController.menuController.setDefaultNavigationControl();
    }

    // Row types: 0 small margin, 2 title, 4 text with arrow, 15 text with sub text, 16 two buttons
    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 8 each map to one type. An out-of-range position is logged and drawn as a
        // title row, but onBindViewHolder sets no text for it because only Title and
        // Title_Enrollment are matched there.
        int viewType;
        switch (position) {
            case PositionOfSettingItems.Actions:
                viewType = 16; break;
            case PositionOfSettingItems.AboutSAP:
            case PositionOfSettingItems.AuthorizationCode:
            case PositionOfSettingItems.Password:
            case PositionOfSettingItems.UserName:
                viewType = 4; break;
            case PositionOfSettingItems.Status: viewType = 15; break;
            case PositionOfSettingItems.Title: case PositionOfSettingItems.Title_Enrollment:
                viewType = 2; break;
            case PositionOfSettingItems.TopMargin: viewType = 0; break;
            default:
                Log.e(TAG, " !!! Invalid position !!!");
                viewType = 2;
        }
        return viewType;
    }

    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder holder;
        // Type 14 is accepted as a margin row even though getItemViewType in this class only
        // returns 0, 2, 4, 15 and 16.
        if ( viewType == 0
                || viewType == 14) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
        }
        else if (viewType == 2) {
            holder = iWMSettingBaseAdaptor.ViewHolder.TitleRowType(parent);
        }
        else if (viewType == 4) {
            holder = iWMSettingBaseAdaptor.ViewHolder.TextArrowRowType(parent);
            // Only the arrow rows get touch feedback, because they are the rows that carry click
            // listeners.
            makeItemColorChangeWhenTouched(holder.view);
        }
        else if (viewType == 15) {
            holder = iWMSettingBaseAdaptor.ViewHolder.TextTextRowType(parent);
        }
        else if (viewType == 16) {
            holder = iWMSettingBaseAdaptor.ViewHolderTwoButtons.create(parent);
        }
        else{
            Log.e(TAG, "!!! Invalid ViewType !!!");
            // Unknown types get an empty View, so the list still has a holder to show instead of
            // failing.
            holder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }
        // The type is stored on the holder so that onBindViewHolder can branch on it without
        // recomputing it from the position.
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        int viewType = holder.viewType;
        if ( viewType == 0
                || viewType == 14) {

        }
        else if (viewType == 2) {
            // Both title rows share type 2, so the position decides which text is shown.
            if (position == PositionOfSettingItems.Title_Enrollment)
                holder.textView.setText(languageSupport.textForMenu(3590));
            else if (position == PositionOfSettingItems.Title)
                holder.textView.setText(languageSupport.textForMenu(3583));
        }
        else if (viewType == 4) {
            // The colour is reset to black first because holders are recycled. Without this, a row
            // that once showed a filled value would keep the highlight colour after the value is
            // cleared.
            holder.textView.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));
            if (position == PositionOfSettingItems.AboutSAP) {
                holder.textView.setText(languageSupport.textForMenu(3588));
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This cast assumes the scene controller is a FileListViewSceneController.
                        // With any other controller it throws ClassCastException when the row is
                        // tapped.
                        FileListViewSceneController scene = (FileListViewSceneController) sceneController;
                        scene.launchWebView(8);
                    }
                });
            }
            else if (position == PositionOfSettingItems.AuthorizationCode) {
                holder.textView.setText(languageSupport.textForMenu(3584));
                // A highlighted label tells the user that a value has been entered. The value
                // itself is not shown in the row.
                if (schoolingAssistant.authorization_code != null)
                    holder.textView.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String prompt = languageSupport.textForMenu(3593);
                        String text = schoolingAssistant.authorization_code;

                        // The prompt opens with the current value, or null if none is set. The
                        // completion handler reads the result from the shared textInputPrompt
                        // fields, not from any argument.
                        appDelegate.textInputPrompt.ask(prompt, 0, text, false, -1, (short)-1,
                                new TextInputPrompt.CompletionHandler() {
                                    @Override
                                    public Void call() throws Exception {
                                        // A cancelled prompt leaves the stored value as it was.
                                        if (appDelegate.textInputPrompt.wasCanceled)
                                            return null;
                                        String text = appDelegate.textInputPrompt.text;
                                        // Empty input is stored as null rather than "", so the
                                        // row's colour and the button checks treat it as not
                                        // entered. For example, clearing the field turns the label
                                        // black again and disables the left button.
                                        if (text.length() == 0)
                                            schoolingAssistant.authorization_code = null;
                                        else
                                            schoolingAssistant.authorization_code = text;
                                        // Rebinds every row so this label's colour and the enabled
                                        // state of both Actions buttons pick up the new value.
                                        notifyDataSetChanged();
                                        return null;
                                    }
                                });
                    }
                });
            }
            else if (position == PositionOfSettingItems.Password) {
                // Uses the same prompt, cancel, empty-to-null and refresh flow as the
                // authorization code row, but stores the result in the password field.
                holder.textView.setText(languageSupport.textForMenu(3585));
                if (schoolingAssistant.password != null)
                    holder.textView.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String prompt = languageSupport.textForMenu(3594);
                        String text = schoolingAssistant.password;
                        appDelegate.textInputPrompt.ask(prompt, 0, text, false, -1, (short)-1,
                                new TextInputPrompt.CompletionHandler() {
                                    @Override
                                    public Void call() throws Exception {
                                        if (appDelegate.textInputPrompt.wasCanceled)
                                            return null;
                                        String text = appDelegate.textInputPrompt.text;
                                        if (text.length() == 0)
                                            schoolingAssistant.password = null;
                                        else
                                            schoolingAssistant.password = text;
                                        notifyDataSetChanged();
                                        return null;
                                    }
                                });
                    }
                });
            }
            else if (position == PositionOfSettingItems.UserName) {
                // Uses the same flow as the other entry rows, but stores the result in user_name.
                // Only the left button's enabling depends on this field.
                holder.textView.setText(languageSupport.textForMenu(3592));
                if (schoolingAssistant.user_name != null)
                    holder.textView.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String prompt = languageSupport.textForMenu(3595);
                        String text = schoolingAssistant.user_name;
                        appDelegate.textInputPrompt.ask(prompt, 0, text, false, -1, (short)-1,
                                new TextInputPrompt.CompletionHandler() {
                                    @Override
                                    public Void call() throws Exception {
                                        if (appDelegate.textInputPrompt.wasCanceled)
                                            return null;
                                        String text = appDelegate.textInputPrompt.text;
                                        if (text.length() == 0)
                                            schoolingAssistant.user_name = null;
                                        else
                                            schoolingAssistant.user_name = text;
                                        notifyDataSetChanged();
                                        return null;
                                    }
                                });
                    }
                });
            }
        }
        else if (viewType == 15) {
            if (position == PositionOfSettingItems.Status) {
                holder.textView.setText(languageSupport.textForMenu(3589));
                // The sub-text view is looked up on each bind because the TextText holder does not
                // keep a direct reference to it.
                TextView subTextView = (TextView) holder.view.findViewById(R.id.subTextView);
                // Enrollment status is read from the license, not from the schooling-assistant
                // object. After activation or reset, the refresh shows whatever the license then
                // reports.
                if (appDelegate.appLicense.enrolledSchoolingAssistance) {
                    subTextView.setTextColor(appDelegate.getColor(R.color.iWMActiveGreenColor));
                    subTextView.setText(languageSupport.textForMenu(3586));
                }
                else {
                    subTextView.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                    subTextView.setText(languageSupport.textForMenu(3587));
                }
            }
        }
        else if (viewType == 16) {
            // The button is read from a static field of ViewHolderTwoButtons rather than from the
            // holder being bound.
            Button button7 = iWMSettingBaseAdaptor.ViewHolderTwoButtons.leftButton;
            button7.setText(languageSupport.textForMenu(3591));

            // Kept so the nested callbacks can refresh this adaptor. The listener is set before
            // the enabled state, since setting it makes the button clickable again.
            SchoolingAssistanceAdaptor adaptor = this;
            button7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation is asked for only when the user is already enrolled, and answer
                    // index 0 aborts. When the user is not enrolled, activation starts without a
                    // dialog.
                    if (appDelegate.appLicense.enrolledSchoolingAssistance
                            && sceneController.ask(languageSupport.textForMenu(3583), languageSupport.textForMenu(3596),
                            new String[]{languageSupport.textForMenu(1002), languageSupport.textForMenu(4602)}) == 0)
                        return;

                    // The outcome is not returned directly. It is read from deviceStatus inside
                    // the completion callback.
                    schoolingAssistant.activateSAP(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Status 1 shows one message and -3 shows another. Status 0 shows its
                            // own message and then the one shared with -1 and -2, so two messages
                            // appear. Every other value shows the same general message that
                            // resetRegistration uses in its default case.
                            switch (schoolingAssistant.deviceStatus) {
                                case 1:
                                    sceneController.say(languageSupport.textForMenu(3597));
                                    break;
                                case 0:
                                    sceneController.say(languageSupport.textForMenu(3598));
                                    // falls through to also show the next message
                                case -1:
                                case -2:
                                    sceneController.say(languageSupport.textForMenu(3601));
                                    break;
                                case -3:
                                    sceneController.say(languageSupport.textForMenu(3599));
                                    break;
                                default:
                                    sceneController.say(languageSupport.textForMenu(3600));
                                    break;
                            }
                            adaptor.notifyDataSetChanged();
                            return null;
                        }
                    });
                }
            });

            // The button is enabled only when the user is not enrolled and all three fields are
            // non-null. For example, with the code and password set but user_name null, the button
            // is grey and cannot be clicked.
            if (!appDelegate.appLicense.enrolledSchoolingAssistance
                    && schoolingAssistant.authorization_code != null
                    && schoolingAssistant.password != null && schoolingAssistant.user_name != null) {
                button7.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                button7.setClickable(true);
                button7.setClickable(true);
            }
            else {
                button7.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                button7.setClickable(false);
                button7.setClickable(false);
            }

            // The right button is bound in the same way, from the same static holder fields.
            Button button8 = iWMSettingBaseAdaptor.ViewHolderTwoButtons.rightButton;
            button8.setText(languageSupport.textForMenu(1023));
            button8.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
            // Either the code or the password alone enables this button. A user name on its own
            // does not enable it.
            if (schoolingAssistant.authorization_code != null || schoolingAssistant.password != null) {
                button8.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
                button8.setClickable(true);
                button8.setClickable(true);
            }
            else {
                button8.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                button8.setClickable(false);
                button8.setClickable(false);
            }

            button8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation is asked for only when the user is enrolled, and answer index 0
                    // leaves the registration as it is. When the user is not enrolled, the values
                    // are cleared straight away.
                    boolean needConfirmation = appDelegate.appLicense.enrolledSchoolingAssistance;
                    boolean toClear = false;
                    if (needConfirmation) {
                        int index = sceneController.ask(languageSupport.textForMenu(3583), languageSupport.textForMenu(3602),
                                new String[]{languageSupport.textForMenu(1002), languageSupport.textForMenu(4602)});
                        if (index != 0)
                            toClear = true;
                    }
                    else
                        toClear = true;

                    if (toClear) {
                        // The confirmation flag is passed on so resetRegistration knows whether an
                        // enrolled registration is being reset.
                        schoolingAssistant.resetRegistration(needConfirmation, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Status 2 shows a message and then refreshes, and status 3
                                // refreshes without a message. Any other value shows the general
                                // message but does not refresh the rows.
                                switch (schoolingAssistant.deviceStatus) {
                                    case 2:
                                        sceneController.say(languageSupport.textForMenu(3603));
                                        adaptor.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        adaptor.notifyDataSetChanged();
                                        break;
                                    default:
                                        sceneController.say(languageSupport.textForMenu(3600));
                                        break;
                                }
                                return null;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and does not depend on enrollment or on the stored values.
        return PositionOfSettingItems.NumberOfItems;
    }
}
