/*
 * Shows a searchable word list from the les_new_word table of the private w1100app.db database,
 * decrypting the Persian and phonetic columns row by row with Decrypt. onCreate loads every row,
 * and each edit of the search box calls Query_search, which reloads only rows whose English word
 * contains the typed text and sets a new adapter. Both paths replace the shared rowItems field,
 * and the click handler reads that field, so a tapped position is looked up in the most recently
 * loaded list. Tapping a row shows its decrypted Persian text in a Snackbar.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DictionaryPack extends AppCompatActivity {
    /**
     * Backing list for the adapter; each load builds a new list and assigns it here rather than
     * editing the old one.
     */
    List<RowItem_DictionaryPack> rowItems;
    ListView simpleList;
    EditText edittxt_dic;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_dictionary_pack);
        getSupportActionBar().hide();
        final View parentLayout = findViewById(android.R.id.content);
        // Mirrors the whole content view to right-to-left layout.
        parentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        edittxt_dic = findViewById(R.id.editText_dictionary);
        edittxt_dic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after the edit has been applied, so Query_search reads the new text; every
                // keystroke reopens the database and requeries.
                Query_search();
            }
        });

        try {
            final SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // execute SQL
            Cursor c = db_w1100.rawQuery("SELECT word_en,word_fa,word_phonetic FROM les_new_word", null);
            rowItems = new ArrayList<RowItem_DictionaryPack>();
            // moveToFirst returns false on an empty table, so the loop is skipped and the list
            // stays empty instead of reading a missing row.
            if (c.moveToFirst())
            {
                do {
                    // Column 0 (word_en) is read as plain text; columns 1 and 2 are Base64
                    // ciphertext decrypted with the same key string.
                    RowItem_DictionaryPack item = new RowItem_DictionaryPack(c.getString(0),
                            Decrypt(c.getString(1),"YOUR_DECRYPTION_KEY"),
                            Decrypt(c.getString(2),"YOUR_DECRYPTION_KEY"));
                    rowItems.add(item);
                } while (c.moveToNext());
            }
            // Closing is safe here because every value has already been copied into rowItems.
            c.close();
            db_w1100.close();
            simpleList = findViewById(R.id.listview_dictionrypack);
            Custom_adapter_DictionaryPack adapter = new Custom_adapter_DictionaryPack(this,
                    R.layout.dictionary_pack_item, rowItems);
            simpleList.setAdapter(adapter);

            simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                            // Reads the rowItems field at click time, so after a search the
                            // position indexes the filtered list the current adapter shows.
                            Snackbar.make(parentLayout, rowItems.get(position).getWordFa(), Snackbar.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ex)
        {
            // A failure anywhere in the load shows the exception text as a toast.
            Toast.makeText(getApplicationContext(),
                    ex.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void imgbtn_diction(View view)
    {
        finish();
    }

    /**
     * Decrypts AES/CBC/PKCS5Padding text. The key string's UTF-8 bytes go into a 16-byte array,
     * and that same array is used as both the AES-128 key and the IV.
     */
    public static String Decrypt(String base64EncodedText,String encryption_key_string) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        byte[] b = encryption_key_string.getBytes("UTF-8");
        int len = b.length;
        // Longer keys are cut to 16 bytes; shorter ones leave zeros. For example, a 10-byte key
        // fills positions 0..9, and positions 10..15 stay 0.
        if (len > key.length) len = key.length;
        System.arraycopy(b, 0, key, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] results = new byte[base64EncodedText.length()];
        try {
            results = cipher.doFinal( Base64.decode(base64EncodedText, Base64.DEFAULT));
        } catch (Exception e) {

            Log.i("Erron in Decryption", e.toString());
        }


        // Logs the plaintext under the tag Data, then decodes the bytes as UTF-8 again for the
        // return value.
        Log.i("Data", new String(results, "UTF-8"));
        return new String(results, "UTF-8"); // it returns the result as a             String
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Requery used by the search box; errors are swallowed without a message.
     */
    public void Query_search()
    {
        try {
            final SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // execute SQL
            Cursor c = db_w1100.rawQuery("SELECT word_en,word_fa,word_phonetic FROM les_new_word where word_en LIKE ?",
                    new String[]{"%" + edittxt_dic.getText() + "%"});
            rowItems = new ArrayList<RowItem_DictionaryPack>();
            if (c.moveToFirst()) {
                do {
                    RowItem_DictionaryPack item = new RowItem_DictionaryPack(c.getString(0),
                            Decrypt(c.getString(1), "YOUR_DECRYPTION_KEY"),
                            Decrypt(c.getString(2), "YOUR_DECRYPTION_KEY"));
                    rowItems.add(item);
                } while (c.moveToNext());
            }
            c.close();
            db_w1100.close();
            simpleList = findViewById(R.id.listview_dictionrypack);
            Custom_adapter_DictionaryPack adapter = new Custom_adapter_DictionaryPack(this,
                    R.layout.dictionary_pack_item, rowItems);
            // A new adapter replaces the old one instead of filtering it, so the list always
            // mirrors the latest query.
            simpleList.setAdapter(adapter);

        }
        catch (Exception ex)
        {

        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
