/*
 * Lists lessons from the les_list table and opens a lesson video screen for the tapped row, gating
 * access by a stored activation code. onCreate reads "activecode" from the regcode preferences,
 * decodes it with SecurityCode, and keeps the result in sec_code for the click handler. A result
 * of "R1" opens any lesson; otherwise only the first five rows open, and later rows show a dialog
 * offering the upgrade screen.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadManager_Video extends AppCompatActivity {
    List<RowItem_dlManager> rowItems;
    ListView simpleList;
    /**
     * If decoding throws, this holds the exception text instead, which can never equal "R1", so
     * the user is treated as not upgraded.
     */
    String sec_code = null;
    String activecode;
    ImageView imageView_dlmanager_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_video);
        getSupportActionBar().hide();
        SharedPreferences prefs_regcode = this.getSharedPreferences("regcode", Context.MODE_PRIVATE);
        // Null when nothing has been saved under "activecode".
        activecode = prefs_regcode.getString("activecode", null);
        final View parentLayout = findViewById(android.R.id.content);
        parentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        SecurityCode securityCode = new SecurityCode();
        try {
            sec_code = securityCode.Decrypt(activecode);
        } catch (Exception e) {
            sec_code = e.toString();
        }


        try {
            final SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // execute SQL
            Cursor c = db_w1100.rawQuery("SELECT lesson_id,lesson_title_en,lesson_title,lesson_size_video FROM les_list", null);
            rowItems = new ArrayList<RowItem_dlManager>();
            if (c.moveToFirst()) {
                do {

                    RowItem_dlManager item = new RowItem_dlManager(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3));
                    rowItems.add(item);
                } while (c.moveToNext());
            }
            c.close();
            db_w1100.close();
            simpleList = findViewById(R.id.listview_lesson_dlmanager);
            Custom_adapter_list_Lesson_dlManager adapter = new Custom_adapter_list_Lesson_dlManager(this,
                    R.layout.list_lesson_item_dlmanager, rowItems);
            simpleList.setAdapter(adapter);

            simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // "R1" unlocks every row regardless of position.
                    if (sec_code.equals("R1")) {
                        Intent intent = new Intent(DownloadManager_Video.this, LessonShow_video.class);
                        // Passes the row's lesson_id as the "idless" extra that the lesson screen
                        // receives.
                        intent.putExtra("idless", rowItems.get(position).getIdless());
                        // Finishing first removes this list from the back stack; startActivity
                        // still runs afterwards.
                        finish();
                        startActivity(intent);
                    } else {

                        // Positions 0..4 are free. Tapping the sixth row (position 5) or any later
                        // one shows the upgrade dialog instead.
                        if (position > 4) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(DownloadManager_Video.this);
                            builder.setMessage(R.string.upgrade_use_message);
                            builder.setIcon(R.drawable.icon_quiz_incorrect);
                            // Not cancelable, so the user must pick one of the two buttons.
                            builder.setCancelable(false);
                            builder.setPositiveButton("فهمیدم",
                                    new DialogInterface.OnClickListener() {
                                        // Only closes the dialog and stays on the list.
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // cancel the alertDialog

                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("ارتقاء به کاربر ویژه",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Opens Upgrade_User without finishing this screen, so
                                            // going back returns to the list.
                                            Intent intent = new Intent(DownloadManager_Video.this, Upgrade_User.class);
                                            startActivity(intent);
                                        }
                                    });
                            builder.show();

                        } else {
                            // Same launch as the unlocked branch, used for the free first five
                            // rows.
                            Intent intent = new Intent(DownloadManager_Video.this, LessonShow_video.class);
                            intent.putExtra("idless", rowItems.get(position).getIdless());
                            finish();
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Takes a View so it can be bound as a click handler; it closes the screen.
     */
    public void imgbtn_back_dlm(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies Calligraphy font wrapping to this activity's context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
