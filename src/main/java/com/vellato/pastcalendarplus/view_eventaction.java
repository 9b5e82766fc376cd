/*
 * Dialog for adding or editing an event action's title and color. The action field records the
 * outcome: "a" when opened with an empty title, "e" otherwise, "c" after back or exit, and "d"
 * after a confirmed delete. The title and color fields hold the edited values for whoever reads
 * them after dismissal. Ten swatch images share one click listener that clears every mark, marks
 * the tapped swatch and parses its content description as the new color. The constructor marks the
 * swatch whose tag matches the starting color.
 */
package com.vellato.pastcalendarplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class view_eventaction extends Dialog {
    private Activity activity;
    Context context;

    Menu menu;
    view_setting viewsetting;
    String title, action = "e";
    /**
     * Held as an int whose decimal text must match a swatch's tag and content description.
     */
    int color;

    public view_eventaction(Context context, int theme, CharSequence dialogTitle, int color, String title) {
        super(context, theme);
        // The context has to be an Activity; the cast throws otherwise, and the menu inflater used
        // later comes from it.
        activity = (Activity) context;
        this.context = context;
        this.color = color;
        this.title = title;

        setContentView(R.layout.view_eventaction);
        setTitle(dialogTitle);
        // An empty starting title means add mode, which later hides the delete item.
        if (title.isEmpty())
            action = "a";

        EditText editTitle = findViewById(R.id.eventActionEditTitle);
        editTitle.setText(this.title);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.view_eventaction, null);
        // This is only a starting value. It is replaced below by the on-screen swatch whose tag
        // equals color; a color with no swatch leaves it null and marks none.
        ImageView imgView = item.findViewWithTag(String.valueOf(color));

        // All marks are cleared first, so only the swatch matched below ends up marked.
        clearAllCheck();

        View.OnClickListener ColorClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing before marking keeps at most one swatch marked.
                clearAllCheck();
                ((ImageView) v).setImageResource(android.R.drawable.ic_menu_edit);
                // The content description must be int text; anything else throws
                // NumberFormatException here.
                view_eventaction.this.color = Integer.parseInt((String) v.getContentDescription());
            }
        };

        ImageView imageview_Blue = findViewById(R.id.ivBlue);
        imageview_Blue.setOnClickListener(ColorClickListener);
        // Matching compares decimal text, e.g. color -1 matches tag "-1". Each later match
        // overwrites imgView, so the last matching swatch wins.
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Blue.getTag())) imgView = imageview_Blue;

        ImageView imageview_Cyan = findViewById(R.id.ivCyan);
        imageview_Cyan.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Cyan.getTag())) imgView = imageview_Cyan;

        ImageView imageview_Green = findViewById(R.id.ivGreen);
        imageview_Green.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Green.getTag())) imgView = imageview_Green;

        ImageView imageview_Lightblue = findViewById(R.id.ivLightblue);
        imageview_Lightblue.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Lightblue.getTag())) imgView = imageview_Lightblue;

        ImageView imageview_Orange = findViewById(R.id.ivOrange);
        imageview_Orange.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Orange.getTag())) imgView = imageview_Orange;

        ImageView imageview_Pink = findViewById(R.id.ivPink);
        imageview_Pink.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Pink.getTag())) imgView = imageview_Pink;

        ImageView imageview_Purple = findViewById(R.id.ivPurple);
        imageview_Purple.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Purple.getTag())) imgView = imageview_Purple;

        ImageView imageview_Red = findViewById(R.id.ivRed);
        imageview_Red.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Red.getTag())) imgView = imageview_Red;

        ImageView imageview_Silver = findViewById(R.id.ivSilver);
        imageview_Silver.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Silver.getTag())) imgView = imageview_Silver;

        ImageView imageview_Yellow = findViewById(R.id.ivYellow);
        imageview_Yellow.setOnClickListener(ColorClickListener);
        if (String.valueOf(color).equalsIgnoreCase((String) imageview_Yellow.getTag())) imgView = imageview_Yellow;
        // imgView is null when no tag matched, and then every swatch stays unmarked.
        if (imgView != null)
            imgView.setImageResource(android.R.drawable.ic_menu_edit);

    }

    @Override
    public void onBackPressed() {
        // "c" is set before super closes the dialog, so a reader after dismissal sees cancel
        // rather than add or edit.
        action = "c";
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        activity.getMenuInflater().inflate(R.menu.eventaction, menu);
        this.menu = menu;

        // In add mode there is nothing to delete, so the delete item is hidden.
        if (action.equalsIgnoreCase("a"))
            menu.findItem(R.id.menuDel).setVisible(false);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureid, MenuItem menu) {
        int selectedMenu = menu.getItemId();
        if (selectedMenu == R.id.menuSave) {
            EditText txtTitle = findViewById(R.id.eventActionEditTitle);
            // The title is read only on save. It is trimmed, so text made only of spaces counts as
            // empty: the toast shows and the dialog stays open.
            title = txtTitle.getEditableText().toString().trim();
            if (title.isEmpty()) {
                Toast.makeText(context, activity.getString(R.string.s_eventtitlecannotempty), Toast.LENGTH_SHORT).show();
            } else
                dismiss();
        }
        if (selectedMenu == R.id.menuDel) {
            // Delete asks for confirmation first. Only OK sets "d" and closes this dialog; Cancel
            // keeps the action and leaves this dialog open.
            final String actionBefore = action;
            final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
            dlg.setMessage(context.getResources().getString(R.string.s_del) + " ?");
            dlg.setTitle(context.getResources().getString(R.string.s_eventaction));
            dlg.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogItem, int id) {
                    dialogItem.dismiss();
                    action = "d";
                    dismiss();
                }
            });
            dlg.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogItem, int id) {
                    dialogItem.dismiss();
                    action = actionBefore;
                }
            });
            dlg.create().show();
        }
        // Exit goes through onBackPressed, so it also records "c".
        if (selectedMenu == R.id.menuEventActionExit)
            onBackPressed();
        return super.onOptionsItemSelected(menu);
    }

    /**
     * Removes the mark drawable from each of the ten swatches. Every swatch id wired in the
     * constructor has to appear here too.
     */
    void clearAllCheck() {
        ((ImageView) findViewById(R.id.ivBlue)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivCyan)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivGreen)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivLightblue)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivOrange)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivPink)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivPurple)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivRed)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivSilver)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.ivYellow)).setImageDrawable(null);
    }

}
