/*
 * Shows one lesson's video and the screens around it. onCreate reads the lesson id from the
 * intent, builds the file name and stream URL from it, plays a saved copy if one exists, streams
 * when online, and otherwise shows a play button. It also loads the lesson list from the local
 * w1100app.db database; tapping a row restarts this activity with that row's id. The download
 * button runs DownloadTask, which streams to a .part file, reports progress to mProgressDialog and
 * then points the player at the saved file. Playback is released in onPause, on back and in
 * imgbtn_back.
 */
package ir.galremex.w1100c;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LessonShow_video extends AppCompatActivity {

    /**
     * Lesson id from the "idless" extra; it is parsed as an integer to build names and is bound as
     * the SQL parameter for the title and vocabulary queries.
     */
    String idless;
    String activecode;
    /**
     * Set in onCreate from the stored activecode via SecurityCode.Decrypt, or to the exception's
     * text if that throws; the list click compares it with "R1".
     */
    String sec_code = null;
    boolean isfullscreen;
    LinearLayout btn_linlay_quizlesson, btn_linlay_voclesson;
    TextView textview_title_less_video;
    TextView textviewCurr, textviewTotal,textView_dmsize;
    ListView simpleList;
    VideoView videoView;
    /**
     * The same address as videoUri_online, parsed to a Uri for videoView, while the string form
     * feeds the Jzvd player and DownloadTask.
     */
    Uri videoUri_Online;
    RelativeLayout rellay_video_off, layout_player;
    SeekBar seekbar_video;
    ProgressBar pbar_video;
    ImageButton imgbtn_paly , imgbtn_fullscreen;
    ImageView btnVidePlay , img_btn_video_download;
    JzvdStd jzvdStd;
    String videoUri_online;
    /**
     * Saved file name: ids below 10 get a leading zero, so "7" gives "vl07" and "12" gives "vl12";
     * the URL suffix follows the same rule (L07, L12).
     */
    String DownloadName_file;
    /**
     * Created anew for each download in btn_download_videofile before the task starts;
     * DownloadTask's callbacks reach it through the outer instance, so it must be assigned before
     * execute.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Fixed path inside the app's private data directory; every saved video sits under its v1100
     * subfolder.
     */
    private static String DOWNLOAD_PATH = "/data/data/ir.galremex.w1100c";
    File dir_savefile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_show_video);
        View contextView = findViewById(android.R.id.content);
        contextView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idless = bundle.getString("idless");
        }
        // activecode is null when the preference was never written; it is passed to
        // SecurityCode.Decrypt as it stands.
        SharedPreferences prefs_get = getSharedPreferences("regcode", MODE_PRIVATE);
        activecode = prefs_get.getString("activecode", null);
        SecurityCode secCode = new SecurityCode();
        try {
            // An exception's text always begins with its class name, so it never equals "R1" and
            // the list then allows only the first five rows.
            sec_code = secCode.Decrypt(activecode);
        } catch (Exception e) {
            sec_code = e.toString();
        }
        isfullscreen = true ;
        btn_linlay_quizlesson = findViewById(R.id.btn_linlay_quizlesson);
        btn_linlay_voclesson = findViewById(R.id.btn_linlay_voclesson);
        textview_title_less_video = findViewById(R.id.textview_title_less_video);
        // The title comes from the les_list row whose lesson_id matches, or is empty if there is
        // none.
        textview_title_less_video.setText(binddata_titlelesson(idless));
        btnVidePlay = findViewById(R.id.btn_playVideo);
        jzvdStd = findViewById(R.id.jz_video);
        img_btn_video_download = findViewById(R.id.img_btn_video_download);
        // idless must be a decimal number; parseInt runs outside any try, so onCreate depends on
        // the extra being present and numeric.
        if (Integer.parseInt(idless) < 10) {
            DownloadName_file = "vl0" + idless.trim();
            videoUri_Online = Uri.parse("http://media.example/android-file/w1100/L0" + idless.trim());
            videoUri_online = "http://media.example/android-file/w1100/L0" + idless.trim();
        } else {
            DownloadName_file = "vl" + idless.trim();
            videoUri_Online = Uri.parse("http://media.example/android-file/w1100/L" + idless.trim());
            videoUri_online =  "http://media.example/android-file/w1100/L" + idless.trim();
        }
        // The saved file lives at DOWNLOAD_PATH/v1100/<name>; the download task (which writes
        // <name>.part and renames it when complete), the cancel handlers and the existence checks
        // all rebuild this same path and must stay in step with it.
        dir_savefile = new File(DOWNLOAD_PATH + "/v1100/" + DownloadName_file);
        // A saved copy takes priority over streaming, and the download icon switches to the check
        // mark to show it is already stored.
        if (dir_savefile.exists()) {
            img_btn_video_download.setImageResource(R.drawable.icon_quiz_correct);
            jzvdStd.setUp(DOWNLOAD_PATH + "/v1100/" + DownloadName_file,"",Jzvd.SCREEN_WINDOW_NORMAL);
            btnVidePlay.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            jzvdStd.startVideo();
        } else {
            img_btn_video_download.setImageResource(R.drawable.icon_download_dlm);
            // The no-dialog check is used here so opening the lesson offline shows no alert, only
            // the play button.
            if (isInternetOn_no_dialog()) {
                try {
                    jzvdStd.setUp(videoUri_online,"",Jzvd.SCREEN_WINDOW_NORMAL);
                    btnVidePlay.setVisibility(View.GONE);
                    jzvdStd.setVisibility(View.VISIBLE);
                    jzvdStd.startVideo();
                }catch (Exception ex){
                    btnVidePlay.setVisibility(View.VISIBLE);
                    jzvdStd.setVisibility(View.GONE);
                    Snackbar.make(contextView, getResources().getString(R.string.txt_chkfile_internet), 5000).show();
                }
            } else {
                // Offline: the play button stays visible; tapping it calls btn_VideoPlay, which
                // checks again and shows the offline alert.
                btnVidePlay.setVisibility(View.VISIBLE);
                jzvdStd.setVisibility(View.GONE);
            }
        }

        //region بانک
        try {
            // Every lesson row is read, with columns taken by position, so the column order of
            // les_list must stay lesson_id, English title, title.
            SQLiteDatabase myDataBase = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            Cursor cursor_list = myDataBase.rawQuery("SELECT * FROM les_list", null);
            // Assigns the field declared below; the click listener reads it later to map a
            // position to a lesson id.
            rowItems = new ArrayList<RowItem_listlesson>();
            if (cursor_list.moveToFirst()) {
                do {
                    //                      col0           col1           col2
                    RowItem_listlesson item = new RowItem_listlesson(
                            cursor_list.getString(0), //lesson_id
                            cursor_list.getString(1), //lesson_title_en
                            cursor_list.getString(2)// lesson_title
                    );
                    rowItems.add(item);

                } while (cursor_list.moveToNext());
            }
            cursor_list.close();
            myDataBase.close();
            simpleList = findViewById(R.id.listview_lesson_video);
            // The root view is forced left-to-right in onCreate, but this list is set
            // right-to-left.
            simpleList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Custom_adapter_list_Lesson_video adapter = new Custom_adapter_list_Lesson_video(LessonShow_video.this, R.layout.list_lesson_item_video, rowItems);
            simpleList.setAdapter(adapter);
            simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                    // With "R1" any row opens; otherwise positions 0 to 4 open and position 5 or
                    // above shows the upgrade dialog, so the fifth lesson (position 4) opens but
                    // the sixth does not.
                    if (sec_code.equals("R1")) {
                        // The activity's own intent is reused with the new idless, then finished
                        // and restarted, so the new instance runs onCreate for the chosen lesson.
                        Intent callActivity = getIntent();
                        callActivity.putExtra("idless", rowItems.get(position).getLessonId());
                        finish();
                        startActivity(callActivity);
                    } else {
                        if (position > 4) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(LessonShow_video.this);
                            builder1.setMessage(R.string.upgrade_use_message);
                            builder1.setIcon(R.drawable.icon_quiz_incorrect);
                            builder1.setCancelable(false);
                            builder1.setPositiveButton("فهمیدم",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder1.setNegativeButton("ارتقاء به کاربر ویژه",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The negative button leads to Upgrade_User; the
                                            // dialog cannot be dismissed without choosing a
                                            // button.
                                            Intent intent = new Intent(LessonShow_video.this, Upgrade_User.class);
                                            startActivity(intent);
                                        }
                                    });
                            builder1.show();
                        } else {
                            Intent callActivity = getIntent();
                            callActivity.putExtra("idless", rowItems.get(position).getLessonId());
                            finish();
                            startActivity(callActivity);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
        //endregion
    } //end main

    List<RowItem_listlesson> rowItems;

    /**
     * Fullscreen is entered only while the player is playing; otherwise the tap does nothing.
     */
    public void btn_video_fullscreen_click(View view) {
        if (jzvdStd.isCurrentPlay()){
            jzvdStd.startWindowFullscreen();
        }
    }
    public void btn_linlay_voclesson(View view) {
        // The shared media manager is paused only if it has a data source, and onDismiss below
        // resumes it under the same check, so the video continues after the vocabulary dialog
        // closes.
        if (JZMediaManager.getDataSource() != null){
            JZMediaManager.pause();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.a_vocabulary_lesson, null);
        dialogBuilder.setView(dialogView);
        TextView textview_vocabulary_dialogtitle ;
        textview_vocabulary_dialogtitle = dialogView.findViewById(R.id.textview_vocabulary_dialogtitle);
        textview_vocabulary_dialogtitle.setText("واژگان " + binddata_titlelesson(idless));
        // Fills the dialog's list before the dialog is created and shown.
        binddata_voclesson(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                    if (JZMediaManager.getDataSource() != null){
                        JZMediaManager.start();
                    }
            }
        });
        alertDialog.show();
    }
    public void btn_linlay_quizlesson(View view) {
        // The quiz screen receives the same lesson id as this video.
        Intent intent = new Intent(this, lesson_quiz.class);
        intent.putExtra("idless", idless);
        startActivity(intent);
    }
    public void imgbtn_back(View view) {
        // Releases the player first so playback stops before the activity finishes.
        Jzvd.releaseAllVideos();
        finish();
    }
    /**
     * Loads this lesson's words into the vocabulary dialog's list. word_en is shown as stored,
     * while word_fa and word_phonetic are passed through Decrypt with the same key string. Any
     * failure shows the exception text as a Toast. The local rowItems hides the field, and the
     * click listener shows the tapped row's Persian meaning from this local list in a Snackbar.
     */
    private void binddata_voclesson(View view) {
        try {
            SQLiteDatabase myDataBase = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            Cursor cursor_selected = myDataBase.rawQuery("SELECT word_en,word_fa,word_phonetic FROM les_new_word where word_lesson_id = ?", new String[]{idless});
            List<RowItem_DictionaryPack> rowItems = new ArrayList<RowItem_DictionaryPack>();
            if (cursor_selected.moveToFirst()) {
                do {
                    RowItem_DictionaryPack item = new RowItem_DictionaryPack(cursor_selected.getString(0), Decrypt(cursor_selected.getString(1), "YOUR_DECRYPTION_KEY"), Decrypt(cursor_selected.getString(2), "YOUR_DECRYPTION_KEY")
                    );
                    rowItems.add(item);
                } while (cursor_selected.moveToNext());
            }
            cursor_selected.close();
            myDataBase.close();
            ListView lisView1 = view.findViewById(R.id.listview_vocabularylesson);
            Custom_adapter_DictionaryPack adapter = new Custom_adapter_DictionaryPack(this, R.layout.dictionary_pack_item, rowItems);
            lisView1.setAdapter(adapter);
            lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Snackbar.make(view,rowItems.get(position).getWordFa(),Snackbar.LENGTH_LONG).show();
                }
            });
        } catch (Exception et) {
            Toast.makeText(getApplicationContext(), et.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns the title for the given id; the loop keeps the last matching row, and the result is
     * empty when no row matches or the query throws.
     */
    private String binddata_titlelesson(String idless) {
        String nametitle = "";
        try {
            SQLiteDatabase myDataBase = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            Cursor cr_titlelesson = myDataBase.rawQuery("SELECT lesson_title FROM les_list where lesson_id = ?", new String[]{idless});
            if (cr_titlelesson.moveToFirst()) {
                do {nametitle = cr_titlelesson.getString(cr_titlelesson.getColumnIndex("lesson_title"));
                } while (cr_titlelesson.moveToNext());
            } else {
                nametitle = "";
            }
            cr_titlelesson.close();
            myDataBase.close();
        } catch (Exception e) {
        }
        return nametitle;
    }
    public void btn_VideoPlay(View view) {
            // Uses the alerting connectivity check, so an offline tap shows the "not connected"
            // dialog and leaves the play button in place.
            if (isInternetOn()) {
                jzvdStd.setUp(videoUri_online,"",Jzvd.SCREEN_WINDOW_NORMAL);
                btnVidePlay.setVisibility(View.GONE);
                jzvdStd.setVisibility(View.VISIBLE);
                jzvdStd.startVideo();
            }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd reports that it consumed the back press, the activity stays open; otherwise it
        // finishes and all players are released.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever another screen, such as the quiz or the
        // upgrade screen, comes to the front.
        Jzvd.releaseAllVideos();
    }

    /**
     * Decrypts Base64 AES/CBC/PKCS5 text. The key is the first 16 UTF-8 bytes of key: a 20-byte
     * key is cut to 16, and a 5-byte key is followed by 11 zero bytes. The same 16 bytes are used
     * as both the key and the IV.
     */
    public static String Decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = new byte[16];
        byte[] b = key.getBytes("UTF-8");
        int len = b.length;
        if (len > keyBytes.length)
            len = keyBytes.length;
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Preset so that if decoding or decryption fails, the error is only logged and the method
        // returns text.length() NUL characters instead of throwing.
        byte[] results = new byte[text.length()];
        try {
            results = cipher.doFinal(Base64.decode(text, Base64.DEFAULT)); // Base64 decoding
        } catch (Exception e2) {
            Log.i("Erron in Decryption", e2.toString());
        }
        Log.i("Data", new String(results, "UTF-8"));
        return new String(results, "UTF-8"); // it returns the result as a String
    }

    /**
     * Downloads the lesson video unless the saved file already exists, in which case it only shows
     * an "already downloaded" notice. The connectivity check shows its own alert when offline.
     */
    public void btn_download_videofile(View view) {
        File file = new File(DOWNLOAD_PATH + "/v1100/" + DownloadName_file);
        if (file.exists()) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(LessonShow_video.this);
            builder1.setMessage("شما قبلاً این ویدئو را دانلود کرده اید.");
            builder1.setIcon(R.drawable.icon_quiz_incorrect);
            builder1.setCancelable(false);
            builder1.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder1.show();
        } else {
            try {
                if (isInternetOn()) {
                    mProgressDialog = new ProgressDialog(LessonShow_video.this);
                    mProgressDialog.setTitle("دانلود فایل");
                    mProgressDialog.setMessage("در حال دانلود فایل ویدئو ...");
                    mProgressDialog.setIcon(R.drawable.icon504_download48);
                    // Starts indeterminate; onProgressUpdate switches it to a 0 to 100 bar once
                    // the content length is known.
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(true);
                    // The back key cancels the dialog, which triggers the onCancel listener below,
                    // but a touch outside the dialog does not.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    final DownloadTask downloadTask = new DownloadTask(LessonShow_video.this);
                    // Both the cancel button and a back-key cancel stop the task and remove the
                    // partly written .part file.
                    mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "لغو دانلود",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadTask.cancel(true);
                                    File file = new File(DOWNLOAD_PATH + "/v1100/"+ DownloadName_file + ".part");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    dialog.dismiss();
                                }
                            });
                    // execute runs onPreExecute, which shows the dialog, on this UI thread before
                    // returning; the cancel listener is attached right after, on the same thread.
                    downloadTask.execute(videoUri_online);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                            File file = new File(DOWNLOAD_PATH + "/v1100/"+ DownloadName_file + ".part");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LessonShow_video.this);
                builder1.setMessage("دانلود ویدئو آموزشی با خطا مواجه شده است دوباره سعی کنید");
                builder1.setIcon(R.drawable.icon_quiz_incorrect);
                builder1.setCancelable(false);
                builder1.setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder1.show();
            }
        }
    }

    /**
     * Plays the Uri form of the lesson URL in videoView after fading out and hiding
     * rellay_video_off, but only when online.
     */
    public void btn_nodownload_showonline_videofile(View view) {
        if (isInternetOn()) {
            rellay_video_off.animate().alpha(0.0f).setDuration(100).start();
            rellay_video_off.setVisibility(View.GONE);
            videoView.setVideoURI(videoUri_Online);
            videoView.start();
       }
    }
    /**
     * Returns true if mobile or Wi-Fi is connected or connecting. Otherwise, if either type
     * reports DISCONNECTED (including a missing type, per networkState), it shows an offline alert
     * and returns false. If neither type is disconnected but neither is up (for example, both
     * suspended), it returns false without an alert.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED || networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(LessonShow_video.this);
            builder1.setMessage("شما به اینترنت وصل نیستید.");
            builder1.setIcon(R.drawable.icon_quiz_incorrect);
            builder1.setCancelable(false);
            builder1.setPositiveButton("فهمیدم",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder1.show();
            return false;
        }
        return false;
    }
    /**
     * Same test as isInternetOn without the alert, for checks made when the screen opens.
     */
    public final boolean isInternetOn_no_dialog() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED || networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (networkState(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED || networkState(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
            // not connected to the internet
            return false;
        }
        return false;
    }
    /** A network type the device lacks, such as mobile on a Wi-Fi-only tablet, counts as disconnected. */
    private static NetworkInfo.State networkState(ConnectivityManager connec, int type) {
        NetworkInfo info = connec.getNetworkInfo(type);
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    /**
     * Downloads a URL into the saved-video folder on a background thread, using the outer
     * activity's DOWNLOAD_PATH, DownloadName_file, mProgressDialog and player fields.
     * doInBackground returns null on success or cancellation, and otherwise a text describing the
     * error.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        public DownloadTask(Context context) {
            this.context = context;
        }
        @Override
        protected String doInBackground(String... sUrl) { // sUrl => link down
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            PowerManager.WakeLock mWakeLock;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running through the whole transfer; the finally
            // block releases it on every return path.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A status other than 200 is returned as text, so onPostExecute treats it as a
                // failure and removes the .part file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // The content length is -1 when the server does not send one; progress then stays
                // indeterminate.
                int fileLength = connection.getContentLength();
                File dir = new File(DOWNLOAD_PATH + "/v1100");
                if (!dir.exists()) {
                    // Creates the v1100 folder on the first download.
                    dir.mkdirs();
                }
                input = connection.getInputStream();
                File part = new File(dir, DownloadName_file + ".part");
                output = new FileOutputStream(part);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // the dialog's cancel handlers, not onPostExecute, delete the .part file.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow for large files: 2,048,000
                    // of 8,192,000 bytes gives 25.
                    total += count;
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Only a complete file takes the video's name, so a download cut off, even by the
                // process dying, is never taken for the video.
                part.renameTo(new File(dir, DownloadName_file));
            } catch (Exception e) {
                // The exception text becomes the result, so onPostExecute reports it and deletes
                // the partial file.
                return e.toString();
            } finally {
                // Closing the output here flushes it to disk before the connection is dropped.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
                mWakeLock.release();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            {
                // Shows the dialog built in btn_download_videofile before any network work starts.
                LessonShow_video.this.mProgressDialog.show();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            {
                // The first update makes the bar determinate with a maximum of 100, matching the
                // percentage computed in doInBackground.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(progress[0]);

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first on both outcomes, so a failure Toast or the switch to playback
            // appears after the dialog is gone.
            mProgressDialog.dismiss();
            // A non-null result always means failure, so any partial .part file is removed and a
            // retry starts from an empty file.
            if (result != null)
            {
                File file = new File(DOWNLOAD_PATH + "/v1100/"+ DownloadName_file + ".part");
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(context, "خطا در دانلود " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "دریافت با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                // dir_savefile is the same path the .part file was renamed to, so it exists only
                // if the rename happened; the player then switches to the saved copy.
                if (dir_savefile.exists()) {
                    img_btn_video_download.setImageResource(R.drawable.icon_quiz_correct);
                    jzvdStd.setUp(DOWNLOAD_PATH + "/v1100/" + DownloadName_file,"",Jzvd.SCREEN_WINDOW_NORMAL);
                    btnVidePlay.setVisibility(View.GONE);
                    jzvdStd.setVisibility(View.VISIBLE);
                    jzvdStd.startVideo();
                }
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

    } // end of class DownloadTask
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
