/*
 * Shows a dialog where the user keeps an ordered list of event actions, each a title and a color,
 * loaded from a private XML file and saved back to it. The constructor reads the file into
 * eventActions and hands that same list to the drag-and-drop list view and its adapter, so
 * reorders, removals and edits all change one shared list. Tapping a row or the add menu item
 * opens a view_eventaction dialog, and its result is read when that dialog is dismissed. The list
 * is saved from onBackPressed, which the exit menu item also calls.
 */
package com.vellato.pastcalendarplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class view_setting extends Dialog {
    Context _c = null;
    /**
     * Set by casting the constructor's context, so the context passed in must be an Activity or
     * the cast throws ClassCastException.
     */
    private Activity _a;
    Button btnApply;
    /**
     * The theme is kept so the child edit and add dialogs open with the same theme as this one.
     */
    int theme1;

    /**
     * Base file name; both reading and writing append ".xml" to it.
     */
    final String xmlFile = "eventactions";
    /**
     * This one list is shared by the list view, its adapter and the file read and write code, so a
     * change made through any of them is seen by all.
     */
    public List<EventAction> eventActions;

    DragNDropListView listaction;

    public view_setting(Context context, int theme, CharSequence title) {
        super(context, theme);

        _a = (Activity) context;
        _c = context;
        theme1 = theme;

        // The list must exist before readEventActionFile runs, because that method starts by
        // clearing it.
        eventActions = new ArrayList<EventAction>();

        setContentView(R.layout.view_setting);
        setTitle(title);

        // The file is read before the list is handed to the view and the adapter, so both start
        // with the saved actions.
        readEventActionFile();
        listaction = findViewById(R.id.listAction);
        listaction.setDataList(eventActions);
        DragNDropAdapter adapter = new DragNDropAdapter(context, eventActions);
        listaction.setAdapter(adapter);
        listaction.setDropListener(mDropListener);
        listaction.setRemoveListener(mRemoveListener);
        listaction.setDragListener(mDragListener);
        // A tap opens the action for editing; "e" writes it back and "d" removes it.
        listaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The captured object is edited in place on dismiss, and the adapter holds the
                // same list, so redrawing the rows is enough to show the change.
                final EventAction act = eventActions.get(position);
                // The edit dialog is filled in with the action's current color and title.
                final view_eventaction dialogEdit = new view_eventaction(_c, theme1, _c.getString(R.string.s_eventaction), act.color, act.title);
                dialogEdit.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogEdit.action.equalsIgnoreCase("e")) {
                            act.title = dialogEdit.title;
                            act.color = dialogEdit.color;
                            listaction.invalidateViews();
                        } else if (dialogEdit.action.equalsIgnoreCase("d"))
                            mRemoveListener.onRemove(position);
                    }
                });
                dialogEdit.show();
            }
        });


        btnApply = findViewById(R.id.btnApplyColorAll);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colors are applied only when at least one calendar is enabled; fragFuture
                // and fragPast must have been set through setEventViews before this button is
                // pressed.
                if (MainActivity.myCalendars.countCalGMailEnable() > 0) {
                    fragFuture.futureEvents.changeAllEventColor();
                    fragFuture.refrash();

                    fragPast.pastEvents.changeAllEventColor();
                    fragPast.refrash();

                    Toast.makeText(MyCalendar.cx, viewmycalendar.myCalendars.ac.getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * These fields are static but are assigned through instance setters, so the most recent
     * dialog's views replace those of any earlier instance.
     */
    static view_future fragFuture;
    static view_past fragPast;

    public void setEventViews(view_future fragFuture, view_past fragPast) {
        this.fragFuture = fragFuture;
        this.fragPast = fragPast;
    }

    static view_mycalendar viewmycalendar;

    public void setView_MyCalendar(view_mycalendar viewmycalendar) {
        this.viewmycalendar = viewmycalendar;
    }

    String returnTitle = "";
    int returnColor = 0;

    /**
     * Saving before super.onBackPressed means both the back key and the exit menu item persist the
     * list, order included, before the dialog closes.
     */
    @Override
    public void onBackPressed() {
        writeEventActionFile();

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = _a.getMenuInflater();
        inflater.inflate(R.menu.setting, menu);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // A new action starts with the opaque ARGB color 0xFF5484ED and an empty title; any
        // dismiss action other than "c" appends it with the next free id.
        if (item.getItemId() == R.id.menuAdd) {
            final ListView listaction = findViewById(R.id.listAction);
            final view_eventaction dialogSetting = new view_eventaction(_c, theme1, _c.getString(R.string.s_add), 0xFF5484ED, "");
            dialogSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!dialogSetting.action.equalsIgnoreCase("c")) {
                        EventAction act = new EventAction(getNextEventActionId(), dialogSetting.title, dialogSetting.color);
                        eventActions.add(act);
                        ((BaseAdapter) listaction.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
            dialogSetting.show();

            listaction.invalidate();

            return true;
        } else if (item.getItemId() == R.id.menuSettingExit) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    //ファイルから
    void readEventActionFile() {
        eventActions.clear();
        try {
            FileInputStream in = _c.getApplicationContext().openFileInput(xmlFile + ".xml");
            InputStreamReader isr = new InputStreamReader(in);
            // The buffer is sized from available(), and the file is read with a single read call.
            char[] inputBuffer = new char[in.available()];
            // available() counts bytes, so a UTF-8 file can fill fewer chars than the buffer holds.
            String data = new String(inputBuffer, 0, isr.read(inputBuffer));
            isr.close();
            in.close();

            XmlPullParserFactory fc = null;
            try {
                fc = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            fc.setNamespaceAware(true);
            XmlPullParser xpp = null;
            try {
                xpp = fc.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                xpp.setInput(new StringReader(data));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            int eventType = 0;
            try {
                eventType = xpp.getEventType();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            String strTag = "";
            String title = "";
            int color = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    System.out.println("Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    strTag = xpp.getName();
                    System.out.println("Start tag " + xpp.getName());
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xpp.getName().equalsIgnoreCase("color")) {
                        EventAction act = new EventAction(getNextEventActionId(), title, color);
                        eventActions.add(act);
                    }
                    System.out.println("End tag " + xpp.getName());
                    // Clearing the tag at each end tag makes the whitespace text between elements
                    // fall through both checks in the TEXT branch.
                    strTag = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    if (strTag.equalsIgnoreCase("title")) {
                        title = xpp.getText();
                    }
                    if (strTag.equalsIgnoreCase("color")) {
                        // Colors are stored as signed decimal ints, matching String.valueOf in
                        // writeEventActionFile, so opaque ARGB colors appear as negative numbers.
                        color = Integer.parseInt(xpp.getText());
                    }
                }
                try {
                    eventType = xpp.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    // Reading stops at the error and keeps the actions read before it.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //ファイルへ
    void writeEventActionFile() {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file, so the written list fully replaces the old
            // one.
            out = _c.openFileOutput(xmlFile + ".xml", Context.MODE_PRIVATE);
            //ドキュメント部分の作成
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "eventAction");
            for (int i = 0; i < eventActions.size(); i++) {
                {
                    serializer.startTag(null, "title");
                    serializer.text(eventActions.get(i).title);
                    serializer.endTag(null, "title");
                }
                {
                    serializer.startTag(null, "color");
                    serializer.text(String.valueOf(eventActions.get(i).color));
                    serializer.endTag(null, "color");
                }
            }
            serializer.endTag(null, "eventAction");
            serializer.endDocument();
            serializer.flush();

            //ファイルの書き込み
            String outputString = writer.toString();
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the encoding named in startDocument.
            out.write(outputString.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //次のIDを取得する
    int getNextEventActionId() {
        int id = 0;
        for (int i = 0; i < eventActions.size(); i++) {
            if (eventActions.get(i).itemId > id) {
                id = eventActions.get(i).itemId;
            }
        }
        id++;
        return id;
    }

    //アイテムドラッグのリスナー
    private DropListener mDropListener =
            new DropListener() {
                // The move is handed to the adapter only when it is a DragNDropAdapter; the views
                // are then redrawn to show the new order.
                public void onDrop(int from, int to) {
                    ListAdapter adapter = listaction.getAdapter();
                    if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter) adapter).onDrop(from, to);
                        listaction.invalidateViews();
                    }
                }
            };

    private RemoveListener mRemoveListener =
            new RemoveListener() {
                // Also called from the edit dialog's "d" result, using the position captured when
                // the row was tapped.
                public void onRemove(int which) {
                    ListAdapter adapter = listaction.getAdapter();
                    if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter) adapter).onRemove(which);
                        listaction.invalidateViews();
                    }
                }
            };

    private DragListener mDragListener =
            new DragListener() {

                int backgroundColor = android.R.color.holo_blue_light;
                int defaultBackgroundColor;

                public void onDrag(int x, int y, ListView listView) {
                }

                // Hides the row being dragged and gives it the theme's colorBackground, or the
                // fallback value if the theme lacks that attribute. The color is stored so
                // onStopDrag can apply it again, and the TypedArray is recycled after it has been
                // read.
                public void onStartDrag(View itemView) {
                    TypedArray ta = _a.getTheme().obtainStyledAttributes(new int[]{
                            android.R.attr.colorBackground,
                            android.R.attr.textColorPrimary,
                    });
                    itemView.setVisibility(View.INVISIBLE);
                    defaultBackgroundColor = ta.getColor(0, 0x00FF00FF);
                    itemView.setBackgroundColor(defaultBackgroundColor);
                    ta.recycle();
                }

                // Makes the dragged row visible again with the background color stored in
                // onStartDrag.
                public void onStopDrag(View itemView) {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(defaultBackgroundColor);
                }

            };

    //後始末
    public void dispose() {
        eventActions.clear();
    }

}
