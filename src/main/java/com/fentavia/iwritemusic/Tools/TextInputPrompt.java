package com.fentavia.iwritemusic.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

import java.util.concurrent.Callable;

/**
 * A dialog that asks for one line of text, with an optional enclosure switch and an optional
 * font size choice. ask returns at once; the handler reads the result from the fields when the
 * dialog closes.
 */
public class TextInputPrompt {

    /** Called when the prompt closes, whether it was answered or canceled. */
    public static abstract class CompletionHandler implements Callable<Void> {
    }

    /** Labels of the font size options 0 (small) to 4 (large). */
    static final String[] FontSizeLabels = {"XS", "S", "M", "L", "XL"};

    final Context context;
    public String text = "";
    public boolean wasCanceled;
    public boolean enclosureSetting;
    public short fontSizeOption = -1;
    /** The dialog on screen, if any. */
    public AlertDialog dialog;
    public EditText entryField;

    public TextInputPrompt(Context context) {
        this.context = context;
    }

    /**
     * errorCode 1 shows the title as an error, after a rejected entry. enclosureOption -1 hides
     * the enclosure switch, 0 or 1 shows it off or on; fontSizeOption -1 hides the size choice.
     */
    public void ask(String title, int errorCode, String initialText, boolean selectText, int enclosureOption,
                    short initialFontSizeOption, final CompletionHandler onClose) {
        text = "";
        wasCanceled = false;
        enclosureSetting = enclosureOption == 1;
        fontSizeOption = initialFontSizeOption;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) context.getResources().getDimension(R.dimen.DPValue20);
        content.setPadding(padding, padding / 2, padding, 0);

        entryField = new EditText(context);
        entryField.setSingleLine(true);
        entryField.setInputType(InputType.TYPE_CLASS_TEXT);
        entryField.setText(initialText == null ? "" : initialText);
        if (selectText) entryField.selectAll();
        else entryField.setSelection(entryField.getText().length());
        content.addView(entryField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (enclosureOption != -1) {
            Switch enclosure = new Switch(context);
            enclosure.setText("Box");
            enclosure.setChecked(enclosureSetting);
            enclosure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    enclosureSetting = isChecked;
                }
            });
            content.addView(enclosure);
        }

        if (initialFontSizeOption != -1) {
            RadioGroup sizes = new RadioGroup(context);
            sizes.setOrientation(RadioGroup.HORIZONTAL);
            for (int i = 0; i < FontSizeLabels.length; i++) {
                RadioButton option = new RadioButton(context);
                option.setId(i + 1);
                option.setText(FontSizeLabels[i]);
                sizes.addView(option);
            }
            sizes.check(initialFontSizeOption + 1);
            sizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    fontSizeOption = (short) (checkedId - 1);
                }
            });
            content.addView(sizes);
        }

        iWriteMusicAppDelegate appDelegate = (iWriteMusicAppDelegate) context.getApplicationContext();
        String shownTitle = title;
        if (errorCode == 1) shownTitle = "\u26A0 " + title;

        // closed[0]: the handler ran; closed[1]: OK was chosen.
        final boolean[] closed = {false, false};
        DialogInterface.OnClickListener onOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                closed[1] = true;
                text = entryField.getText().toString();
            }
        };
        dialog = new AlertDialog.Builder(context)
                .setTitle(shownTitle)
                .setView(content)
                .setPositiveButton(appDelegate.languageSupport.textForMenu(1004), onOK)
                .setNegativeButton(appDelegate.languageSupport.textForMenu(1002), null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (closed[0]) return;
                closed[0] = true;
                // Closed any way but OK (Cancel, back key, outside tap): a cancel.
                wasCanceled = !closed[1];
                if (wasCanceled) text = "";
                try {
                    onClose.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        dialog.show();
    }
}
